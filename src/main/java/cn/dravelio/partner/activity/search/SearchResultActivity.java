/*
 * Shows paged search results for one keyword, either partners (type 1) or projects (type 2), as
 * set by the "type" and "key" extras from the screen that opened it. A fresh search resets the
 * page to 0 and loads it behind a progress dialog. Load-more requests the current page, and the
 * page advances only when a reply is applied. Replies with code "200" are applied half a second
 * later through a Handler and dropped if the page or key changed in the meantime. Only the adapter
 * and list for the chosen type are created, so the other type's fields stay null for the life of
 * the screen.
 */
package cn.dravelio.partner.activity.search;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.project.adapter.ProjectListAdapter;
import cn.dravelio.partner.activity.partner.main.adapter.PartnerListAdapter;
import cn.dravelio.partner.activity.search.net.SearchHttp;
import cn.dravelio.partner.bean.main.partner.PartnerListBean;
import cn.dravelio.partner.bean.main.partner.PartnerUserBean;
import cn.dravelio.partner.bean.main.project.ProjectBean;
import cn.dravelio.partner.bean.main.project.ProjectListBean;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ViewUtil;
import cn.dravelio.partner.view.dialog.ProgressDialog;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 找伙伴搜索结果页
 *
 * 查询两种类型:
 *     1.伙伴
 *     2.项目
 *
 * 采用 partnerListAdapter (伙伴集合适配器)
 *
 * 采用 projectListAdapter (项目集合适配器)
 */
