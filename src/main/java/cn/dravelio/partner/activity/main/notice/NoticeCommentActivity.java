/*
 * Lists comment-reply notices stored in the local database, ten at a time. initView loads every
 * stored reply into allData once, then loadMore copies the next page into data, which the adapter
 * displays, and marks the newly shown rows read in one transaction. A footer TextView requests
 * further pages. The clear button, after confirmation in a TitleActionDialog, deletes the stored
 * replies and empties both lists.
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
import cn.dravelio.partner.database.NotificationReplyDBBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class NoticeCommentActivity extends BaseActivity {

    private Toolbar toolbar;
    private ListView listView;
    private Button clear;

    /**
     * Page size: each loadMore call moves at most this many rows from allData into data.
     */
    private final int LoadNumber = 10;
    /**
     * Index of the next page to copy. It advances only when a full page was taken and more rows
     * remain.
     */
    private int page = 0;
    /**
     * Rows currently shown. The adapter is built on this list, so it must be changed in place.
     */
    private List<NotificationReplyDBBean> data;
    /**
     * All reply rows read from the database when the screen opens. Later pages are sliced from
     * this list, so the database is not queried again while paging.
     */
    private List<NotificationReplyDBBean> allData;
    private NoticeCommentListAdapter adapter;
    private TextView loadMore;

    private TitleActionDialog dialog;

    @Override
    protected void initLayout() {
        setContentView(R.layout.notice_comment_list_main);
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        toolbar = (Toolbar)findViewById(R.id.notice_comment_list_main_toolbar);
        setSupportActionBar(toolbar);

        listView = (ListView)findViewById(R.id.notice_comment_list_main_listview);
        clear = (Button)findViewById(R.id.notice_comment_list_main_clear);
        data = new ArrayList<>();
        allData = new ArrayList<>();
        List<NotificationReplyDBBean> temp = new NoticeDBHelper().getReplyList();
        if (temp.size()>0){
            allData.addAll(temp);
        }
        adapter = new NoticeCommentListAdapter(this,data);
        listView.setAdapter(adapter);

        loadMore = new TextView(this);
        loadMore.setText("点击查看更多");
        loadMore.setTextColor(0xff666666);
        loadMore.setPadding(0,DisplayUtil.dip2px(8.0F),0,DisplayUtil.dip2px(8.0F));
        loadMore.setGravity(Gravity.CENTER);
        listView.addFooterView(loadMore);

        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page loads after 500 ms, and only if the footer is still clickable. loadMore
                // disables the footer after the last page, so a second quick tap queued before
                // then does nothing.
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
                // With no stored replies the clear button does nothing and no dialog opens.
                if (allData.size()>0){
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
                                    // The database rows are deleted first. Then both in-memory
                                    // lists are emptied and the adapter is notified, so the screen
                                    // matches the cleared store.
                                    new NoticeDBHelper().clearReply();
                                    allData.clear();
                                    data.clear();
                                    adapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    dialog.show(NoticeCommentActivity.this);
                }
            }
        });

        // Shows the first page as soon as the screen opens.
        loadMore();
    }

    private void loadMore(){
        if (allData.size()>0){
            // Chooses whether this is the last page. With 25 rows: page 0 shows rows 0-9, page 1
            // shows rows 10-19, and page 2 sees 25 <= 30, shows rows 20-24 and hides the footer.
            // With exactly 20 rows, page 1 is already treated as last, so the footer never offers
            // an empty page.
            if (allData.size()<=(page+1)*LoadNumber){
                loadMore.setVisibility(View.GONE);
                loadMore.setClickable(false);
                // subList is a view over allData, and addAll copies its element references into
                // data. Both lists therefore hold the same bean objects, and setRead's flag
                // changes are visible through either list.
                List<NotificationReplyDBBean> temp = allData.subList(page*LoadNumber,allData.size());
                data.addAll(temp);
                adapter.notifyDataSetChanged();
                setRead(temp);
            }else {
                List<NotificationReplyDBBean> temp = allData.subList(page*LoadNumber,(page+1)*LoadNumber);
                data.addAll(temp);
                adapter.notifyDataSetChanged();
                setRead(temp);
                page++;
            }
        }else {
            // With nothing stored, the footer stays visible and clickable and shows this message.
            // Tapping it runs loadMore again and only resets the same text.
            loadMore.setText("暂时没有评论通知!");
        }
    }

    /**
     * Only beans still marked unread (isRead 0) are flagged in memory and written back. Rows that
     * were already read cause no database writes.
     */
    private void setRead(List<NotificationReplyDBBean> temp){
        List<NotificationReplyDBBean> updateList = new ArrayList<>();
        for (int i=0;i<temp.size();i++){
            NotificationReplyDBBean bean = temp.get(i);
            if (bean.getIsRead()==0){
                bean.setIsRead(1);
                updateList.add(bean);
            }
        }

        if (updateList.size()>0){
            DbManager dbManager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
            try {
                // All updates run in one transaction, and it is marked successful only if every
                // update finishes. After a DbException it ends unmarked and is rolled back, while
                // the in-memory beans stay flagged as read.
                dbManager.getDatabase().beginTransaction();
                for (int i=0;i<updateList.size();i++){
                    dbManager.update(updateList.get(i));
                }
                dbManager.getDatabase().setTransactionSuccessful();
            } catch (DbException e) {
                e.printStackTrace();
            }
            // Placed outside the try so the transaction is ended on both the success path and the
            // exception path.
            dbManager.getDatabase().endTransaction();
        }
    }

    @Override
    protected void setView() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes this screen. The item is still passed to the superclass
        // afterwards.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
