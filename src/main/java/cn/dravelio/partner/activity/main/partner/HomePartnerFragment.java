/*
 * Shows a swipe-to-refresh list of partners with an advertising banner at the top, both filled
 * from two separate HTTP requests. Each refresh fires both requests. The partner result replaces
 * the contents of the same list the adapter was built with. The banner result is kept in a field
 * and delivered through a Handler message. If the adapter cannot take the banner yet, the message
 * is re-posted every 500 ms until it can. A network error with an empty list swaps the list for a
 * no-network image.
 */
package cn.dravelio.partner.activity.main.partner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.BaseFragment;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.partner.adapter.PartnerListAdapter;
import cn.dravelio.partner.activity.main.partner.net.GetPartnerHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.main.partner.AvdListBean;
import cn.dravelio.partner.bean.main.partner.PartnerListBean;
import cn.dravelio.partner.bean.main.partner.PartnerUserBean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class HomePartnerFragment extends BaseFragment {

    public static HomePartnerFragment newInstance() {
        HomePartnerFragment fragment = new HomePartnerFragment();
        return fragment;
    }

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView emptyView;
    private GetPartnerHttp getPartnerHttp;
    private PartnerListAdapter partnerListAdapter;
    //顶部广告加载成功
    private final int GET_AVD_SUCC = 1;
    /**
     * Written in the banner callback and read later by the handler. A newer refresh replaces it
     * before a pending retry runs.
     */
    private AvdListBean avdListBean;

    private List<PartnerUserBean> data;

    /**
     * Must run before setView, because the adapter is given this exact list instance and later
     * refreshes only change its contents.
     */
    public void initData() {
        data = new ArrayList<>();
        getPartnerHttp = new GetPartnerHttp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_fragment_partner, container, false);
        initData();
        initView(rootView);
        setView();
        return rootView;
    }

    private void initView(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.main_home_fragment_partner_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.main_home_fragment_partner_listview);
        emptyView = (ImageView) rootView.findViewById(R.id.emptyview);
    }

    private void setView() {
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter also receives the RecyclerView, the refresh layout and this fragment.
        partnerListAdapter = new PartnerListAdapter(data,recyclerView,refreshLayout,this);
        recyclerView.setAdapter(partnerListAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Loads data right away on first creation, without waiting for the user to swipe.
        refresh();
    }

    private void refresh(){
        refreshTop();
        refreshPartner();
    }


    /**
     * 刷新顶部
     */
    private void refreshTop(){
        getPartnerHttp.getAvdList(PartnerApplication.userInfo.getSchoolId(),PartnerApplication.userInfo.getUserId(),getActivity(), new BaseCallback(getActivity()) {
            @Override
            public void onSuccess(String result) {
                avdListBean = JSON.parseObject(result, AvdListBean.class);
                // A null parse result is ignored silently, with no toast and no message.
                if (avdListBean != null) {
                    if (avdListBean.getCode().equals("200")) {
                        handler.sendEmptyMessage(GET_AVD_SUCC);
                    }else{
                        showToast(avdListBean.getMessage());
                    }
                }
            }
        });
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_AVD_SUCC:
                    // 列表尚未就绪时延迟重试
                    if (partnerListAdapter.setBanner(avdListBean)) {
                        // Any queued copies are removed first, so at most one retry is pending at
                        // a time.
                        handler.removeMessages(GET_AVD_SUCC);
                    } else {
                        handler.removeMessages(GET_AVD_SUCC);
                        // Retries every 500 ms for as long as setBanner returns false.
                        handler.sendEmptyMessageDelayed(GET_AVD_SUCC, 500);
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 111 triggers setEntrepreneurship on the adapter. Other
        // results are ignored.
        if(resultCode== Activity.RESULT_OK){
            switch (requestCode){
                case 111:
                    partnerListAdapter.setEntrepreneurship();
                    break;
            }
        }
    }

    /**
     * 刷新合伙人
     */
    private void refreshPartner(){
        // The spinner is started by code here, so a programmatic refresh also shows it. It is
        // stopped on success and on error.
        refreshLayout.setRefreshing(true);
        getPartnerHttp.getPartnerLike(PartnerApplication.userInfo.getUserId(),getActivity(), new BaseCallback(getActivity()) {
            @Override
            public void onSuccess(String result) {
                refreshLayout.setRefreshing(false);
                PartnerListBean bean= JSON.parseObject(result, PartnerListBean.class);
                if (bean == null) {
                    return;
                }
                if(bean.getCode().equals("200")){
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Fills the same list in place so the adapter's reference stays valid. For
                    // example, three returned users lead to a range-changed notification for
                    // positions 0 to 2.
                    data.clear();
                    data.addAll(bean.getUsers());
                    partnerListAdapter.mNotifyItemRangeChanged(0,data.size());
                }else{
                    showToast(bean.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                refreshLayout.setRefreshing(false);
                // The no-network image appears only when there is no exception object,
                // isOnCallback is true and the list is empty. Existing partners stay visible after
                // a failed refresh.
                if (ex == null && isOnCallback && data.size() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_no_network));
                }
            }
        });
    }
}
