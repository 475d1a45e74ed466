/*
 * Shows the comment list for one profile in a RecyclerView, fetching replies page by page through
 * PartnerDetailHttp and appending each page half a second after it arrives. The hosting
 * PersonalDetailActivity comes from newInstance or, failing that, from getActivity. It is passed
 * to the adapter so that row taps can act on it. addUserReplyBean and deleteUserReply let the
 * activity change the list, but only after onCreateView has created it.
 */
package cn.dravelio.partner.activity.personal.main.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.BaseFragment;
import cn.dravelio.partner.activity.personal.main.PersonalDetailActivity;
import cn.dravelio.partner.activity.personal.main.adapter.PersonalDetailRightRecyclerViewAdapter;
import cn.dravelio.partner.activity.partner.net.PartnerDetailHttp;
import cn.dravelio.partner.bean.personal.main.UserReplyBean;
import cn.dravelio.partner.bean.personal.main.UserReplyListBean;
import cn.dravelio.selfui.refreshlayout.RecyclerViewAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class PersonalDetailRightFragment extends BaseFragment {

    private int userId = 0;
    private int selfId = 0;
    private List<UserReplyBean> listData;
    private PersonalDetailRightRecyclerViewAdapter recyclerViewAdapter;
    private PartnerDetailHttp http = new PartnerDetailHttp();
    private RecyclerView listView;
    private PersonalDetailActivity activity;

    /**
     * The activity is held only in this field, not in the arguments. A fragment the system
     * recreates from its arguments takes it from its host in onCreateView.
     */
    private void setActivity(PersonalDetailActivity activity) {
        this.activity = activity;
    }

    public static PersonalDetailRightFragment newInstance(int userId, int selfId, PersonalDetailActivity activity) {
        PersonalDetailRightFragment fragment = new PersonalDetailRightFragment();
        fragment.setActivity(activity);
        // Both ids go in the arguments so they survive recreation; onCreateView reads them back.
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        args.putInt("selfId", selfId);
        fragment.setArguments(args);
        return fragment;
    }

    public void addUserReplyBean(UserReplyBean bean) {
        // listData is the same list object given to the adapter's constructor. A new reply goes to
        // the top, and the adapter is told about that single insertion.
        listData.add(0, bean);
        recyclerViewAdapter.notifyItemInserted(0);
    }

    public void deleteUserReply(int position) {
        // position must be a valid index into listData; otherwise remove throws
        // IndexOutOfBoundsException.
        listData.remove(position);
        recyclerViewAdapter.notifyItemRemoved(position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userId = getArguments().getInt("userId");
        selfId = getArguments().getInt("selfId");
        if (userId == selfId) {

        }
        // A fresh list is made each time the view is created, so a recreated view starts again
        // from the first page.
        listData = new ArrayList<>();
        if (activity == null && getActivity() instanceof PersonalDetailActivity) {
            activity = (PersonalDetailActivity) getActivity();
        }
        listView = new RecyclerView(getActivity());
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerViewAdapter = new PersonalDetailRightRecyclerViewAdapter(getContext(), listView, listData, userId, activity);
        recyclerViewAdapter.setOnLoadMoreListener(new RecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The paging cursor is the id of the last real reply: if the final entry is null,
                // the one before it is used. Example: for [id 10, id 8, null], the request is made
                // with "8".
                int last = listData.size() - 1;
                if (listData.get(last) == null) {
                    --last;
                }
                getPersonalComment("" + listData.get(last).getId());
            }
        });
        getPersonalComment("");
        listView.setAdapter(recyclerViewAdapter);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setItemAnimator(new DefaultItemAnimator());
        return listView;
    }

    private void getPersonalComment(String lastReplyId) {
        http.getPersonalComment("" + userId, lastReplyId, getContext(),
                new BaseCallback(getContext()) {
                    @Override
                    public void onSuccess(String result) {
                        final UserReplyListBean listBean = JSON.parseObject(result, UserReplyListBean.class);
                        // Only a code of "200" is handled; any other response leaves the list and
                        // footer state unchanged.
                        if (listBean.getCode().equals("200")) {
                            // The append and footer update run on the list view after 500 ms
                            // rather than immediately.
                            listView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerViewAdapter.addData(listBean.getReplies());
                                    // On the last page, the footer is hidden when listData holds
                                    // fewer than 2 entries after the append (for example, a single
                                    // reply) and shows no-more-data otherwise. Any other page
                                    // re-enables load more.
                                    if (listBean.isLast()) {
                                        if (listData.size() < 2) {
                                            recyclerViewAdapter.setState(RecyclerViewAdapter.HIDE);
                                        } else {
                                            recyclerViewAdapter.setState(RecyclerViewAdapter.NO_MORE_DATA);
                                        }
                                    } else {
                                        recyclerViewAdapter.setState(RecyclerViewAdapter.LOAD_MORE);
                                    }
                                }
                            }, 500);
                        }
                    }
                });
    }
}
