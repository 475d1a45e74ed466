/*
 * Shows the stored project notifications in a list that grows ten at a time. initView reads every
 * row once through NoticeDBHelper into allData, and loadMore copies the next slice into data, the
 * list the adapter draws. loadMore also marks that slice as read in the database through setRead.
 * A footer view asks for the next slice, and the clear button deletes all project rows and empties
 * both lists after the user confirms in a dialog.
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
import cn.dravelio.partner.database.NotificationProjectDBBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class NoticeProjectActivity extends BaseActivity{
    private Toolbar toolbar;
    private ListView listView;
    private NoticeProjectListAdapter adapter;
    private List<NotificationProjectDBBean> data;
    private Button clear;
    private List<NotificationProjectDBBean> allData;
    private TitleActionDialog dialog;
    /**
     * Number of rows added per slice; the slice bounds in loadMore are multiples of it.
     */
    private final int LoadNumber = 10;
    /**
     * Index of the next slice to show; it only advances after a full slice, so the last partial
     * slice never moves it.
     */
    private int page = 0;
    private TextView loadMore;

    @Override
    protected void initLayout() {
        setContentView(R.layout.notice_project_list_main);
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.notice_project_list_main_toolbar);
        setSupportActionBar(toolbar);
        listView = (ListView) findViewById(R.id.notice_project_list_main_listview);
        clear = (Button) findViewById(R.id.notice_project_list_main_clear);
        // data starts empty and is handed to the adapter as the same instance, so adding or
        // clearing here followed by notifyDataSetChanged is what changes the visible rows.
        data = new ArrayList<>();
        allData = new ArrayList<>();
        List<NotificationProjectDBBean> temp = new NoticeDBHelper().getProjectList();
        if(temp.size()>0){
            allData.addAll(temp);
        }
        adapter = new NoticeProjectListAdapter(this,data);
        listView.setAdapter(adapter);
        loadMore = new TextView(this);
        loadMore.setText("点击查看更多");
        loadMore.setTextColor(0xff666666);
        loadMore.setPadding(0, DisplayUtil.dip2px(8), 0, DisplayUtil.dip2px(8));
        loadMore.setGravity(Gravity.CENTER);
        // The footer sits below the item rows and doubles as the empty-state message when there
        // are no rows.
        listView.addFooterView(loadMore);
        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The load runs 500 ms after the tap and first checks that the footer is still
                // visible, so a tap made just before the final slice hid the footer adds nothing.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(loadMore.getVisibility()==View.VISIBLE){
                            loadMore();
                        }
                    }
                }, 500);
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing loaded, the tap does nothing and no dialog is built.
                if(allData.size()>0){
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
                                    new NoticeDBHelper().clearProject();
                                    // allData is cleared along with the table, so a later loadMore
                                    // finds it empty and cannot add the deleted rows back.
                                    allData.clear();
                                    data.clear();
                                    adapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    dialog.show(NoticeProjectActivity.this);
                }
            }
        });
        // Shows the first slice right away; with no rows it only changes the footer text.
        loadMore();
    }

    private void loadMore(){
        // When empty, the footer stays visible and shows the no-messages text in place of the
        // more-items prompt.
        if(allData.size()>0){
            // Last-slice test: with 25 rows, page 0 gives 0..10 and page 1 gives 10..20, then at
            // page 2 25 <= 30 holds, so 20..25 is added and the footer is hidden; with exactly 10
            // rows the first call already takes this branch.
            if(allData.size()<=(page+1)*LoadNumber){
                loadMore.setVisibility(View.GONE);
                loadMore.setClickable(false);
                // subList is a view on allData and addAll copies its references, so the beans in
                // data and allData are the same objects that setRead then changes.
                List<NotificationProjectDBBean> temp = allData.subList(page*LoadNumber,allData.size());
                data.addAll(temp);
                adapter.notifyDataSetChanged();
                setRead(temp);
            }else{
                List<NotificationProjectDBBean> temp = allData.subList(page*LoadNumber,(page+1)*LoadNumber);
                data.addAll(temp);
                adapter.notifyDataSetChanged();
                setRead(temp);
                page++;
            }
        }else{
            loadMore.setText("暂时没有项目消息!");
        }

    }
    /**
     * Sets the read flag to 1 in memory on each unread bean of the slice, then writes only those
     * beans back; beans already read cause no database work.
     */
    private void setRead(List<NotificationProjectDBBean> temp){
        List<NotificationProjectDBBean> updateList = new ArrayList<>();
        for(int i=0;i<temp.size();i++){
            NotificationProjectDBBean bean = temp.get(i);
            if(bean.getIsRead()==0){
                bean.setIsRead(1);
                updateList.add(bean);
            }
        }
        if(updateList.size()>0){
            DbManager dbManager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
            try {
                // The updates share one transaction, and setTransactionSuccessful is reached only
                // when every update succeeds; after a DbException, endTransaction rolls the writes
                // back while the in-memory flags stay at 1.
                dbManager.getDatabase().beginTransaction();
                for(int i=0;i<updateList.size();i++){
                    dbManager.update(updateList.get(i));
                }
                dbManager.getDatabase().setTransactionSuccessful();
            } catch (DbException e) {
                e.printStackTrace();
            }
            dbManager.getDatabase().endTransaction();
        }
    }

    @Override
    protected void setView() {

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen; other items fall through to the base
        // handling.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
