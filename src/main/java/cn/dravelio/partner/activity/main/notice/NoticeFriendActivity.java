/*
 * Shows grouped friend notifications, loading them all from NoticeDBHelper.getFriendList into
 * allData at start. It reveals them ten at a time through data, the list shared with the adapter.
 * A footer view loads the next page after a 500 ms delay and is hidden once the last item is
 * shown. Each page appended is marked read in the database in one transaction. The clear button,
 * after confirmation, drops the friend table and empties both lists.
 */
package cn.dravelio.partner.activity.main.notice;

import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.database.NotificationFriendDBBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class NoticeFriendActivity extends BaseActivity {

    /**
     * The number of rows appended per loadMore call.
     */
    private final int LoadNumber = 10;
    /**
     * The index of the next page to append. It advances only when a full page is added without
     * reaching the end.
     */
    private int page = 0;

    private Toolbar toolbar;
    private ListView listView;
    private Button clear;
    private NoticeFriendListAdapter adapter;

    private List<NotificationFriendDBBean> data;
    /**
     * allData holds every row read at start. data is the prefix already shown, and the adapter
     * reads it.
     */
    private List<NotificationFriendDBBean> allData;

    private TitleActionDialog dialog;
    private TextView loadMore;

    @Override
    protected void initLayout() {
        setContentView(R.layout.notice_friend_list_main);
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.notice_friend_list_main_toolbar);
        setSupportActionBar(toolbar);
        listView = (ListView) findViewById(R.id.notice_friend_list_main_listview);
        clear = (Button) findViewById(R.id.notice_friend_list_main_clear);

        data = new ArrayList<>();
        allData = new ArrayList<>();
        List<NotificationFriendDBBean> temp = new NoticeDBHelper().getFriendList();
        if (temp.size() > 0) {
            allData.addAll(temp);
        }

        adapter = new NoticeFriendListAdapter(NoticeFriendActivity.this, data);
        listView.setAdapter(adapter);
        loadMore = new TextView(this);
        loadMore.setText("点击查看更多");
        loadMore.setTextColor(0xff666666);
        loadMore.setPadding(0, DisplayUtil.dip2px(8), 0, DisplayUtil.dip2px(8));
        loadMore.setGravity(Gravity.CENTER);
        listView.addFooterView(loadMore);

        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The run re-checks isClickable when it fires, because reaching the last page sets
                // it false. Two quick taps before that both append, each taking the page current
                // when it runs.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadMore.isClickable()) {
                            loadMore();
                        }
                    }
                }, 500);
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows the confirmation dialog is not shown at all.
                if (allData.size() > 0) {
                    dialog = new TitleActionDialog();
                    dialog.setInit(new TitleActionDialog.Init() {
                        @Override
                        public void init(TextView title, TextView content, TextView enter, TextView cancel) {
                            content.setVisibility(View.GONE);
                            title.setText("是否清空消息?");

                            cancel.setText("取消");

                            enter.setText("清空");
                            enter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Drops the table and empties both lists. page, the footer
                                    // text and the footer's visibility are left as they were.
                                    new NoticeDBHelper().clearFriend();

                                    allData.clear();
                                    data.clear();
                                    adapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    dialog.show(NoticeFriendActivity.this);
                }
            }
        });

        // Shows the first page, or the no-notice text when allData is empty.
        loadMore();
    }

    private void loadMore() {
        if (allData.size() > 0) {
            // Worked example with 25 rows: rows 0–9 are shown and page becomes 1, then rows 10–19
            // and page 2, then 25 ≤ 30 adds rows 20–24 and hides the footer. With exactly 20 rows
            // the second call already hides it, so no empty page is ever requested.
            if (allData.size() <= (page + 1) * LoadNumber) {
                loadMore.setVisibility(View.GONE);
                loadMore.setClickable(false);
                //当前页 到 最后
                List<NotificationFriendDBBean> temp = allData.subList(page * LoadNumber, allData.size());
                data.addAll(temp);
                adapter.notifyDataSetChanged();
                setRead(temp);
            } else {
                List<NotificationFriendDBBean> temp = allData.subList(page * LoadNumber, (page + 1) * LoadNumber);
                data.addAll(temp);
                adapter.notifyDataSetChanged();
                setRead(temp);
                page++;
            }
        } else {
            // The footer stays visible and clickable, and each click only sets this text again.
            loadMore.setText("暂时没有好友通知!");
        }
    }

    private void setRead(List<NotificationFriendDBBean> temp) {
        List<NotificationFriendDBBean> updateList = new ArrayList<>();
        for (int i = 0; i < temp.size(); i++) {
            NotificationFriendDBBean bean = temp.get(i);
            // Only unread beans are changed and written. The objects are the same ones the adapter
            // holds, so their in-memory flag flips right away.
            if (bean.getIsRead() == 0) {
                bean.setIsRead(1);
                updateList.add(bean);
            }
        }
        if (updateList.size() > 0) {
            DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
            try {
                // One transaction for the whole batch. On a DbException, setTransactionSuccessful
                // is skipped, so the updates roll back while the in-memory beans keep isRead 1.
                // endTransaction runs after the catch, so it runs on both paths.
                manager.getDatabase().beginTransaction();
                for (int i = 0; i < updateList.size(); i++) {
                    manager.update(updateList.get(i));
                }
                manager.getDatabase().setTransactionSuccessful();
            } catch (DbException e) {
                e.printStackTrace();
            }
            manager.getDatabase().endTransaction();
        }
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void setView() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
