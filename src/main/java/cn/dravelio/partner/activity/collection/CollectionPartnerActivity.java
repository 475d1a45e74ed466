/*
 * Shows the partners the user has collected, one page at a time, reusing PartnerListAdapter.
 * setView builds the adapter over data, hides its footer and requests page 1; after that the
 * adapter's load-more callback triggers each request. On success the response is applied 500 ms
 * later: the footer state is chosen from isLast and the number of items already held, pageNum
 * advances, and the users are appended and reported as an inserted range. A non-200 code shows the
 * server message as a toast.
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
import cn.dravelio.partner.activity.partner.main.adapter.PartnerListAdapter;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.collection.CollectionPartnerListBean;
import cn.dravelio.partner.bean.main.partner.PartnerUserBean;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏-合伙人<br/>
 * <br/>
 *
 */
public class CollectionPartnerActivity extends BaseActivity {
    //控件
    //标题栏
    private Toolbar toolbar;
    //列表
    private RecyclerView listView;
    //适配器
    private PartnerListAdapter adapter;
    //变量
    //页码
    private int pageNum = 1;
    //数据源
    private List<PartnerUserBean> data;
    //网络类
    private CollectionHttp http;


    @Override
    protected void initVariable() {
        http = new CollectionHttp();
        // Created in initVariable so it exists before setView builds the adapter over it; each
        // loaded page is appended to it.
        data = new ArrayList<>();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.collection_partner_toolbar);
        // Making the toolbar the action bar sends its home item to onOptionsItemSelected.
        setSupportActionBar(toolbar);

        listView = (RecyclerView) findViewById(R.id.collection_partner_listview);
    }

    @Override
    protected void setView() {
        //设置适配器
        adapter = new PartnerListAdapter(listView,data);
        listView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new RecyclerViewLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // The footer is hidden until a response decides its state.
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
        http.getCollectionPartner(PartnerApplication.userInfo.getUserId(), pageNum + "", CollectionPartnerActivity.this, new BaseCallback(this) {

            @Override
            public void onSuccess(String result) {
                // The page number was sent as a string; the response is parsed into
                // CollectionPartnerListBean.
                final CollectionPartnerListBean bean = JSON.parseObject(result, CollectionPartnerListBean.class);
                if (bean.getCode().equals("200")) {
                    // new Handler() binds to the calling thread's Looper, so run executes on that
                    // same thread after 500 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //设置状态
                            if (bean.isLast()) {
                                // Counts only earlier pages, because the append happens below.
                                // Worked example: one last page of 8 users finds a size of 0, so
                                // the footer is hidden. A last page arriving after 20 users finds
                                // 20, so it shows the no-more-data state.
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
                            // Incremented only on success, so the next request asks for the
                            // following page.
                            pageNum++;
                            /**
                             * 加载数据
                             */
                            data.addAll(bean.getUsers());
                            // The insert range starts at the old size. For example, 20 existing
                            // plus 10 new users inserts 10 items starting at position 20.
                            adapter.mNotifyItemRangeInserted(data.size() - bean.getUsers().size(), bean.getUsers().size());//局部刷新
                        }
                    }, 500);
                } else {
                    // pageNum is left unchanged, so the next load-more asks for the same page
                    // again.
                    showToast(bean.getMessage());
                }
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.collection_partner);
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
