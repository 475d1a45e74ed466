/*
 * Shows a paged list of entrepreneurship articles in a RecyclerView, fetching one page at a time
 * through EntrepreneurshipHttp and appending each page to the list the adapter was built on.
 * setView needs the list from initVariable and the views from initView; it wires the adapter's
 * load-more callback to loadMore and then requests the first page itself. pageNum advances only
 * when a page with code "200" is applied, so a failed or rejected request leaves the next request
 * on the same page. A scroll listener toggles a back-to-top button, and leaving through finish
 * reports RESULT_OK to the caller.
 */
package cn.dravelio.partner.activity.collection;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.collection.adapter.EntrepreneurshipAdapter;
import cn.dravelio.partner.activity.collection.net.EntrepreneurshipHttp;
import cn.dravelio.partner.activity.search.SearchEntrepreneurshipActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.collection.EntrepreneurshipBean;
import cn.dravelio.partner.bean.collection.EntrepreneurshipListBean;
import cn.dravelio.partner.view.dialog.ProgressDialog;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 创业说列表
 */
public class EntrepreneurshipActivity extends BaseActivity {
    private Toolbar toolbar;
    private RecyclerView listView;
    private EntrepreneurshipAdapter adapter;
    /**
     * The adapter holds this same list instance, so loadMore appends to it in place and then
     * notifies only the inserted range.
     */
    private List<EntrepreneurshipBean> data;
    private ProgressDialog dialog;
    /**
     * One-based page number, sent as a string and incremented after each applied page.
     */
    private int pageNum = 1;

    private EntrepreneurshipHttp http;
    private Button topBotton;

    private ImageView search;

    @Override
    protected void initLayout() {
        setContentView(R.layout.entrepreneurship_list);
    }

    @Override
    protected void initVariable() {
        http = new EntrepreneurshipHttp();
        data = new ArrayList<>();
        dialog = new ProgressDialog();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.entrepreneurship_list_toolbar);
        setSupportActionBar(toolbar);

        listView = (RecyclerView) findViewById(R.id.entrepreneurship_list_listview);
        topBotton = (Button) findViewById(R.id.entrepreneurship_list_top);

        search = (ImageView) findViewById(R.id.search);
    }

    @Override
    protected void setView() {
        // The adapter wraps the shared list, so it needs no new data when pages arrive.
        adapter = new EntrepreneurshipAdapter(listView, data);
        listView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new RecyclerViewLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EntrepreneurshipActivity.this, SearchEntrepreneurshipActivity.class));
            }
        });

        topBotton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.scrollToPosition(0);
                topBotton.setVisibility(View.GONE);
            }
        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Visibility is decided only when scrolling stops: a last visible position of 9
                // shows the button, and 8 or less hides it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast requires the RecyclerView to use a LinearLayoutManager, or it
                    // throws ClassCastException.
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // 获取最后一个可见view的位置
                    int lastItem = manager.findLastVisibleItemPosition();
                    if (lastItem > 8) {
                        topBotton.setVisibility(View.VISIBLE);
                    } else {
                        topBotton.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The footer starts hidden so no load-more row shows before the first page returns.
        adapter.setState(RecyclerViewLoadMoreAdapter.HIDE);
        loadMore();
    }

    private void loadMore() {
        http.getEntrepreneurship(PartnerApplication.userInfo.getUserId(), pageNum + "",
                this, new BaseCallback(this) {
                    @Override
                    public void onSuccess(String result) {
                        final EntrepreneurshipListBean bean = JSON.parseObject(result, EntrepreneurshipListBean.class);
                        // On any other code the server message is shown and neither the list nor
                        // pageNum changes.
                        if (bean.getCode().equals("200")) {
                            // The page is applied after a 500 ms delay through a Handler rather
                            // than directly inside the callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // data.size() is read before this page is added, so it counts
                                    // only earlier pages; a last page arriving with an empty list
                                    // hides the footer, while a last page after earlier pages
                                    // shows the no-more-data state.
                                    if (bean.isLast()) {
                                        if (data.size() < 2) {
                                            adapter.setState(RecyclerViewLoadMoreAdapter.HIDE);
                                        } else {
                                            adapter.setState(RecyclerViewLoadMoreAdapter.NO_MORE_DATA);
                                        }
                                    } else {
                                        adapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
                                    }
                                    pageNum++;
                                    data.addAll(bean.getArticles());
                                    // The start index is the new size minus the page size: 10
                                    // items already loaded plus 10 new gives an insert at 10 with
                                    // a count of 10.
                                    adapter.mNotifyItemRangeInserted(data.size() - bean.getArticles().size(), bean.getArticles().size());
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
        int id = item.getItemId();
        // The toolbar home arrow closes the screen through finish, so the result is still set.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // The result is set before super.finish so every exit that goes through finish returns
        // RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }
}
