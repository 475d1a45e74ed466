/*
 * Shows the hot project list in a RecyclerView inside a pull-to-refresh layout. onCreateView runs
 * initData, initView and setView in that order, because setView needs the list, the HTTP helper
 * and the views the first two create. setView then starts the first load. Each refresh goes
 * through GetHotHttp. A "200" reply replaces the list contents and notifies the adapter, and any
 * other code shows the server message. A no-network error while nothing is loaded swaps the list
 * for a placeholder image.
 */
package cn.dravelio.partner.activity.main.hot;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.BaseFragment;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.project.adapter.ProjectListAdapter;
import cn.dravelio.partner.bean.main.project.ProjectBean;
import cn.dravelio.partner.bean.main.project.ProjectListBean;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class HomeHotFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView emptyView;

    /**
     * Handed to the adapter in setView. refresh changes this same object with clear and addAll
     * rather than assigning a new list.
     */
    private List<ProjectBean> data;
    private ProjectListAdapter listViewAdapter;

    private GetHotHttp http;

    public static HomeHotFragment newInstance() {
        return new HomeHotFragment();
    }


    private void initData(){
        data = new ArrayList<>();
        http = new GetHotHttp();
    }

    private void initView(View rootView){
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.main_fragment_hot_refresh_layout);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.main_fragment_hot_listview);
        emptyView = (ImageView)rootView.findViewById(R.id.emptyview);
    }

    private void setView(){
        listViewAdapter = new ProjectListAdapter(recyclerView,data);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        recyclerView.setAdapter(listViewAdapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        listViewAdapter.setState(RecyclerViewLoadMoreAdapter.HIDE);

        // Loads once when the view is created, without waiting for a pull gesture.
        refresh();
    }

    private void refresh(){
        http.getHot(getActivity(), new BaseCallback(getActivity()) {
            @Override
            public void onSuccess(String result) {
                // The spinner is stopped in both the success and error paths, whether it was
                // started by a pull or by the initial load.
                refreshLayout.setRefreshing(false);
                ProjectListBean bean = JSON.parseObject(result,ProjectListBean.class);
                if (bean.getCode().equals("200")){
                    data.clear();
                    data.addAll(bean.getProjects());
                    // A successful load undoes any earlier placeholder by hiding the empty image
                    // and showing the list again.
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    listViewAdapter.mNotifyItemRangeChanged(0,data.size());
                }else {
                    showToast(bean.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The base callback handles the error first. This method then only adjusts the
                // spinner and the placeholder.
                super.onError(ex, isOnCallback);
                refreshLayout.setRefreshing(false);
                // The placeholder appears only for GetHotHttp's offline signal (null throwable,
                // true flag) and only when no projects are held. Opening offline shows the
                // no-network image. Pulling to refresh offline after a successful load keeps the
                // old list visible.
                if (ex == null && isOnCallback && data.size()<1){
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_network));
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_fragment_hot, container, false);
        initData();
        initView(rootView);
        setView();
        return rootView;
    }

}
