/*
 * Shows a paged list of partner users that can be filtered by school, skill and state. refresh()
 * resets to page 1, sends the current filters, and after a 500 ms delay replaces the list
 * contents. loadMore() asks for the next page and appends it. Each load-more callback captures
 * listGeneration and drops its result if a refresh has started since, so pages from an old filter
 * never land in a new list. The filter popups write the filter fields and call refresh().
 * clickListener is created in initVariable and attached in setView, so setView must run after
 * initVariable.
 */
package cn.dravelio.partner.activity.partner.main;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.partner.main.adapter.PartnerListAdapter;
import cn.dravelio.partner.activity.partner.main.listener.PartnerListListener;
import cn.dravelio.partner.activity.partner.main.popup.SelectSchoolPopupWindow;
import cn.dravelio.partner.activity.partner.main.popup.SelectSkillPopupWindow;
import cn.dravelio.partner.activity.partner.main.popup.SelectStatePopupWindow;
import cn.dravelio.partner.activity.partner.net.PartnerListHttp;
import cn.dravelio.partner.activity.search.SearchPartnerActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.main.partner.PartnerListBean;
import cn.dravelio.partner.bean.main.partner.PartnerUserBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PartnerListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private Button topBotton;
    private SwipeRefreshLayout refreshLayout;
    private ImageView emptyView;
    private List<PartnerUserBean> data;
    private PartnerListAdapter partnerListAdapter;
    private PartnerListHttp http;

    /**
     * Holds the last page requested. loadMore raises it before sending and lowers it again on
     * failure, so the next attempt asks for the same page.
     */
    private int currentPage = 1;    // 当前页数
    /**
     * Raised by every refresh. Load-more callbacks compare it with the value they captured to tell
     * whether their list has since been replaced.
     */
    private int listGeneration = 0;

    private PartnerListListener clickListener;
    private SelectSchoolPopupWindow schoolPopupWindow;
    private SelectSkillPopupWindow skillPopupWindow;
    private SelectStatePopupWindow statePopupWindow;
    private View selectSchool;
    private View selectSkill;
    private View selectState;
    private View search;

    /**
     * The filter state. The zero ids go into requests as "0". skillParentId is never sent; it is
     * only handed back to the skill popup so the popup can reopen on the same parent.
     */
    private int stateId = 0;
    private int skillParentId = 0;
    private int skillId = 0;
    /**
     * Picks how the school filters are built in refresh and loadMore: 1 sends the user's own
     * school, 2 sends it with nearby set to "1", and 4 sends the stored province, city and school.
     * Any other value, including the starting 3, sends "0" for all of them.
     */
    private int schoolType = 3;
    private int provinceId = 0;
    private int cityId = 0;
    private int schoolId = 0;

    private Toolbar toolbar;

    @Override
    protected void initLayout() {
        setContentView(R.layout.partner_list);
    }

    @Override
    protected void initVariable() {
        data = new ArrayList<>();
        http = new PartnerListHttp();
        clickListener = new PartnerListListener(this);
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        search = (View) findViewById(R.id.search);
        selectSchool = (View) findViewById(R.id.partner_list_select_school);
        selectSkill = (View) findViewById(R.id.partner_list_select_skill);
        selectState = (View) findViewById(R.id.partner_list_select_state);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.partner_list_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.partner_list_listview);
        emptyView = (ImageView) findViewById(R.id.emptyview);
        topBotton = (Button) findViewById(R.id.partner_list_partner_top);
    }

    @Override
    protected void setView() {
        setSupportActionBar(toolbar);
        search.setOnClickListener(clickListener);
        topBotton.setOnClickListener(clickListener);
        selectSchool.setOnClickListener(clickListener);
        selectSkill.setOnClickListener(clickListener);
        selectState.setOnClickListener(clickListener);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The adapter works on the same data list, so refresh and loadMore change that list in
        // place and then notify the adapter.
        partnerListAdapter = new PartnerListAdapter(recyclerView, data);
        recyclerView.setAdapter(partnerListAdapter);
        partnerListAdapter.setOnLoadMoreListener(new RecyclerViewLoadMoreAdapter.OnLoadMoreListener() {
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
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个可见view的位置
                    int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // Checked only when scrolling stops. Once the last visible position is above 5
                    // (the seventh item or later), the back-to-top button appears. The cast above
                    // requires the RecyclerView's layout manager to be a LinearLayoutManager.
                    if (lastVisibleItemPosition > 5) {
                        topBotton.setVisibility(View.VISIBLE);
                    } else {
                        topBotton.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The footer stays hidden until the first successful refresh sets it to LOAD_MORE or
        // NO_MORE_DATA.
        partnerListAdapter.setState(RecyclerViewLoadMoreAdapter.HIDE);
        refresh();
    }

    private void refresh() {
        currentPage = 1;
        // Raising the generation here makes any load-more callback still in flight drop its
        // result.
        listGeneration++;
        // These locals shadow the fields of the same names. The fields are read through
        // this.provinceId and similar, and only when schoolType is 4.
        String provinceId = "0";
        String cityId = "0";
        String schoolId2 = "0";
        String nearby = "0";
        switch (schoolType) {
            case 1:
                schoolId2 = PartnerApplication.userInfo.getSchoolId();
                break;
            case 2:
                schoolId2 = PartnerApplication.userInfo.getSchoolId();
                nearby = "1";
                break;
            case 4:
                provinceId = "" + this.provinceId;
                cityId = "" + this.cityId;
                schoolId2 = "" + this.schoolId;
                break;
            default:
                break;
        }
        refreshLayout.setRefreshing(true);
        // The arguments go in this order: skillId, schoolId, stateId, cityId, page, provinceId,
        // userId, nearby. For example, with schoolType 4, province 5, city 12 and school 0, this
        // sends "5", "12" and "0" for page "1".
        http.getPartner("" + skillId, schoolId2, "" + stateId, cityId, "" + currentPage, provinceId, "" + PartnerApplication.userInfo.getUserId(), nearby, this, new BaseCallback(this) {

            @Override
            public void onSuccess(String result) {
                refreshLayout.setRefreshing(false);
                final PartnerListBean bean = JSON.parseObject(result, PartnerListBean.class);
                if (bean.getCode().equals("200")) {
                    // An empty first page shows the no-data image and hides the list, leaving the
                    // data list and the footer state unchanged.
                    if (bean.getUsers().size() < 1) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data));
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.scrollToPosition(0);
                        // The footer state and the new contents are applied together in this
                        // runnable, 500 ms after the response arrives.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // isLast is parsed as an integer, so a non-numeric value throws a
                                // NumberFormatException. A value of 1 switches the footer to
                                // NO_MORE_DATA so no further pages are requested.
                                if (Integer.parseInt(bean.getIsLast()) == 1) {
                                    partnerListAdapter.setState(RecyclerViewLoadMoreAdapter.NO_MORE_DATA);
                                } else {
                                    partnerListAdapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
                                }
                                data.clear();
                                data.addAll(bean.getUsers());
                                partnerListAdapter.notifyDataSetChanged();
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
                // The no-network image appears only when both conditions hold and the list is
                // still empty. Otherwise the rows already loaded stay on screen.
                if (ex == null && isOnCallback) {
                    if (data.size() < 1) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_network));
                    }
                }
            }
        });
    }

    private void loadMore() {
        // The page is raised before the request, so after page 1 the first loadMore asks for page
        // 2.
        currentPage++;
        // The generation is captured when the request starts. The callbacks below compare it with
        // the live counter.
        final int generation = listGeneration;
        String provinceId = "0";
        String cityId = "0";
        String schoolId2 = "0";
        String nearby = "0";
        switch (schoolType) {
            case 1:
                schoolId2 = PartnerApplication.userInfo.getSchoolId();
                break;
            case 2:
                nearby = "1";
                schoolId2 = PartnerApplication.userInfo.getSchoolId();
                break;
            case 4:
                provinceId = "" + this.provinceId;
                cityId = "" + this.cityId;
                schoolId2 = "" + this.schoolId;
                break;
            default:
                break;
        }
        http.getPartner("" + skillId, schoolId2, "" + stateId, cityId, "" + currentPage, provinceId, "" + PartnerApplication.userInfo.getUserId(), nearby, this, new BaseCallback(this) {

            @Override
            public void onSuccess(String result) {
                if (generation != listGeneration) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                final PartnerListBean bean = JSON.parseObject(result, PartnerListBean.class);
                if (bean.getCode().equals("200")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again after the delay, because a refresh may start during
                            // the 500 ms between the response and this runnable.
                            if (generation != listGeneration) {
                                return;
                            }
                            if (Integer.parseInt(bean.getIsLast()) == 1) {
                                partnerListAdapter.setState(RecyclerViewLoadMoreAdapter.NO_MORE_DATA);
                            } else {
                                partnerListAdapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
                            }
                            data.addAll(bean.getUsers());
                            // The inserted range starts at the old size. For example, with 20 rows
                            // and 10 new users, data grows to 30 and the range is position 20,
                            // count 10.
                            partnerListAdapter.mNotifyItemRangeInserted(data.size() - bean.getUsers().size(), bean.getUsers().size());
                        }
                    }, 500);
                } else {
                    // The page is rolled back so the next loadMore asks for the same page again.
                    currentPage--;
                    showToast(bean.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Stale errors are ignored. Otherwise the decrement below could act on the page
                // counter after refresh had reset it to 1, dropping it to 0.
                if (generation != listGeneration) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // Any error on the current list puts the adapter back into state 1.
                currentPage--;
                partnerListAdapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
            }
        });
    }

    /**
     * Builds a new popup on each call, seeded with the current school filter so it opens showing
     * that filter. The callback stores the new values, refreshes, dismisses the popup, and logs
     * one Umeng event per school type.
     */
    public void selectSchool() {
        schoolPopupWindow = new SelectSchoolPopupWindow(this, selectSchool, new SelectSchoolPopupWindow.EnterClick() {
            @Override
            public void click(int type, int province, int city, int school) {
                schoolType = type;
                provinceId = province;
                cityId = city;
                schoolId = school;
                refresh();
                schoolPopupWindow.dismiss();
                switch (schoolType) {
                    case 1:
                        MobclickAgent.onEvent(PartnerListActivity.this, "kLZClickTypeHomeMenuMySchool");
                        break;
                    case 2:
                        MobclickAgent.onEvent(PartnerListActivity.this, "kLZClickTypeHomeMenuNearSchool");
                        break;
                    case 3:
                        MobclickAgent.onEvent(PartnerListActivity.this, "kLZClickTypeHomeMenuAllSchool");
                        break;
                    case 4:
                        MobclickAgent.onEvent(PartnerListActivity.this, "kLZClickTypeHomeMenuConfirmSearch");
                        break;
                    default:
                        break;
                }
            }
        }, schoolType, provinceId, cityId, schoolId);
        // Drops the popup 0.5dp below the anchor view.
        schoolPopupWindow.showAsDropDown(selectSchool, 0, DisplayUtil.dip2px(0.5f));
    }

    public void selectSkill() {
        skillPopupWindow = new SelectSkillPopupWindow(this, skillParentId, skillId, new SelectSkillPopupWindow.ItemClickListener() {
            @Override
            public void onItemClick(int leftId, int rightId) {
                // When rightId is 0 and leftId is 0, both skill filters are cleared and the list
                // refreshes. When rightId is 0 and leftId is not 0, nothing is stored and the
                // popup stays open. Any nonzero rightId stores both ids, for example leftId 2 and
                // rightId 15 send skillId "15".
                if (rightId == 0) {
                    if(leftId == 0){
                        skillParentId = 0;
                        skillId = 0;
                        refresh();
                        skillPopupWindow.dismiss();
                    }
                } else {
                    skillParentId = leftId;
                    skillId = rightId;
                    refresh();
                    skillPopupWindow.dismiss();
                }
            }
        });
        skillPopupWindow.showAsDropDown(selectSkill, 0, DisplayUtil.dip2px(0.5f));
    }

    public void selectState() {
        // Passes in the current stateId so the popup opens on it. Any id picked is stored as it is
        // and triggers a refresh.
        statePopupWindow = new SelectStatePopupWindow(this, stateId, new SelectStatePopupWindow.ItemClickListener() {
            @Override
            public void onItemClick(int Id) {
                stateId = Id;
                refresh();
                statePopupWindow.dismiss();
            }
        });
        statePopupWindow.showAsDropDown(selectState, 0, DisplayUtil.dip2px(0.5f));
    }

    public void toSearch() {
        startActivity(new Intent(this, SearchPartnerActivity.class));
    }

    public void toTop() {
        recyclerView.scrollToPosition(0);
        // Hides the button straight away, since the scroll listener only updates it when a scroll
        // reaches the idle state.
        topBotton.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The toolbar's home button closes the screen. The super call still runs, and its
            // value is returned for every item.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
