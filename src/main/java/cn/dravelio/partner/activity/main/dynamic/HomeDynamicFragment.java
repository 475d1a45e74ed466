/*
 * Shows the paged dynamic feed in a RecyclerView with pull-to-refresh, load-more paging, a
 * back-to-top button and a banner above the list. The data list is created once in initData and
 * shared with the adapter, so every change mutates it in place and then notifies the adapter.
 * refreshDynamic loads page 1 and replaces the list, and loadMoreDynamic asks for the next page
 * and appends it. Results from the detail and publish activities come back through
 * onActivityResult and patch single rows. The banner shows either the server's notice words or an
 * unread-notification count that the handler reads from NoticeDBHelper on each resume.
 */
package cn.dravelio.partner.activity.main.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.BaseFragment;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.notice.NoticeDBHelper;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.main.dynamic.DynamicBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicListBean;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态Framgent
 */

public class HomeDynamicFragment extends BaseFragment{
    private RecyclerView listview;
    private SwipeRefreshLayout refreshLoadMore;
    private HomeDynamicListViewAdapter adapter;
    private DynamicHttp http;
    private List<DynamicBean> data;
    private ImageView emptyView;
    private TextView messageNotic;
    private Button topBotton;
    /**
     * Once it is 1, refreshDynamic leaves the banner alone; only the handler sets it back to 0
     * when the unread count drops to zero.
     */
    private int messageType = 0;                //0 为公告 1为新通知
    /**
     * Notice words from the last successful refresh, kept so the banner can show them again once
     * no unread count is pending.
     */
    private String messageNoticStr = "";
    /**
     * One-based number of the last page requested; load-more increments it before sending and
     * refresh resets it to 1.
     */
    private int currentPage = 1;
    private int userId;
    public static HomeDynamicFragment newInstance(){
        return new HomeDynamicFragment();
    }

    /**
     * 用户操作动态 类型
     */
    public static final int ACTION = 1;         //动态操作
    /**
     * Values of the "action" extra in the result Intent that onActivityResult acts on.
     */
    public static final int ACTION_DELETE = 2;      //删除动态
    public static final int ACTION_EDIT = 3;        //编辑动态
    /**
     * Adds a newly returned dynamic at the top of the list.
     */
    public static final int ACTION_ADD = 4;

    /**
     * Must run before setView, since the adapter is built around this exact list instance.
     */
    private void initData(){
        userId = HttpUtil.StringToInt(PartnerApplication.userInfo.getUserId());
        data = new ArrayList<>();
        http = new DynamicHttp();
    }

    private void initView(View rootView){
        messageNotic = (TextView) rootView.findViewById(R.id.main_home_fragment_dynamic_message_notic);
        refreshLoadMore = (SwipeRefreshLayout) rootView.findViewById(R.id.main_home_fragment_dynamic_refreshlayout);
        listview = (RecyclerView) rootView.findViewById(R.id.main_home_fragment_dynamic_listview);
        emptyView = (ImageView) rootView.findViewById(R.id.emptyview);
        topBotton = (Button) rootView.findViewById(R.id.main_home_fragment_dynamic_top);
    }

