/*
 * Shows the projects the user has collected, one page at a time, reusing ProjectListAdapter.
 * setView builds the adapter over data, hides its footer and asks for page 1; each later page is
 * requested by the adapter's load-more callback. A success is applied 500 ms later: the footer
 * state is chosen from isLast and the number of items already loaded, pageNum advances, and the
 * projects are appended and reported as an inserted range. A non-200 code only shows the server
 * message.
 */
package cn.dravelio.partner.activity.collection;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.collection.net.CollectionHttp;
import cn.dravelio.partner.activity.main.project.adapter.ProjectListAdapter;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.collection.CollectionProjectListBean;
import cn.dravelio.partner.bean.main.project.ProjectBean;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏-项目<br/>
 * <br/>
 *
 */
public class CollectionProjectActivity extends BaseActivity {
    //控件

    //标题栏
    private Toolbar toolbar;
    //列表
    private RecyclerView listView;
    //适配器
    private ProjectListAdapter adapter;
    //变量
    //页码
    private int pageNum = 1;
    //数据源
    private List<ProjectBean> data;
    //网络类
    private CollectionHttp http;
    @Override
    protected void initVariable() {
        http = new CollectionHttp();
        // Must exist before setView builds the adapter over it; each loaded page of projects is
        // appended to it.
        data = new ArrayList<>();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.collection_project_toolbar);
        // Making the toolbar the action bar sends its home item to onOptionsItemSelected.
        setSupportActionBar(toolbar);


        listView = (RecyclerView)findViewById(R.id.collection_project_listview);
    }

    @Override
    protected void setView() {
        //设置适配器
        adapter = new ProjectListAdapter(listView,data);
        listView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new RecyclerViewLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // The footer stays hidden until the first response sets its state.
        adapter.setState(RecyclerViewLoadMoreAdapter.HIDE);
        // Requests page 1, since pageNum starts at 1.
        loadMore();
    }

    /**
     * 加载更多<br/>
     * <br/>
     */
    private void loadMore(){
        /**
         * 加载数据
         */
        http.getCollectionProject(PartnerApplication.userInfo.getUserId(), pageNum + "", CollectionProjectActivity.this, new BaseCallback(this) {

            @Override
            public void onSuccess(String result) {
                // The page number was sent as a string; the response is parsed into
                // CollectionProjectListBean.
                final CollectionProjectListBean bean = JSON.parseObject(result, CollectionProjectListBean.class);
                if (bean.getCode().equals("200")) {
                    // new Handler() binds to the calling thread's Looper, so run executes on that
                    // same thread after 500 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //设置状态
                            if (bean.isLast()) {
                                // The size is taken before this page is appended. Worked example:
                                // a single last page of 6 projects sees a size of 0 and hides the
                                // footer. A last page after 30 loaded projects sees 30 and shows
                                // the no-more-data state.
                                if(data.size()<2){
                                    adapter.setState(RecyclerViewLoadMoreAdapter.HIDE);
                                }else{
                                    adapter.setState(RecyclerViewLoadMoreAdapter.NO_MORE_DATA);
                                }
                            } else {
                                // More pages remain, so the footer shows the load-more state and
                                // the adapter can call onLoadMore again.
                                adapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
                            }
                            // Moves to the next page only after a successful response.
                            pageNum++;
                            /**
                             * 加载数据
                             */
                            data.addAll(bean.getProjects());
                            // Reports only the newly added range. For example, 30 existing plus 10
                            // new projects inserts 10 items starting at position 30.
                            adapter.mNotifyItemRangeInserted(data.size() - bean.getProjects().size(), bean.getProjects().size());//局部刷新
                        }
                    }, 500);
                } else {
                    // The page number stays the same, so the next load-more asks for this page
                    // again.
                    showToast(bean.getMessage());
                }
            }
        });

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.collection_project);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the page, and the event still goes on to super.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
