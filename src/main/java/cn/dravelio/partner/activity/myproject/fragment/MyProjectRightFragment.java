/*
 * Shows the second pager tab by fetching the current user's projects with the "0" argument and
 * listing them through MyProjectRightAdapter. The fragment instance owns the data list and the
 * request helper from construction. Each onCreateView builds a new adapter and list view around
 * that same list. Data loads in onCreateView and again on every onResume, and only responses whose
 * code is "200" replace the list.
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
import cn.dravelio.partner.activity.myproject.adapter.MyProjectRightAdapter;
import cn.dravelio.partner.activity.myproject.net.MyProjectHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.myProject.MyProjectBean;
import cn.dravelio.partner.bean.myProject.MyProjectListBean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class MyProjectRightFragment extends BaseFragment {
    private List<MyProjectBean> data;
    private MyProjectRightAdapter adapter;
    private ListView listView;

    private MyProjectHttp http;

    public static MyProjectRightFragment newInstance() {
        MyProjectRightFragment fragment = new MyProjectRightFragment();
        return fragment;
    }

    /**
     * Creating the list here rather than in onCreateView keeps its contents when this fragment
     * instance's view is recreated. A rebuilt view then shows the last loaded projects until the
     * next response arrives.
     */
    public MyProjectRightFragment() {
        data = new ArrayList<MyProjectBean>();
        http = new MyProjectHttp();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_project_list, container, false);
        // The hosting activity is the context the adapter later uses to start the detail screen.
        adapter = new MyProjectRightAdapter(getActivity(), data);
        listView = (ListView) view.findViewById(R.id.my_project_listview);
        // The blank header and footer offset list positions, but each row handles its own clicks,
        // so this has no effect on which project opens.
        listView.addHeaderView(new View(getActivity()));
        listView.addFooterView(new View(getActivity()));
        listView.setAdapter(adapter);
        initData();
		
		// The empty-state view is placed in the list's parent, filling it, and ListView switches
		// to it while the adapter is empty.
		View v = inflater.inflate(R.layout.empty_action, null);
		((ViewGroup)listView.getParent()).addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setEmptyView(v);
        return view;
    }

    private void initData() {
        http.getProject(PartnerApplication.userInfo.getUserId(), "0", getContext(), new BaseCallback(getContext()) {
            @Override
            public void onSuccess(String result) {
                MyProjectListBean listBean = JSON.parseObject(result, MyProjectListBean.class);
                // Any other code leaves the current rows as they are; for example, an error after
                // a successful load keeps the earlier projects on screen.
                if(listBean.getCode().equals("200")){
                    data.clear();
                    data.addAll(listBean.getProjects());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page reloads on every resume, so its first display sends one request from
        // onCreateView and a second one from here.
        initData();
    }
}
