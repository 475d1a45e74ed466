/*
 * Shows the comments tab of a project as a RecyclerView backed by
 * ProjectDetailRightRecyclerViewAdapter. onCreateView builds a fresh list and adapter and requests
 * the first page. Each successful page is appended after a short delay, and the load-more callback
 * asks for the next page keyed by the id of the last loaded reply. The activity adds and removes
 * comments through the public methods, which change the shared list and notify the adapter, so
 * they require the view to have been created.
 */
package cn.dravelio.partner.activity.project.main.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.BaseFragment;
import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;
import cn.dravelio.partner.activity.project.main.adapter.ProjectDetailRightRecyclerViewAdapter;
import cn.dravelio.partner.activity.project.net.ProjectDetailHttp;
import cn.dravelio.partner.bean.project.main.ProjectReplyBean;
import cn.dravelio.partner.bean.project.main.ProjectReplyListBean;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目详情界面的留言模块
 */
public class ProjectDetailRightFragment extends BaseFragment {

    private ProjectDetailHttp http;

    private List<ProjectReplyBean> listData;
    private int selfId;
    private int projectId;
    private int userId = -1;//项目owner的userid
    private int stateX = -1;
    private RecyclerView listView;
    private ProjectDetailRightRecyclerViewAdapter recyclerViewAdapter;

    private ProjectDetailActivity activity;

    public void setActivity(ProjectDetailActivity activity) {
        this.activity = activity;
    }

    public void setSelfId(int selfId) {
        this.selfId = selfId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    /**
     * selfId and projectId go both into fields and into the argument bundle, which survives
     * fragment recreation; the activity reference is only a field, so onCreateView falls back to
     * getActivity() when it is missing.
     */
    public static ProjectDetailRightFragment newInstance(int selfId, int projectId, ProjectDetailActivity activity) {
        ProjectDetailRightFragment fragment = new ProjectDetailRightFragment();
        fragment.setSelfId(selfId);
        fragment.setProjectId(projectId);
        fragment.setActivity(activity);
        Bundle args = new Bundle();
        args.putInt("selfId", selfId);
        args.putInt("projectId", projectId);
        fragment.setArguments(args);
        return fragment;
    }

    public ProjectDetailRightFragment() {
        http = new ProjectDetailHttp();
    }

    /**
     * 添加评论留言
     * @param bean
     */
    public void addProjectReplyBean(ProjectReplyBean bean) {
        // New comments go to the top of the list; listData and the adapter are null until
        // onCreateView runs.
        listData.add(0, bean);
        recyclerViewAdapter.mNotifyItemInserted(0);
    }

    /**
     * 删除留言
     * @param position
     */
    public void deleteProjectReply(int position) {
        // position must be a valid index in listData; -1 or any out-of-range value makes
        // List.remove throw IndexOutOfBoundsException.
        listData.remove(position);
        recyclerViewAdapter.mNotifyItemRemoved(position);
    }

    /**
     * 修改图片之类的id信息时，需要告诉adapter里面，这个话是谁的
     * @param userId
     */
    public void setUserId(int userId) {
        // Forwards to the adapter, which must already exist, so this and setStateX may be called
        // only after onCreateView.
        this.userId = userId;
        recyclerViewAdapter.setUserId(userId);
    }

    public void setStateX(int stateX) {
        this.stateX = stateX;
        recyclerViewAdapter.setStateX(this.stateX);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            selfId = getArguments().getInt("selfId", selfId);
            projectId = getArguments().getInt("projectId", projectId);
        }
        if (activity == null && getActivity() instanceof ProjectDetailActivity) {
            activity = (ProjectDetailActivity) getActivity();
        }
        // A new list and adapter are made each time the view is created, so comments are reloaded
        // from the first page.
        listData = new ArrayList();
        listView = new RecyclerView(getActivity());
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerViewAdapter = new ProjectDetailRightRecyclerViewAdapter(listView, listData, userId, activity);
        // The load-more footer stays hidden until the first page arrives and sets LOAD_MORE or
        // NO_MORE_DATA.
        recyclerViewAdapter.setState(RecyclerViewLoadMoreAdapter.HIDE);
        recyclerViewAdapter.setOnLoadMoreListener(new RecyclerViewLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                int last = listData.size() - 1;
                // A null final entry is stepped over so the cursor is the id of the last real
                // reply.
                if (listData.get(last) == null) {
                    last--;
                }
                getProjectComment("" + listData.get(last).getId());//加载更多
            }
        });
        // An empty lastReplyId requests the first page.
        getProjectComment("");
        listView.setAdapter(recyclerViewAdapter);
        return listView;
    }

    private void getProjectComment(String lastReplyId) {
        http.getProjectComment("" + projectId, lastReplyId, getContext(), new BaseCallback(getContext()) {

            @Override
            public void onSuccess(String result) {
                final ProjectReplyListBean listBean = JSON.parseObject(result, ProjectReplyListBean.class);
                // Only a code of 200 is handled; any other response leaves the list and the footer
                // state unchanged.
                if (listBean.getCode().equals("200")) {
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            listData.addAll(listBean.getReplies());
                            // The inserted range starts after the rows that were there before:
                            // with 10 rows and 5 new replies, the size becomes 15 and the range
                            // covers positions 10 to 14.
                            recyclerViewAdapter.mNotifyItemRangeInserted(listData.size() - listBean.getReplies().size(), listBean.getReplies().size());
                            if (listBean.isLast()) {
                                recyclerViewAdapter.setState(RecyclerViewLoadMoreAdapter.NO_MORE_DATA);
                            }
                            else {
                                recyclerViewAdapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
                            }
                        }
                    }, 500);
                }
            }
        });
    }
}
