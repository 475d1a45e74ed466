/*
 * Shows the project list on the home screen, with school, field and period filters,
 * pull-to-refresh and paged loading. onCreateView builds the data list and HTTP helper and binds
 * the views; setView then wires the listeners and makes the first refresh call. refresh reloads
 * page 1 with the current filters and replaces the list, while loadMore asks for the next page and
 * appends it. The filter popups write schoolType, provinceId, cityId, schoolId, fieldId or
 * periodId and then call refresh. listGeneration, shared by both paths, lets loadMore drop replies
 * that arrive after a refresh has started a new list.
 */
package cn.dravelio.partner.activity.main.project;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.BaseFragment;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.project.adapter.ProjectListAdapter;
import cn.dravelio.partner.activity.main.project.listener.HomeProjectClickListener;
import cn.dravelio.partner.activity.main.project.net.GetProjectHttp;
import cn.dravelio.partner.activity.main.project.popup.SelectFieldPopupWindow;
import cn.dravelio.partner.activity.main.project.popup.SelectPeriodPopupWindow;
import cn.dravelio.partner.activity.partner.main.popup.SelectSchoolPopupWindow;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.main.project.ProjectBean;
import cn.dravelio.partner.bean.main.project.ProjectListBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 领项目首页的Fragment
 */
public class HomeProjectFragment extends BaseFragment {
    /**
     * home主页的下拉刷新类
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * home主页面的RecyclerView
     */
    private RecyclerView recyclerView;
    /**
     * 展示数据的adapter
     */
    private ProjectListAdapter listViewAdapter;
    /**
     * 列表的数据
     */
    private List<ProjectBean> data;
    //项目http
    private GetProjectHttp getProjectHttp;
    //回到顶部
    private Button topBotton;
    //空view
    private ImageView emptyView;
    /**
     * 当前持有的数据的页码
     */
    private int currentPage = 1;
    /**
     * Raised by every refresh. A loadMore remembers the value it started with and ignores its
     * reply if the value has since changed. Example: page 3 is in flight under generation 1, the
     * user picks a field, and refresh makes it 2. The late page-3 reply is then discarded instead
     * of being appended to the new list or rolling back currentPage.
     */
    private int listGeneration = 0;
    /**
     * 搜索领域id
     */
    private int fieldId = 0;
    /**
     * 周期id
     */
    private int periodId = 0;
    /**
     * 院校搜索类型 1: 我的学校，2: 附近的合伙 3: 全国的合伙 4: 选中城市院校后
     */
    private int schoolType = 3;
    /**
     * 省份id
     */
    private int provinceId = 0;
    /**
     * 城市id
     */
    private int cityId = 0;
    /**
     * 学校Id
     */
    private int schoolId = 0;
    //选择相关布局
    private RelativeLayout selectSchool;
    private RelativeLayout selectField;
    private RelativeLayout selectPeriod;
    //上方消息
    protected TextView messageNotic;
    //点击类
    private HomeProjectClickListener clickListener;
    //选择院校popwindow
    private SelectSchoolPopupWindow schoolPopupWindow;
    //选择项目领域周期
    private SelectFieldPopupWindow fieldPopupWindow;
    /**
     * The popups are held in fields so their own click callbacks can dismiss them.
     */
    private SelectPeriodPopupWindow periodPopupWindow;

    /**
     * 获取领项目首页Fragment
     *
     * @return HomeProjectFragment
     */
    public static HomeProjectFragment newInstance() {
        return new HomeProjectFragment();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        data = new ArrayList<>();
        getProjectHttp = new GetProjectHttp();
        clickListener = new HomeProjectClickListener(this);
    }