public class SearchResultActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView searchTextView;
    private EditText searchEditText;
    //界面显示
    private RecyclerView recyclerView;
    //适配器
    private PartnerListAdapter partnerListAdapter;
    //伙伴集合
    private List<PartnerUserBean> partnerListData;
    //项目集合
    private List<ProjectBean> projectListData;

    private ProjectListAdapter projectListAdapter;
    //等待圈
    private ProgressDialog progressDialog;

    //当前页码
    private int page;
    /**
     * Keyword of the current search. Both load paths compare a reply's keyword against it before
     * applying the reply.
     */
    private String key;
    private SearchHttp http;
    /**
     * 1 for partners, 2 for projects. It decides which adapter exists and which search the button
     * runs.
     */
    private int type;

    @Override
    protected void initLayout() {
        setContentView(R.layout.search_result);
        toolbar = (Toolbar) findViewById(R.id.search_result_toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void initVariable() {
        Bundle bundle = getIntent().getExtras();
        // A missing type reads as 0, which leads to a call to finish.
        type = bundle.getInt("type", 0);
        if (type == 0) {
            finish();
        }
        // A missing key becomes an empty string, and the first search still runs with it.
        key = bundle.getString("key", "");
        progressDialog = new ProgressDialog();
        http = new SearchHttp();
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.search_result_listview);
        searchTextView = (TextView) findViewById(R.id.search_result_search_textview);
        searchEditText = (EditText) findViewById(R.id.search_result_search_edittext);
    }

    @Override
    protected void setView() {
        // Shows the incoming keyword so the user can edit it and search again within the same
        // type.
        searchEditText.setText(key);
        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp = searchEditText.getText().toString();

                if (temp.length() == 0) {
                    showToast("请输入关键字");
                } else if (type == 1) {
                    searchPartner(temp);
                } else if (type == 2) {
                    searchProject(temp);
                }
            }
        });
        // setView starts the first search right away with the incoming key, so results load as
        // soon as the screen is built.
        if (type == 1) {
            partnerListData = new ArrayList<>();
            partnerListAdapter = new PartnerListAdapter(recyclerView, partnerListData);
            recyclerView.setAdapter(partnerListAdapter);
            partnerListAdapter.setOnLoadMoreListener(new RecyclerViewLoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Load-more continues with the stored key and the page that the last applied
                    // reply already advanced.
                    loadPartnerData(key);
                }
            });
            searchPartner(key);
        } else if (type == 2) {
            projectListData = new ArrayList<>();
            projectListAdapter = new ProjectListAdapter(recyclerView, projectListData);
            recyclerView.setAdapter(projectListAdapter);
            projectListAdapter.setOnLoadMoreListener(new RecyclerViewLoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadProjectData(key);
                }
            });
            searchProject(key);
        }

    }

    /**
     * 加载查询到的伙伴数据
     * @param text 关键字
     */
    public void loadPartnerData(String text) {
        // Page 0 marks a new search. It shows the progress dialog and hides the footer while the
        // first load runs.
        if (page == 0) {
            progressDialog.show(this);
            partnerListAdapter.setState(RecyclerViewLoadMoreAdapter.HIDE);
        }
        // Captured so the delayed reply can check whether it still matches the screen's current
        // page and key.
        final int requestPage = page;
        final String requestKey = text;
        // The page is sent as a decimal string starting at 0, unlike the entrepreneurship search,
        // which starts at 1.
        http.searchPartner(text, "" + page, this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                // The dialog is closed on every reply, including load-more replies, for which it
                // was never shown.
                if (!progressDialog.isHidden()) {
                    progressDialog.dismiss();
                }
                final PartnerListBean listBean = JSON.parseObject(result, PartnerListBean.class);
                if (listBean.getCode().equals("200")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Drops the reply if a new search reset the page or changed the key
                            // during the wait. For example, pressing search while a page-2 reply
                            // is pending sets page to 0, so that reply no longer matches.
                            if (requestPage != page || !requestKey.equals(key)) {
                                return;
                            }
                            if (page == 0) {
                                partnerListData.clear();
                                recyclerView.scrollToPosition(0);
                            }
                            ViewUtil.hideKeyboard(SearchResultActivity.this);
                            // isLast must be a decimal integer string. A value of 1 ends paging
                            // with the no-more footer; any other number keeps load-more on.
                            if (Integer.parseInt(listBean.getIsLast()) == 1) {
                                partnerListAdapter.setState(RecyclerViewLoadMoreAdapter.NO_MORE_DATA);
                            } else {
                                partnerListAdapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
                            }
                            ViewUtil.hideKeyboard(SearchResultActivity.this);
                            // Because page advances only here, the next load-more after page 0 is
                            // applied asks for page 1.
                            page++;
                            partnerListData.addAll(listBean.getUsers());
                            partnerListAdapter.notifyDataSetChanged();
                        }
                    }, 500);
                } else {
                    showToast(listBean.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Failures also close the dialog after the base handling, so a failed first load
                // does not leave it open.
                if (!progressDialog.isHidden()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 加载查询到的项目数据
     * @param text 关键字
     */
    public void loadProjectData(String text) {
        // Same flow as loadPartnerData, but for projects through ProjectListAdapter.
        if (page == 0) {
            progressDialog.show(this);
            projectListAdapter.setState(RecyclerViewLoadMoreAdapter.HIDE);
        }
        final int requestPage = page;
        final String requestKey = text;
        http.searchProject(text, "" + page, this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                if (!progressDialog.isHidden()) {
                    progressDialog.dismiss();
                }
                final ProjectListBean bean = JSON.parseObject(result, ProjectListBean.class);
                if (bean.getCode().equals("200")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (requestPage != page || !requestKey.equals(key)) {
                                return;
                            }
                            if (page == 0) {
                                projectListData.clear();
                                recyclerView.scrollToPosition(0);
                            }
                            ViewUtil.hideKeyboard(SearchResultActivity.this);
                            // Here isLast is converted by HttpUtil.StringToInt; a value of 1 marks
                            // the final page.
                            if (HttpUtil.StringToInt(bean.getIsLast()) == 1) {
                                projectListAdapter.setState(RecyclerViewLoadMoreAdapter.NO_MORE_DATA);
                            } else {
                                projectListAdapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
                            }
                            page++;
                            projectListData.addAll(bean.getProjects());
                            projectListAdapter.notifyDataSetChanged();
                        }
                    }, 500);
                } else {
                    // A code other than "200" shows the message. The page is not advanced, so the
                    // next load-more asks for the same page again.
                    showToast(bean.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (!progressDialog.isHidden()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void searchPartner(String text) {
        // Sets the key and resets the page before loading. The page-0 branch then clears the old
        // list, and a pending reply for a later page of the old search no longer matches.
        key = text;
        page = 0;
        loadPartnerData(text);
    }

    public void searchProject(String text) {
        key = text;
        page = 0;
        loadProjectData(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and the item still reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
