/*
 * Shows the user's collection summary: three rows that open the project, partner and article
 * collection lists, each with a count label. setView fetches the counts for the logged-in user id
 * during creation, and every onResume fetches them again, so coming back from a list page
 * refreshes them. On first launch both calls run, so two count requests are sent. The toolbar home
 * item or a rightward fling from the left edge closes the page.
 */
package cn.dravelio.partner.activity.collection;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.collection.net.CollectionHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.collection.CollectionCountBean;

import com.alibaba.fastjson.JSON;

/**
 * 收藏<br/>
 * <br/>
 *
 */
public class CollectionActivity extends BaseActivity {
    //控件
    //标题
    private Toolbar toolbar;
    //项目
    private RelativeLayout project;
    //合伙人
    private RelativeLayout partner;
    //创业说
    private RelativeLayout entrepreneurship;

    /**
     * This label and the two below it stay as the layout sets them until a count request succeeds.
     */
    private TextView projectCount;

    private TextView partnerCount;

    private TextView entrepreneurshipCount;

    //变量
    //网络类
    private CollectionHttp http;



    @Override
    protected void initVariable() {
        http = new CollectionHttp();
    }

    @Override
    protected void initView() {
        // Turns on BaseActivity's edge-swipe detection; the swipe lands in setRightEvent at the
        // end of this class.
        addRightLeftEvent(true);

        toolbar = (Toolbar)findViewById(R.id.collection_toolbar);
        // Making the toolbar the action bar sends its home item to onOptionsItemSelected.
        setSupportActionBar(toolbar);
        project = (RelativeLayout)findViewById(R.id.collection_project);
        partner = (RelativeLayout)findViewById(R.id.collection_partner);
        entrepreneurship = (RelativeLayout)findViewById(R.id.collection_entrepreneurship_say);
        projectCount = (TextView)findViewById(R.id.collection_project_count);
        partnerCount = (TextView)findViewById(R.id.collection_partner_count);
        entrepreneurshipCount = (TextView)findViewById(R.id.collection_entrepreneurship_count);
    }

    @Override
    protected void setView() {
        //设置各个点击事件
        project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CollectionActivity.this,CollectionProjectActivity.class));
            }
        });

        partner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CollectionActivity.this,CollectionPartnerActivity.class));
            }
        });

        entrepreneurship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CollectionActivity.this,CollectionEntrepreneurshipActivity.class));
            }
        });

        // The first count request is made here, after the click listeners are set.
        refresh();
    }

    /**
     * 刷新<br/>
     * <br/>
     */
    private void refresh(){
        /**
         * 获取收藏的数量
         */
        http.getCollectionCount(PartnerApplication.userInfo.getUserId(), this, new BaseCallback(this){

            @Override
            public void onSuccess(String result) {
                // The code is compared as the string "200". For example, a projectCount of 5
                // becomes 共5个项目. Any other code shows the server's message as a toast and leaves
                // the labels unchanged.
                CollectionCountBean countBean = JSON.parseObject(result,CollectionCountBean.class);
                if(countBean.getCode().equals("200")){
                    projectCount.setText("共"+countBean.getProjectCount()+"个项目");
                    partnerCount.setText("共"+countBean.getUserCount()+"位合伙人");
                    entrepreneurshipCount.setText("共"+countBean.getArticleCount()+"篇文章");
                }else{
                    showToast(countBean.getMessage());
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again each time the page becomes visible, including on return from one of the
        // three list pages.
        refresh();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.collection);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the page, and the event still goes on to super.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void setRightEvent() {
        // An edge swipe closes the page, just like the home item.
        finish();
    }
}
