/*
 * Shows the locally stored dynamic-reply notifications ten at a time. initView reads the whole
 * list once from NoticeDBHelper into allData. The adapter gets the separate list data, which
 * loadMore grows slice by slice from allData; setRead then marks the newly shown items as read in
 * the database. A footer row under the list loads the next slice. After confirmation, the
 * toolbar's clear button deletes these notifications from the database and empties both lists.
 */
package cn.dravelio.partner.activity.main.dynamic;

import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.notice.NoticeDBHelper;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.database.NotificationReplyDBBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DynamicNoticeActivity extends BaseActivity{

    /**
     * The page size used by loadMore; page counts the full slices already copied into data.
     */
    private final int LoadNumber = 10;
    private int page = 0;

    private Toolbar toolbar;
    private Button clear;
    private TextView loadMore;

    private ListView listView;

    /**
     * data is the same list instance the adapter shows and edits, while allData holds every
     * notification read at startup.
     */
    private List<NotificationReplyDBBean> data;
    private List<NotificationReplyDBBean> allData;
    private DynamicNoticeListviewAdapter adapter;
    private TitleActionDialog dialog;

    @Override
    protected void initLayout() {
        setContentView(R.layout.dynamic_notice);
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.main_home_fragment_dynamic_notic_toolbar);
        setSupportActionBar(toolbar);
        listView = (ListView) findViewById(R.id.main_home_fragment_dynamic_notic_listview);
        clear = (Button) findViewById(R.id.main_home_fragment_dynamic_notic_clear);
        data = new ArrayList<>();
        allData = new ArrayList<>();
        NoticeDBHelper dbHelper = new NoticeDBHelper();
        List<NotificationReplyDBBean> temp = dbHelper.getDynamicReplyList();
        if (temp.size() > 0) {
            allData.addAll(temp);
        }
        adapter = new DynamicNoticeListviewAdapter(this,data);
        listView.setAdapter(adapter);

        loadMore = new TextView(this);
        loadMore.setText("点击查看更多");
        loadMore.setTextColor(0xff666666);
        int padding = DisplayUtil.dip2px(8);
        loadMore.setPadding(0,padding,0,padding);
        loadMore.setGravity(Gravity.CENTER);
        listView.addFooterView(loadMore);

        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The load runs 500 ms after the tap, and only if the footer is still clickable.
                // The last-slice branch of loadMore turns clickability off without advancing page,
                // so loading again would append that final slice a second time.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadMore.isClickable()) {
                            loadMore();
                        }
                    }
                },500);
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing loaded the button does nothing. Otherwise a confirm dialog opens,
                // and its enter button clears the database table and both lists before redrawing.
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
                                    NoticeDBHelper dbHelper = new NoticeDBHelper();
                                    dbHelper.clearDynamicReply();
                                    allData.clear();
                                    data.clear();
                                    adapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    dialog.show(DynamicNoticeActivity.this);
                }
            }
        });

        // Shows the first slice at once, which also marks those items as read.
        loadMore();
    }

    // shows the next page of notices and marks them as read
    private void loadMore() {
        // A worked case with 23 items: page 0 copies items 0 to 10 and sets page to 1, and page 1
        // copies 10 to 20 and sets page to 2. Then 23 <= 30, so the rest (20 to 23) is copied and
        // the footer is hidden. With exactly 10 items, the first call already takes the last
        // branch.
        if (allData.size() > 0) {
            if (allData.size() <= (page+1)*LoadNumber) {
                loadMore.setVisibility(View.GONE);
                loadMore.setClickable(false);
                List<NotificationReplyDBBean> temp = allData.subList(page*LoadNumber,allData.size());
                data.addAll(temp);
                adapter.notifyDataSetChanged();
                setRead(temp);
            } else {
                List<NotificationReplyDBBean> temp = allData.subList(page*LoadNumber,(page+1)*LoadNumber);
                data.addAll(temp);
                adapter.notifyDataSetChanged();
                setRead(temp);
                page++;
            }
        } else {
            // With no notifications the footer becomes a message row. It stays clickable, and a
            // tap only sets this text again.
            loadMore.setText("暂时没有动态评论通知!");
        }
    }

    /**
     * Flags each unread bean in the slice (isRead 0 becomes 1) and writes only those beans back,
     * all in one transaction.
     */
    private void setRead(List<NotificationReplyDBBean> temp) {
        List<NotificationReplyDBBean> updateList = new ArrayList<>();
        for (int i=0;i<temp.size();i++){
            NotificationReplyDBBean bean = temp.get(i);
            if (bean.getIsRead() == 0) {
                bean.setIsRead(1);
                updateList.add(bean);
            }
        }
        if (updateList.size() > 0) {
            DbManager dbManager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
            try {
                dbManager.getDatabase().beginTransaction();
                for (int i = 0; i < updateList.size(); i++) {
                    dbManager.update(updateList.get(i));
                }
                dbManager.getDatabase().setTransactionSuccessful();
            } catch (DbException e) {
                e.printStackTrace();
            }
            // endTransaction sits outside the try, so it also runs after a DbException. In that
            // case setTransactionSuccessful was skipped and the batch is rolled back.
            dbManager.getDatabase().endTransaction();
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
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
