/*
 * Shows the user's collected articles one page at a time in a RecyclerView. setView builds the
 * adapter over data, hides its footer and requests page 1; every later request comes from the
 * adapter's load-more callback. A successful response is applied 500 ms later: the footer state is
 * chosen from isLast and how many items are already loaded, pageNum moves on, and the new articles
 * are appended and reported as an inserted range. A non-200 code shows the server message and
 * leaves the page number unchanged.
 */
package cn.dravelio.partner.activity.collection;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.collection.adapter.EntrepreneurshipAdapter;
import cn.dravelio.partner.activity.collection.net.CollectionHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.collection.EntrepreneurshipBean;
import cn.dravelio.partner.bean.collection.EntrepreneurshipListBean;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏-创业说<br/>
 * <br/>
 *
 */
public class CollectionEntrepreneurshipActivity extends BaseActivity {
    //控件
    //标题栏
    private Toolbar toolbar;
    //列表
    private RecyclerView listView;
    //适配器
    private EntrepreneurshipAdapter adapter;
    //变量
    //页码
    private int pageNum = 1;
    //数据源
    private List<EntrepreneurshipBean> data;
    //网络类
    private CollectionHttp http;

    @Override
    protected void initVariable() {
        http = new CollectionHttp();
        // Created before setView builds the adapter over it; each later page is appended to this
        // list.
        data = new ArrayList<>();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar)findViewById(R.id.entrepreneurship_list_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("创业说收藏");

        listView = (RecyclerView)findViewById(R.id.entrepreneurship_list_listview);
        //收藏的文章不搜索, 隐藏布局里创业说列表的搜索图标
        findViewById(R.id.search).setVisibility(View.GONE);
    }

    @Override
    protected void setView() {
        //设置适配器
        adapter = new EntrepreneurshipAdapter(listView,data);
        listView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new RecyclerViewLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // The footer stays hidden until the first page arrives.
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
        http.getCollectionEntrepreneurship(PartnerApplication.userInfo.getUserId(), pageNum + "", CollectionEntrepreneurshipActivity.this, new BaseCallback(this) {

            @Override
            public void onSuccess(String result) {
                // The page number is sent as a string; the response is parsed into
                // EntrepreneurshipListBean.
                final EntrepreneurshipListBean bean = JSON.parseObject(result, EntrepreneurshipListBean.class);
                if (bean.getCode().equals("200")) {
                    // new Handler() binds to the calling thread's Looper, so run executes on that
                    // same thread after 500 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //设置状态
                            if (bean.isLast()) {
                                // data.size() is read before this page is appended, so only
                                // earlier pages count. Worked example: if page 1 is also the last
                                // page and holds 10 articles, the size is still 0, so the footer
                                // is hidden instead of showing "no more".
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
                            // Advances before the next request so the next load-more asks for the
                            // following page.
                            pageNum++;
                            /**
                             * 加载数据
                             */
                            data.addAll(bean.getArticles());
                            // The insert start is the new size minus this page's size. For
                            // example, 10 loaded plus 10 new gives an insert at position 10 with a
                            // count of 10.
                            adapter.mNotifyItemRangeInserted(data.size() - bean.getArticles().size(), bean.getArticles().size());//局部刷新
                        }
                    }, 500);
                } else {
                    // pageNum is not advanced, so the next load-more asks for the same page again.
                    showToast(bean.getMessage());
                }
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.entrepreneurship_list);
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
