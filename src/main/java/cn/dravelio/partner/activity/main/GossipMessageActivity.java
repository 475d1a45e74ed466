/*
 * Lists the gossip messages kept in the local store for the current user, one page at a time.
 * onCreate builds the views and the adapter, then loads page 1. Pulling up from the end of the
 * list runs GetDataTask, which advances pageNum and then appends the next page on the main thread.
 * The confirm button of the clear dialog empties both the shown list and the store.
 */
package cn.dravelio.partner.activity.main;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.adapter.GossipMessageAdapter;
import cn.dravelio.partner.database.GossipDAO;
import cn.dravelio.partner.library.PullToRefreshBase;
import cn.dravelio.partner.library.PullToRefreshListView;
import cn.dravelio.partner.model.Gossip;
import cn.dravelio.partner.utils.Config;

import java.util.ArrayList;

/**
 * 八卦消息界面
 */
public class GossipMessageActivity extends BaseActivity {
    private RelativeLayout gossip_message_title;
    private RelativeLayout back;
    private PullToRefreshListView gossip_message_listview;
    private GossipMessageAdapter mAdapter;
    /**
     * Shared with the adapter; pages are appended in the order they load, and each page is added
     * in reverse.
     */
    private ArrayList<Gossip> gossipList=new ArrayList<Gossip>();
    /**
     * Replaced on every page load; the clear dialog deletes through the one created last.
     */
    private GossipDAO gd;
    /**
     * Page last loaded; it starts at 1 and grows by one on each pull from the end.
     */
    private int pageNum=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gossip_message_page);
        setTitleBar(this, R.id.gossip_message_title, false, true, R.drawable.back_bg, "创场八卦",false,
                "", false, R.drawable.icon_bg,false,"");
        initViews();
        initData();
        // initData must already have created mAdapter, because isUpdate true makes getListData
        // notify it.
        getListData(pageNum,true);

    }

    /**
     * Appends one page from the local store in reverse order, so its last item is shown first.
     * isUpdate is false when called from the task's onPostExecute, which refreshes the adapter
     * itself.
     */
    private void getListData(int pageNum,boolean isUpdate) {
        gd=new GossipDAO(this);
        ArrayList<Gossip> tempList = gd.getMessageList(Config.getUserId(),pageNum);
        // For example, a page returned as [a, b, c] after rows already shown is added as c, b, a
        // at the end of the list.
        for(int i=tempList.size()-1;i>=0;i--){
            Gossip gossip=tempList.get(i);
            gossipList.add(gossip);
        }
        if(isUpdate) {
            mAdapter.notifyDataSetChanged();
        }

    }

    private void initViews() {
        gossip_message_title=(RelativeLayout) findViewById(R.id.gossip_message_title);
        back=(RelativeLayout) gossip_message_title.findViewById(R.id.title_left_rl);
        gossip_message_listview=(PullToRefreshListView) findViewById(R.id.gossip_message_listview);
    }

    private void initData() {
        back.setOnClickListener(this);
        mAdapter=new GossipMessageAdapter(this, gossipList);
        // Only pulling from the end triggers loading; the pull-down callback is left empty.
        gossip_message_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        RelativeLayout emptyView = null;
        LayoutInflater inflate = LayoutInflater.from(this);
        emptyView = (RelativeLayout) inflate.inflate(R.layout.without_msg_view, null);
        // Shown in place of the list while the adapter has no rows, including after the list is
        // cleared.
        gossip_message_listview.setEmptyView(emptyView);
        ListView actualList = gossip_message_listview.getRefreshableView();
        actualList.setAdapter(mAdapter);
        gossip_message_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_rl:
                finish();
                break;
            case R.id.title_right_rl:
                AlertDialog dialog=new AlertDialog.Builder(v.getContext()).create();
                showTipsClearWindow(dialog);
                break;

        }
    }
    /**
     * Builds the confirm dialog for clearing all messages. The buttons are looked up only after
     * setContentView, because the layout exists in the dialog window only from that point.
     */
    public void showTipsClearWindow(AlertDialog dialog) {
        dialog.show();
        dialog.getWindow().setContentView(R.layout.show_clear_tips_window);
        dialog.getWindow().findViewById(R.id.cancel)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.getWindow().findViewById(R.id.trust)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Empties the screen and notifies the adapter, then deletes every stored
                        // message through gd.
                        gossipList.clear();
                        mAdapter.notifyDataSetChanged();
                        gd.deleteAll();
                    }
                });
    }

    /**
     * doInBackground only waits briefly and advances pageNum; the store is read in onPostExecute
     * on the main thread, so the list and the adapter change on the same thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // An interrupted sleep is ignored and the page still advances.
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
            pageNum++;
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // The list grows on the main thread, right before the adapter is told.
            getListData(pageNum,false);
            mAdapter.notifyDataSetChanged();
            // Call onRefreshComplete when the list has been refreshed.
            gossip_message_listview.onRefreshComplete();

            super.onPostExecute(result);
        }
    }

}
