/*
 * Shows a user's replies in a RecyclerView that loads further pages as the list is scrolled.
 * onCreateView reads the ids from the arguments, builds the list, adapter and load-more listener,
 * and requests the first page with an empty cursor; each later page is requested with the id of
 * the last real item. Each successful page is added 500 ms later and the adapter's state is set by
 * whether it was the last page. The host can push a new reply to the top or remove one by
 * position, which only works after onCreateView has created listData and the adapter.
 */
package cn.dravelio.partner.activity.partner.main.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.BaseFragment;
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;
import cn.dravelio.partner.activity.partner.main.adapter.PartnerDetailRightRecyclerViewAdapter;
import cn.dravelio.partner.activity.partner.net.PartnerDetailHttp;
import cn.dravelio.partner.bean.personal.main.UserReplyBean;
import cn.dravelio.partner.bean.personal.main.UserReplyListBean;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class PartnerDetailRightFragment extends BaseFragment {

    private int userId = 0;
    private int selfId = 0;

    private RecyclerView listView;
    private List<UserReplyBean> listData;
    private PartnerDetailRightRecyclerViewAdapter recyclerViewAdapter;

    private PartnerDetailHttp http = new PartnerDetailHttp();

    /**
     * Set through newInstance and not stored in the arguments; a fragment recreated by the system
     * takes it from its host in onCreateView.
     */
    private PartnerDetailActivity activity;

    private void setActivity(PartnerDetailActivity act){
        activity = act;
    }


    /**
     * The ids go into the arguments, which the system keeps when it recreates the fragment; the
     * activity is only held in a field.
     */
    public static PartnerDetailRightFragment newInstance(int userId, int selfId,PartnerDetailActivity act) {
        PartnerDetailRightFragment fragment = new PartnerDetailRightFragment();
        fragment.setActivity(act);
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        args.putInt("selfId", selfId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inserted at index 0 and announced as a single insertion, so the adapter animates one new row
     * instead of redrawing the whole list.
     */
    public void addUserReplyBean(UserReplyBean bean){
        listData.add(0,bean);
        recyclerViewAdapter.mNotifyItemInserted(0);
    }


    /**
     * The index must lie within listData, or remove throws IndexOutOfBoundsException.
     */
    public void deleteUserReply(int i){
        listData.remove(i);
        recyclerViewAdapter.mNotifyItemRemoved(i);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments must hold both keys, as newInstance sets them.
        userId = this.getArguments().getInt("userId");
        selfId = this.getArguments().getInt("selfId");

        listData = new ArrayList<>();

        listView = new RecyclerView(getContext());

        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Used when the fragment was recreated without newInstance, so the field is still null.
        if (activity == null && getActivity() instanceof PartnerDetailActivity) {
            activity = (PartnerDetailActivity) getActivity();
        }
        recyclerViewAdapter = new PartnerDetailRightRecyclerViewAdapter(listView, listData, userId,activity);
        recyclerViewAdapter.setOnLoadMoreListener(new RecyclerViewLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 最后一项可能是加载中的占位项
                int id = listData.size() - 1;
                if (listData.get(id) == null) {
                    id--;
                }
                getPersonalComment("" + listData.get(id).getId());
            }
        });
        // The first request uses an empty cursor and is made before the adapter is set on the
        // list.
        getPersonalComment("");
        listView.setAdapter(recyclerViewAdapter);

        return listView;
    }


    private void getPersonalComment(String str) {
        http.getPersonalComment("" + userId, str,getContext(), new BaseCallback(getContext()) {
            @Override
            public void onSuccess(String s) {
                // Only code "200" changes the list; any other code leaves the list and the adapter
                // state as they were.
                final UserReplyListBean listBean = JSON.parseObject(s, UserReplyListBean.class);
                if (listBean.getCode().equals("200")) {
                    // Posted to the view, so the list and adapter are changed on the main thread.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listData.addAll(listBean.getReplies());
                            // New items start at the old size and are announced as inserted. For
                            // example, 10 existing plus 5 new gives start 10 and count 5.
                            recyclerViewAdapter.mNotifyItemRangeInserted(listData.size()-listBean.getReplies().size(),listBean.getReplies().size());
                            // 3: 已全部加载, 1: 本次加载完成
                            if (listBean.isLast()) {
                                recyclerViewAdapter.setState(RecyclerViewLoadMoreAdapter.NO_MORE_DATA);
                            } else {
                                recyclerViewAdapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
                            }
                        }
                    },500);
                }
            }
        });
    }

}
