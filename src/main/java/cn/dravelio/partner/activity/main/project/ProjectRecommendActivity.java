/*
 * Lists recommended projects page by page, with an optional notice line above them. setView
 * attaches the adapter and listeners, then calls loadMore for the first page. Each loadMore asks
 * GetProjectHttp for the current page with the recommend flag "1". On code "200" it updates the
 * notice and its link; 500 ms later it sets the footer from isLast, advances page and appends the
 * new rows. Tapping the notice opens WebActivity with the stored link when one is present.
 */
package cn.dravelio.partner.activity.main.project;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.brown.WebActivity;
import cn.dravelio.partner.activity.main.project.adapter.ProjectListAdapter;
import cn.dravelio.partner.activity.main.project.net.GetProjectHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.main.project.ProjectBean;
import cn.dravelio.partner.bean.main.project.ProjectListBean;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ProjectRecommendActivity extends BaseActivity {
    //顶部Toolbar
    private Toolbar toolbar;
    /**
     * The notice line, hidden when the reply has no notice words.
     */
    private TextView message;
    //项目list
    private RecyclerView listview;
    //适配list
    private ProjectListAdapter adapter;
    //数据源
    private List<ProjectBean> data;

    //http
    private GetProjectHttp http;
    //当前消息的url
    private String noticUrl = "";
    //显示的界面数
    private int page = 1;
    //空布局
    private ImageView emptyview;

    @Override
    protected void initLayout() {
        setContentView(R.layout.project_recommend);
    }

    @Override
    protected void initVariable() {
        data = new ArrayList<>();
        http = new GetProjectHttp();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.project_recommend_toolbar);
        message = (TextView) findViewById(R.id.project_recommend_message);
        listview = (RecyclerView) findViewById(R.id.project_recommend_list);
        emptyview = (ImageView) findViewById(R.id.emptyview);
    }

    @Override
    protected void setView() {
        setSupportActionBar(toolbar);
        adapter = new ProjectListAdapter(listview, data);
        listview.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new RecyclerViewLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // noticUrl starts as "" and is set only when a notice arrives, so an empty value
                // means there is nothing to open.
                noticUrl = HttpUtil.checkNull(noticUrl);
                if(noticUrl.length()>0){
                    Intent intent = new Intent(ProjectRecommendActivity.this, WebActivity.class);
                    intent.putExtra("url", noticUrl);
                    startActivity(intent);
                }
            }
        });
        // The first request is sent before the footer is set to HIDE. The reply's runnable, which
        // runs at least 500 ms later, replaces HIDE with LOAD_MORE or NO_MORE_DATA.
        loadMore();
        adapter.setState(RecyclerViewLoadMoreAdapter.HIDE);
    }

    private void loadMore(){
        // A fixed recommend flag, sent with every page.
        String recommend = "1";
        http.getRecommendProject(PartnerApplication.userInfo.getUserId(), recommend, page + "", ProjectRecommendActivity.this, new BaseCallback(ProjectRecommendActivity.this) {
            @Override
            public void onSuccess(final String result) {
                final ProjectListBean bean = JSON.parseObject(result, ProjectListBean.class);
                if (bean.getCode().equals("200")) {
                    String notic = HttpUtil.checkNull(bean.getNoticeWords());
                    if(notic.length()>0){
                        message.setVisibility(View.VISIBLE);
                        message.setText(notic);
                        // The link is stored only together with visible notice words; when the
                        // notice is hidden, the previous link is kept.
                        noticUrl = HttpUtil.checkNull(bean.getNoticeLink());
                    }else{
                        message.setVisibility(View.GONE);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (HttpUtil.StringToInt(bean.getIsLast()) == 1) {
                                adapter.setState(RecyclerViewLoadMoreAdapter.NO_MORE_DATA);
                            }else {
                                adapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
                            }
                            // page advances only after a successful reply is applied, so a non-200
                            // reply leaves the same page for the next attempt.
                            page ++;
                            data.addAll(bean.getProjects());
                            // Inserts only the new rows at the end: with 10 items before and 10
                            // new ones, the start is 10 and the count is 10.
                            adapter.mNotifyItemRangeInserted(data.size() - bean.getProjects().size(), bean.getProjects().size());
                        }
                    }, 500);
                } else {
                    showToast(bean.getMessage());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
