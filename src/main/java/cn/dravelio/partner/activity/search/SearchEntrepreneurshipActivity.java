/*
 * Searches entrepreneurship articles for the signed-in user and lists them in a paged RecyclerView
 * with a load-more footer. The search button starts at page 1 with the typed word, and each
 * load-more asks for the next page of the last word searched. Replies with code "200" are applied
 * half a second later through a Handler, and any whose word is no longer current are dropped. Page
 * 1 replaces the list and later pages append to it. An empty list swaps the list for a no-data
 * image.
 */
package cn.dravelio.partner.activity.search;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.collection.adapter.EntrepreneurshipAdapter;
import cn.dravelio.partner.activity.search.net.SearchHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.collection.EntrepreneurshipBean;
import cn.dravelio.partner.bean.collection.EntrepreneurshipListBean;
import cn.dravelio.partner.utils.ViewUtil;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class SearchEntrepreneurshipActivity extends BaseActivity {
    private Toolbar toolbar;
    private EditText searchEditText;
    private TextView searchTextView;
    private RecyclerView recyclerView;
    private ImageView emptyView;
    private EntrepreneurshipAdapter adapter;
    /**
     * Backing list shared with the adapter. It is cleared and appended in place and never
     * replaced, so the adapter always sees the current items.
     */
    private List<EntrepreneurshipBean> data;

    private SearchHttp http;

    private String key = "";
    /**
     * Last page requested. Load-more increments it before asking, so after page 1 the next request
     * is page 2.
     */
    private int page = 1;


    @Override
    protected void initLayout() {
        setContentView(R.layout.search_entrepreneurship);
    }

    @Override
    protected void initVariable() {
        http = new SearchHttp();
        data = new ArrayList<>();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.search_main_toolbar);
        searchTextView = (TextView) findViewById(R.id.search_main_search_textview);
        searchEditText = (EditText) findViewById(R.id.search_main_search_edittext);
        recyclerView = (RecyclerView) findViewById(R.id.listview);
        emptyView = (ImageView) findViewById(R.id.emptyview);
    }

    @Override
    protected void setView() {
        setSupportActionBar(toolbar);
        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp = searchEditText.getText().toString();
                // A new search from the button always restarts at page 1, which later clears the
                // old results.
                if (temp.length()==0){
                    showToast("请输入关键字");
                }else{
                    search(temp,1);
                }
            }
        });
        // The adapter needs the RecyclerView found in initView, so it cannot be made any earlier.
        adapter = new EntrepreneurshipAdapter(recyclerView, data);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new RecyclerViewLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the stored key, not the box text. Editing the box without pressing search
                // does not change what further pages match.
                search(key,++page);
            }
        });
    }

    /**
     *
     * 搜索功能
     *
     * @param text 关键字
     * @param page 页码
     */
    private void search(String text,int page) {
        // Load-more continues from this field; the delayed callback uses the page of its own
        // request.
        this.page = page;
        // These copies are taken before the call, so the delayed reply can compare its own word
        // against the key field at the time it runs.
        final int requestPage = page;
        final String requestKey = text;
        key = text;
        ViewUtil.hideKeyboard(this);
        // The page is sent as a decimal string. The user id is read from
        // PartnerApplication.userInfo, which must be set before any search.
        http.searchEntrepreneurship(PartnerApplication.userInfo.getUserId(), "" + page, text, this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                final EntrepreneurshipListBean bean = JSON.parseObject(result, EntrepreneurshipListBean.class);
                if (bean.getCode().equals("200")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If the user searched another word within the delay, this reply is
                            // stale and changes nothing. A repeat of the same word still passes.
                            if (!requestKey.equals(key)) {
                                return;
                            }
                            // Only the first page of a search clears the list and scrolls to the
                            // top. For example, replies for pages 2 and 3 append behind it.
                            if (requestPage == 1) {
                                data.clear();
                                recyclerView.scrollToPosition(0);
                            }
                            data.addAll(bean.getArticles());
                            // The size is read after this page is added. Last page with fewer
                            // than 2 items gives state 4, other last pages give 3, and more pages
                            // give 1.
                            if (bean.isLast()) {
                                if (data.size() < 2) {
                                    adapter.setState(RecyclerViewLoadMoreAdapter.HIDE);
                                } else {
                                    adapter.setState(RecyclerViewLoadMoreAdapter.NO_MORE_DATA);
                                }
                            } else {
                                adapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
                            }
                            // Zero items, such as a first page that is also the last and holds no
                            // articles, hides the list and shows the no-data image instead.
                            if (data.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data));
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }, 500);
                } else {
                    // Any code other than "200" only shows the reply's message; the list and
                    // footer stay as they were.
                    showToast(bean.getMessage());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes the screen, and the item is still passed on to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
