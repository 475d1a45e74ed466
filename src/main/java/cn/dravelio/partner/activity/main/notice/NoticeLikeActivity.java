/*
 * Lists like notifications stored locally and reveals them ten at a time through a footer that
 * loads the next page. initView reads the whole list into allData once, then loadMore copies
 * slices of it into data, the list the adapter shows, and marks each revealed item as read in the
 * database. After confirmation, the clear button deletes all like notifications from the database
 * and empties both lists. The adapter holds data by reference, so each change here is followed by
 * notifyDataSetChanged.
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
import cn.dravelio.partner.database.NotificationLikeDBBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class NoticeLikeActivity extends BaseActivity {

    private Toolbar toolbar;
    private Button clear;
    private TextView loadMore;

    private ListView listView;

    private NoticeLikeListAdapter adapter;
    private List<NotificationLikeDBBean> data;
    private List<NotificationLikeDBBean> allData;

    private TitleActionDialog dialog;

    /**
     * Page size; page counts the full pages already copied into data.
     */
    private final int LoadNumber = 10;
    private int page = 0;

    @Override
    protected void initLayout() {
        setContentView(R.layout.notice_like_list_main);
    }

    @Override
    protected void initView() {

        toolbar = (Toolbar) findViewById(R.id.notice_like_list_main_toolbar);
        setSupportActionBar(toolbar);
        listView = (ListView) findViewById(R.id.notice_like_list_main_listview);
        clear = (Button) findViewById(R.id.notice_like_list_main_clear);

        data = new ArrayList<>();
        allData = new ArrayList<>();

        // Read once; later pages are sliced from this snapshot, not queried again.
        List<NotificationLikeDBBean> temp = new NoticeDBHelper().getLikeList();
        if (temp.size() > 0) {
            allData.addAll(temp);
        }

        adapter = new NoticeLikeListAdapter(this, data);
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
                // The load runs half a second after the tap, and isClickable is checked when it
                // runs, so a tap queued before the last page appeared does nothing.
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
                // The dialog opens only when something was loaded; with allData empty the button
                // does nothing.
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
                                    new NoticeDBHelper().clearLike();
                                    allData.clear();
                                    data.clear();
                                    adapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    dialog.show(NoticeLikeActivity.this);
                }

            }
        });

        loadMore();

    }

    private void loadMore() {
        if (allData.size() > 0) {
            // Example with 23 items: calls at page 0 and 1 copy items 0–9 and 10–19, and page
            // becomes 2; at page 2, 23 <= 30, so items 20–22 are copied and the footer is hidden
            // and made unclickable, which ends paging.
            if (allData.size() <= (page + 1) * LoadNumber) {
                loadMore.setVisibility(View.GONE);
                loadMore.setClickable(false);
                // subList is a view of allData; addAll copies its elements into data, and the same
                // view is passed to setRead.
                List<NotificationLikeDBBean> temp = allData.subList(page * LoadNumber, allData.size());
                data.addAll(temp);
                adapter.notifyDataSetChanged();
                setRead(temp);
            } else {
                List<NotificationLikeDBBean> temp = allData.subList(page * LoadNumber, (page + 1) * LoadNumber);
                data.addAll(temp);
                adapter.notifyDataSetChanged();
                setRead(temp);
                page++;
            }
        } else {
            // With nothing stored the footer stays visible and clickable with the empty message,
            // and a later tap reaches this branch again.
            loadMore.setText("暂时没有点赞消息!");
        }
    }

    /**
     * Only unread items are changed, in memory and in the database, so items already read cause no
     * write.
     */
    private void setRead(List<NotificationLikeDBBean> temp) {
        List<NotificationLikeDBBean> updateList = new ArrayList<>();
        for (int i = 0; i < temp.size(); i++) {
            NotificationLikeDBBean bean = temp.get(i);
            if (bean.getIsRead() == 0) {
                bean.setIsRead(1);
                updateList.add(bean);
            }
        }
        if (updateList.size() > 0) {
            DbManager db = x.getDb(PartnerApplication.getInstance().getDaoConfig());
            try {
                // All updates share one transaction; if any update throws,
                // setTransactionSuccessful is skipped and endTransaction rolls them all back.
                db.getDatabase().beginTransaction();
                for (int i = 0; i < updateList.size(); i++) {
                    db.update(updateList.get(i));
                }
                db.getDatabase().setTransactionSuccessful();
            } catch (DbException e) {
                e.printStackTrace();
            }
            db.getDatabase().endTransaction();
        }

    }

    @Override
    protected void setView() {

    }

    @Override
    protected void initVariable() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
