/*
 * Shows the stored team notifications in a list that grows ten at a time. initView loads every row
 * once through NoticeDBHelper into allData, and loadMore moves the next slice into data, the list
 * the adapter shares. It then marks that slice as read in the database through setRead. A footer
 * view asks for more rows, and the clear button wipes the team rows and both lists after the user
 * confirms in a dialog.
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
import cn.dravelio.partner.database.NotificationTeamDBBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class NoticeTeamActivity extends BaseActivity {
    private Toolbar toolbar;
    private ListView listView;
    private NoticeTeamListAdapter adapter;
    private List<NotificationTeamDBBean> data;
    private Button clear;
    private List<NotificationTeamDBBean> allData;
    private TitleActionDialog dialog;
    private TextView loadMore;
    /**
     * Slice size; page times this value gives the start index of the next slice.
     */
    private final int LoadNumber = 10;
    /**
     * Next slice index; only incremented after a full slice, and the final partial slice leaves it
     * unchanged.
     */
    private int page = 0;

    @Override
    protected void initLayout() {
        setContentView(R.layout.notice_team_list_main);
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.notice_team_list_main_toolbar);
        setSupportActionBar(toolbar);
        listView = (ListView) findViewById(R.id.notice_team_list_main_listview);
        clear = (Button) findViewById(R.id.notice_team_list_main_clear);
        // The adapter keeps this exact list, so changing it and then calling notifyDataSetChanged
        // updates the display.
        data = new ArrayList<>();
        allData = new ArrayList<>();
        List<NotificationTeamDBBean> temp = new NoticeDBHelper().getTeamList();
        if(temp.size()>0){
            allData.addAll(temp);
        }
        adapter = new NoticeTeamListAdapter(this,data);
        listView.setAdapter(adapter);
        loadMore = new TextView(this);
        loadMore.setText("点击查看更多");
        loadMore.setTextColor(0xff666666);
        loadMore.setPadding(0, DisplayUtil.dip2px(8), 0, DisplayUtil.dip2px(8));
        loadMore.setGravity(Gravity.CENTER);
        // The footer sits after the rows and turns into the empty-state message when there are no
        // team rows.
        listView.addFooterView(loadMore);
        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed load checks the footer's clickable flag, which the final
                        // slice sets to false, so taps that arrive after the last slice add
                        // nothing.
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
                // The confirm dialog is offered only when rows were loaded.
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
                                    new NoticeDBHelper().clearTeam();
                                    // allData is emptied together with the table so loadMore
                                    // cannot bring deleted rows back.
                                    allData.clear();
                                    data.clear();
                                    adapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    dialog.show(NoticeTeamActivity.this);
                }
            }
        });
        // Fills the first slice as soon as the screen is built.
        loadMore();
    }

    private void loadMore(){
        if(allData.size()>0){
            // With 15 rows, page 0 fails 15 <= 10 and adds 0..10, then page 1 passes 15 <= 20 and
            // adds 10..15 and hides the footer; 10 or fewer rows finish on the first call.
            if(allData.size()<=(page+1)*LoadNumber){
                loadMore.setVisibility(View.GONE);
                loadMore.setClickable(false);
                // The slice's bean references are copied into data, so data and allData hold the
                // same objects that setRead updates.
                List<NotificationTeamDBBean> temp = allData.subList(page*LoadNumber,allData.size());
                data.addAll(temp);
                adapter.notifyDataSetChanged();
                setRead(temp);
            }else{
                List<NotificationTeamDBBean> temp = allData.subList(page*LoadNumber,(page+1)*LoadNumber);
                data.addAll(temp);
                adapter.notifyDataSetChanged();
                setRead(temp);
                page++;
            }
        }else{
            loadMore.setText("暂时没有团队消息!");
        }
    }
    /**
     * Only beans whose read flag is 0 are switched to 1 and written back; a slice that is all read
     * touches no database.
     */
    private void setRead(List<NotificationTeamDBBean> temp){
        List<NotificationTeamDBBean> updateList = new ArrayList<>();
        for(int i=0;i<temp.size();i++){
            NotificationTeamDBBean bean = temp.get(i);
            if(bean.getIsRead()==0){
                bean.setIsRead(1);
                updateList.add(bean);
            }
        }
        if(updateList.size()>0){
            DbManager dbManager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
            try {
                // All updates run in one transaction that is marked successful only after the loop
                // finishes; on a DbException it is rolled back at endTransaction while the
                // in-memory flags stay at 1.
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
        // The toolbar's home button closes this screen.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