    /**
     * 初始化view
     *
     * @param view
     */
    private void initView(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.main_home_fragment_project_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.main_home_fragment_project_listview);
        topBotton = (Button) view.findViewById(R.id.main_home_fragment_project_top);
        emptyView = (ImageView) view.findViewById(R.id.emptyview);
        selectSchool = (RelativeLayout) view.findViewById(R.id.main_home_fragment_project_select_school);
        selectField = (RelativeLayout) view.findViewById(R.id.main_home_fragment_project_select_field);
        selectPeriod = (RelativeLayout) view.findViewById(R.id.main_home_fragment_project_select_period);
        messageNotic = (TextView) view.findViewById(R.id.main_home_fragment_project_message_notic);
    }

    /**
     * 设置View
     */
    private void setView() {
        topBotton.setOnClickListener(clickListener);
        selectSchool.setOnClickListener(clickListener);
        selectField.setOnClickListener(clickListener);
        selectPeriod.setOnClickListener(clickListener);
        messageNotic.setOnClickListener(clickListener);

        // The adapter is given the data list that refresh and loadMore fill, and both notify it
        // after each change.
        listViewAdapter = new ProjectListAdapter(recyclerView, data);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        recyclerView.setAdapter(listViewAdapter);

        listViewAdapter.setOnLoadMoreListener(new RecyclerViewLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when scrolling stops, not on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastItem = layoutManager.findLastVisibleItemPosition();
                    // The back-to-top button shows once the last visible item is at position 6 or
                    // beyond, that is, the seventh row or later.
                    if(lastItem > 5){
                        topBotton.setVisibility(View.VISIBLE);
                    }else{
                        topBotton.setVisibility(View.GONE);
                    }
                }
            }

        });

        // The footer stays hidden until the first reply decides between LOAD_MORE and
        // NO_MORE_DATA.
        listViewAdapter.setState(RecyclerViewLoadMoreAdapter.HIDE);
        refresh();
    }

    private void refresh() {
        // Resets paging; the generation bump makes any in-flight loadMore replies stale.
        currentPage = 1;
        listGeneration++;
        String pId = "0";
        String provId = "0";
        String scId = "0";
        String nearbySchool = "0";
        // Filter values default to "0". Type 1 sends the user's school, and type 2 also sets the
        // nearby flag to "1". Type 4 sends the chosen province, city and school, and type 3
        // matches no case, so everything stays "0".
        switch (schoolType) {
            case 1:
                scId = PartnerApplication.userInfo.getSchoolId();
                break;

            case 2:
                nearbySchool = "1";
                scId = PartnerApplication.userInfo.getSchoolId();
                break;

            case 4:
                pId = "" + provinceId;
                // provId carries cityId here, and pId carries provinceId.
                provId = "" + cityId;
                scId = "" + schoolId;
                break;
        }
        refreshLayout.setRefreshing(true);
        getProjectHttp.getProject("" + fieldId, "" + periodId, pId, provId, nearbySchool, scId, "" + currentPage, "" + PartnerApplication.userInfo.getUserId(), getActivity(), new BaseCallback(getActivity()) {
            @Override
            public void onSuccess(String result) {
                refreshLayout.setRefreshing(false);
                final ProjectListBean bean = JSON.parseObject(result, ProjectListBean.class);
                // Any other code only shows the server message and leaves the list as it is.
                if (bean.getCode().equals("200")) {
                    String notic = HttpUtil.checkNull(bean.getNoticeWords());
                    if(notic.length()>0){
                        messageNotic.setVisibility(View.VISIBLE);
                        messageNotic.setText(bean.getNoticeWords());
                    }else{
                        messageNotic.setVisibility(View.GONE);
                    }
                    // An empty first page swaps in the no-data image and hides the list.
                    if (bean.getProjects().size() < 1) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data));
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Jumps to the top before the new data replaces the old, so the list does
                        // not open mid-way.
                        recyclerView.scrollToPosition(0);
                        // The list swap waits 500 ms. Then the isLast flag, where 1 means no
                        // further page, sets the footer before the data is replaced and the whole
                        // adapter is notified.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (HttpUtil.StringToInt(bean.getIsLast()) == 1) {
                                    listViewAdapter.setState(RecyclerViewLoadMoreAdapter.NO_MORE_DATA);
                                }else {
                                    listViewAdapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
                                }
                                data.clear();
                                data.addAll(bean.getProjects());
                                listViewAdapter.notifyDataSetChanged();
                            }
                        }, 500);
                    }
                } else {
                    showToast(bean.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                refreshLayout.setRefreshing(false);
                // Only the offline case, onError(null, true) as GetPartnerHttp sends it, shows the
                // no-network image, and only when nothing is listed yet; with data on screen, the
                // old list stays.
                if(ex == null && isOnCallback && data.size() < 1){
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_network));
                }
            }
        });
    }

    private void loadMore() {
        // The page is advanced before the request and stepped back on any failure, so the next
        // attempt asks for the same page again.
        currentPage++;
        // Snapshot of the generation this page belongs to.
        final int generation = listGeneration;
        String pId = "0";
        String provId = "0";
        String scId = "0";
        String nearbySchool = "0";
        switch (schoolType) {
            case 1:
                scId = PartnerApplication.userInfo.getSchoolId();
                break;

            case 2:
                nearbySchool = "1";
                scId = PartnerApplication.userInfo.getSchoolId();
                break;

            case 4:
                pId = "" + provinceId;
                provId = "" + cityId;
                scId = "" + schoolId;
                break;
        }

        getProjectHttp.getProject("" + fieldId, "" + periodId, pId, provId, nearbySchool, scId, "" + currentPage, "" + PartnerApplication.userInfo.getUserId(), getActivity(), new BaseCallback(getActivity()) {
            @Override
            public void onSuccess(String result) {
                // Dropped if a refresh started after this request was sent.
                if (generation != listGeneration) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                final ProjectListBean bean = JSON.parseObject(result, ProjectListBean.class);
                if (bean.getCode().equals("200")) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again after the delay, since a refresh can start during the
                            // 500 ms wait.
                            if (generation != listGeneration) {
                                return;
                            }
                            if (HttpUtil.StringToInt(bean.getIsLast()) == 1) {
                                listViewAdapter.setState(RecyclerViewLoadMoreAdapter.NO_MORE_DATA);
                            }else {
                                listViewAdapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
                            }
                            data.addAll(bean.getProjects());
                            // Inserts only the new rows: with 20 items before and 10 arriving, the
                            // start is 30 - 10 = 20 and the count is 10.
                            listViewAdapter.mNotifyItemRangeInserted(data.size() - bean.getProjects().size(), bean.getProjects().size());
                        }
                    }, 500);
                } else {
                    // Steps back so this page is retried.
                    currentPage--;
                    showToast(bean.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (generation != listGeneration) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                currentPage--;
                // Sets the footer back to LOAD_MORE so scrolling to the end can trigger another
                // attempt.
                listViewAdapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
            }
        });
    }

    /**
     * 选择院校
     */
    public void selectSchool(){
        // The popup receives the current school type and ids so it can show what is selected. On
        // confirm, the chosen values replace the fragment's own before refresh runs.
        schoolPopupWindow = new SelectSchoolPopupWindow(getContext(), selectSchool, new SelectSchoolPopupWindow.EnterClick() {
            @Override
            public void click(int type, int province, int city, int school) {
                schoolType = type;
                provinceId = province;
                cityId = city;
                schoolId = school;
                refresh();
                schoolPopupWindow.dismiss();
                // Reports which school choice was confirmed as a MobclickAgent analytics event.
                switch (schoolType){
                    case 1:
                        MobclickAgent.onEvent(getActivity(), "kLZClickTypeProjectMenuMySchool");
                        break;

                    case 2:
                        MobclickAgent.onEvent(getActivity(), "kLZClickTypeProjectMenuNearSchool");
                        break;

                    case 3:
                        MobclickAgent.onEvent(getActivity(), "kLZClickTypeProjectMenuAllSchool");
                        break;

                    case 4:
                        MobclickAgent.onEvent(getActivity(), "kLZClickTypeProjectMenuConfirmSearch");
                        break;
                }
            }
        }, schoolType, provinceId, cityId, schoolId);
        // Opens under the school bar, 0.5 dp lower.
        schoolPopupWindow.showAsDropDown(selectSchool, 0,DisplayUtil.dip2px(0.5f));
    }

    public void selectPeriod(){
        // Same pattern as selectSchool: the current id is passed in, and a pick stores the new id,
        // reloads from page 1 and closes the popup.
        periodPopupWindow = new SelectPeriodPopupWindow(getContext(),periodId, new SelectPeriodPopupWindow.ItemClickListener() {
            @Override
            public void onItemClick(int Id) {
                periodId = Id;
                refresh();
                periodPopupWindow.dismiss();
            }
        });
        periodPopupWindow.showAsDropDown(selectPeriod, 0,DisplayUtil.dip2px(0.5f));
    }

    public void selectField(){
        fieldPopupWindow = new SelectFieldPopupWindow(getContext(),fieldId, new SelectFieldPopupWindow.ItemClickListener() {
            @Override
            public void onItemClick(int Id) {
                fieldId = Id;
                refresh();
                fieldPopupWindow.dismiss();
            }
        });

        fieldPopupWindow.showAsDropDown(selectField, 0,DisplayUtil.dip2px(0.5f));
    }

    public void clickMessage(){

    }

    /**
     * RecyclerView滚动到顶部
     */
    public void toTop() {
        recyclerView.scrollToPosition(0);
        // The list is back at the top, so the button is hidden here.
        topBotton.setVisibility(View.GONE);
    }
    /**
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_project, container, false);
        // initData must run before setView, which hands data and clickListener to the adapter and
        // the views; setView also starts the first refresh.
        initData();
        initView(view);
        setView();
        return view;
    }
}