    private void setView(){
        adapter = new HomeDynamicListViewAdapter(listview, data, this);
        refreshLoadMore.setColorSchemeResources(R.color.colorPrimary);
        listview.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new RecyclerViewLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreDynamic();
            }
        });
        refreshLoadMore.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshDynamic();
            }
        });
        messageNotic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the unread-count banner opens the notice screen; tapping the plain notice
                // words does nothing.
                if (messageType == 1){
                    Intent intent = new Intent(getActivity(), DynamicNoticeActivity.class);
                    startActivity(intent);
                }
            }
        });
        // setRefreshing(true) does not fire the refresh listener, so the first load is started by
        // hand.
        refreshLoadMore.setRefreshing(true);
        refreshDynamic();
        topBotton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listview.scrollToPosition(0);
                topBotton.setVisibility(View.GONE);
            }
        });
        listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is the idle state, so visibility is decided only after scrolling stops.
                if (newState == 0){
                    // Assumes a LinearLayoutManager; the button appears when the last visible
                    // position is 6 or more, i.e. the seventh row or further.
                    if (((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition() > 5){
                        topBotton.setVisibility(View.VISIBLE);
                    }else {
                        topBotton.setVisibility(View.GONE);
                    }
                }
            }

        });
    }

    private void loadMoreDynamic(){
        currentPage++;
        // Captured so a late callback can tell whether a refresh has reset the page since this
        // request was sent.
        final int requestPage = currentPage;
        http.getDynamic(userId + "", currentPage + "", getActivity(), new BaseCallback(getActivity()) {
            @Override
            public void onSuccess(String result) {
                refreshLoadMore.setRefreshing(false);
                final DynamicListBean bean = JSON.parseObject(result, DynamicListBean.class);
                if (bean.getCode().equals("200")){
                    // The page is appended 500 ms after the response arrives, on the main looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            data.addAll(bean.getTopics());
                            // Start index is the old size, e.g. 10 rows plus 10 new gives
                            // mNotifyItemRangeInserted(10, 10).
                            adapter.mNotifyItemRangeInserted(data.size() - bean.getTopics().size(), bean.getTopics().size());
                            // isLast chooses the footer state: no more data, or load more again.
                            if (bean.isLast()){
                                adapter.setState(RecyclerViewLoadMoreAdapter.NO_MORE_DATA);
                            }else {
                                adapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
                            }
                        }
                    }, 500);
                }else {
                    // The failed page is asked for again on the next load-more, unless a refresh
                    // has reset the page meanwhile.
                    if (currentPage == requestPage){
                        currentPage--;
                        adapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
                    }
                    showToast(bean.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Same page rollback as the failure branch; the spinner is cleared in both cases.
                if (currentPage == requestPage){
                    currentPage--;
                    adapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
                }
                refreshLoadMore.setRefreshing(false);
            }
        });
    }

    private void refreshDynamic(){
        // Any load-more still running now sees currentPage != requestPage, e.g. 1 versus 3, and
        // skips its rollback.
        currentPage = 1;
        http.getDynamic(userId + "", currentPage + "", getActivity(), new BaseCallback(getActivity()) {
            @Override
            public void onSuccess(final String result) {
                refreshLoadMore.setRefreshing(false);
                final DynamicListBean bean = JSON.parseObject(result, DynamicListBean.class);
                if (bean.getCode().equals("200")){
                    emptyView.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    messageNoticStr = HttpUtil.checkNull(bean.getNoticeWords());
                    // An active unread-count banner takes priority over the notice words.
                    if (messageType != 1){
                        if (messageNoticStr.length() > 0){
                            messageType = 0;
                            messageNotic.setVisibility(View.VISIBLE);
                            messageNotic.setText(messageNoticStr);
                        }else {
                            messageNotic.setVisibility(View.GONE);
                        }
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared and refilled in place so the adapter's reference stays
                            // valid; only the first n rows are marked changed.
                            data.clear();
                            data.addAll(bean.getTopics());
                            adapter.mNotifyItemRangeChanged(0, bean.getTopics().size());
                            if (bean.isLast()){
                                adapter.setState(RecyclerViewLoadMoreAdapter.NO_MORE_DATA);
                            }else {
                                adapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
                            }
                        }
                    }, 500);
                }else {
                    showToast(bean.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                refreshLoadMore.setRefreshing(false);
                // The no-network image is shown only when ex is null, isOnCallback is true and
                // nothing is loaded yet; an existing list stays visible.
                if (ex == null && isOnCallback && data.size() < 1){
                    /**网络错误**/
                    emptyView.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    emptyView.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_network));
                }
            }
        });
    }

    /**
     * 跳转到动态详情 isComment为进入的是否为评论详情   position为传入的位置
     */
    public void toDetail(DynamicBean bean, int isComment, int position){
        // The id is sent as a string and the row position is passed along so the result can name
        // the row to update.
        Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
        intent.putExtra("id", bean.getId() + "");
        intent.putExtra("isComment", isComment);
        intent.putExtra("position", position);
        startActivityForResult(intent, ACTION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for request code ACTION are read, and the result Intent is then
        // read without a null check.
        if (resultCode == Activity.RESULT_OK && requestCode == ACTION){
            int action = data.getIntExtra("action", -1);
            int position = -1;
            String dynamicString;
            DynamicBean bean;
            switch (action){
                case ACTION_DELETE:
                    /**删除动态**/
                    int positionD = data.getIntExtra("position", -1);
                    // Out-of-range positions, including the -1 default, are ignored.
                    if (positionD > -1 && positionD < this.data.size()){
                        this.data.remove(positionD);
                        adapter.notifyItemRemoved(positionD);
                    }
                    break;
                case ACTION_EDIT:
                    /**编辑动态**/
                    position = data.getIntExtra("position", -1);
                    dynamicString = HttpUtil.checkNull(data.getStringExtra("dynamic"));
                    // The existing bean is patched in place: counts come from the returned JSON,
                    // and like/collect flags from extras defaulting to 0.
                    if (position > -1 && position < this.data.size() && dynamicString.length() > 0){
                        DynamicBean returnBean = JSON.parseObject(dynamicString, DynamicBean.class);
                        bean = this.data.get(position);
                        bean.setReplyCount(returnBean.getReplyCount());
                        bean.setAgreeCount(returnBean.getAgreeCount());
                        bean.setIsAgree(data.getIntExtra("like", 0));
                        bean.setIsCollect(data.getIntExtra("collect", 0));
                        adapter.notifyItemChanged(position);
                    }
                    break;
                case ACTION_ADD:
                    /**新增动态**/
                    dynamicString = HttpUtil.checkNull(data.getStringExtra("dynamic"));
                    if (dynamicString.length() > 0){
                        bean = JSON.parseObject(dynamicString, DynamicBean.class);
                        // Blank school or name fields on the returned bean are filled from the
                        // current user.
                        if (HttpUtil.checkNull(bean.getSchool()).length() < 1){
                            bean.setSchool(HttpUtil.checkNull(PartnerApplication.userInfo.getSchool()));
                        }
                        if (HttpUtil.checkNull(bean.getName()).length() < 1){
                            bean.setName(HttpUtil.checkNull(PartnerApplication.userInfo.getName()));
                        }
                        this.data.add(0, bean);
                        adapter.notifyItemInserted(0);
                    }
                    break;
            }
        }
    }

    /**
     * 发布动态
     */
    public void publishDynamic(){
        // The result arrives in onActivityResult under request code ACTION.
        startActivityForResult(new Intent(getActivity(), DynamicPublishActivity.class), ACTION);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_fragment_dynamic, container, false);
        initData();
        initView(rootView);
        setView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the unread count is read again after returning from any screen.
        refresh();
    }

    /**
     * Handler
     */
    private final int HANDLER_REFRESH = 1;
    /**
     * Bound to the looper of the thread that creates the fragment, so handleMessage touches views
     * on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case HANDLER_REFRESH:
                    // Counts above 99 show a capped text; e.g. 5 gives "您有5条新通知".
                    int count = new NoticeDBHelper().getDynamicCount();
                    if (count > 0){
                        messageNotic.setVisibility(View.VISIBLE);
                        if (count > 99){
                            messageNotic.setText("您有99条以上新通知");
                        }else {
                            messageNotic.setText("您有" + count + "条新通知");
                        }
                        messageType = 1;
                    }else {
                        messageType = 0;
                        if (messageNoticStr.length() < 1){
                            messageNotic.setVisibility(View.GONE);
                        }else {
                            messageNotic.setVisibility(View.VISIBLE);
                            messageNotic.setText(messageNoticStr);
                        }
                    }
                    // Removes any other queued refresh messages, so several quick refresh() calls
                    // trigger one database read.
                    handler.removeMessages(msg.what);
                    break;
            }
        }
    };

    public void refresh(){
        // Queues the banner update instead of running it at once.
        handler.sendEmptyMessage(HANDLER_REFRESH);
    }
}
