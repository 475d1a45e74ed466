/*
 * Shows the first pager tab by fetching the current user's projects with the "1" argument and
 * listing them through MyProjectLeftAdapter. The data list is created along with each view and
 * handed to the adapter, and each successful response replaces its contents before notifying the
 * adapter. Loading starts in onCreateView and runs again in onResume, so the list refreshes
 * whenever the page resumes.
 */
package cn.dravelio.partner.activity.myproject.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.BaseFragment;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.myproject.adapter.MyProjectLeftAdapter;
import cn.dravelio.partner.activity.myproject.net.MyProjectHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.myProject.MyProjectBean;
import cn.dravelio.partner.bean.myProject.MyProjectListBean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class MyProjectLeftFragment extends BaseFragment{
    private List<MyProjectBean> data;
    private MyProjectLeftAdapter adapter;
    private ListView listView;

    private MyProjectHttp http;

    public static MyProjectLeftFragment newInstance(){
        MyProjectLeftFragment fragment = new MyProjectLeftFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_project_list, container, false);
        http = new MyProjectHttp();
        // The list is recreated on every onCreateView. The adapter holds this same instance, which
        // initData later refills.
        data = new ArrayList<MyProjectBean>();
        adapter = new MyProjectLeftAdapter(getContext(), data);
        listView = (ListView) view.findViewById(R.id.my_project_listview);
        // A blank header and footer wrap the rows. Clicks are handled by each row's own listener,
        // so the shifted list positions do not change which project opens.
        listView.addHeaderView(new View(getActivity()));
        listView.addFooterView(new View(getActivity()));
        listView.setAdapter(adapter);
        initData();
		
		// The empty-state layout is added to the list's parent, filling it. setEmptyView then lets
		// ListView show it in place of the rows whenever the adapter has no items.
		View v = inflater.inflate(R.layout.empty_action, null);
		((ViewGroup)listView.getParent()).addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setEmptyView(v);
        return view;
    }

    private void initData(){
        // Reads the user id from the application-wide userInfo, which must already be set when
        // this page loads.
        http.getProject(PartnerApplication.userInfo.getUserId(), "1", getContext(), new BaseCallback(getContext()) {
            @Override
            public void onSuccess(String result) {
                MyProjectListBean listBean = JSON.parseObject(result, MyProjectListBean.class);
                // Clearing before adding means each response replaces the rows rather than
                // appending to them, so the repeated loads from onCreateView and onResume do not
                // duplicate entries. No response code is checked here.
                data.clear();
                data.addAll(listBean.getProjects());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
}
