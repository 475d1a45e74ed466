/*
 * Hosts a two-tab search screen: a ViewPager shows the partner and project fragments, and the
 * search button sends the typed keyword to SearchResultActivity. The current tab picks the search
 * kind: index 0 gives type 1 (partners) and index 1 gives type 2 (projects), and each type is
 * passed with the keyword as Intent extras. Hot words are fetched once from SearchHttp while the
 * view is set up, then handed to each fragment. setView uses objects made in initVariable and
 * views found in initView, so both must have run before it.
 */
package cn.dravelio.partner.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.search.adapter.SearchPagerAdapter;
import cn.dravelio.partner.activity.search.fragment.SearchPartnerFragment;
import cn.dravelio.partner.activity.search.fragment.SearchProjectFragment;
import cn.dravelio.partner.activity.search.net.SearchHttp;
import cn.dravelio.partner.bean.search.HotKeysListBean;
import cn.dravelio.partner.utils.ViewUtil;

import com.alibaba.fastjson.JSON;

/**
 * 搜索,主页
 * <p>
 * 包含两个fragment: SearchPartnerFragment 找伙伴, SearchProjectFragment 找项目
 * SearchHttp 联网获取热词
 * SearchResultActivity 跳转查询结果
 * adapter/SearchPagerAdapter  搜索页面PagerAdapter
 */

public class SearchActivity extends BaseActivity {
    private Toolbar toolbar;
    private EditText searchEditText;
    private TextView searchTextView;
    private ViewPager viewPager;
    private TabLayout tabs;

    //联网
    private SearchHttp http;

    // 找伙伴
    private SearchPartnerFragment partnerFragment;
    // 找项目
    private SearchProjectFragment projectFragment;
    //viewpage 适配器
    private SearchPagerAdapter pagerAdpater;

    //记录搜索关键字
    private String key = "";


    @Override
    protected void initLayout() {
        setContentView(R.layout.search_main);
        toolbar = (Toolbar) findViewById(R.id.search_main_toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void initVariable() {
        // Both fragments receive this activity when created. The same instances go to the pager
        // adapter and are later filled with hot words, so they must exist before the adapter is
        // built.
        partnerFragment = SearchPartnerFragment.newInstance(this);
        projectFragment = SearchProjectFragment.newInstance(this);
        pagerAdpater = new SearchPagerAdapter(getSupportFragmentManager(), partnerFragment, projectFragment);
        http = new SearchHttp();
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.search_main_viewpager);
        tabs = (TabLayout) findViewById(R.id.search_main_viewpager_tabs);
        searchTextView = (TextView) findViewById(R.id.search_main_search_textview);
        searchEditText = (EditText) findViewById(R.id.search_main_search_edittext);
    }

    @Override
    protected void setView() {
        addRightLeftEvent(true);
        viewPager.setAdapter(pagerAdpater);
        // The tabs are bound after the adapter is set, so TabLayout can take its tabs from the
        // pager's pages.
        tabs.setupWithViewPager(viewPager);

        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//搜索
                String temp = searchEditText.getText().toString();
                // An empty box only shows a prompt. Text made only of spaces is not empty, so it
                // is searched.
                if (temp.length() == 0) {
                    showToast("请输入关键字");
                } else {
                    // A page index other than 0 or 1 starts no search.
                    int page = viewPager.getCurrentItem();
                    // 0: 找伙伴, 1: 找项目
                    if (page == 0) {
                        searchPartner(temp);
                    } else if (page == 1) {
                        searchProject(temp);
                    }
                }
            }
        });
        initKeyWords();
    }

    /**
     * 获取热词列表
     */
    private void initKeyWords() {
        http.getHotKey(this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                HotKeysListBean hot = JSON.parseObject(result, HotKeysListBean.class);
                // The code is compared as a string. Any reply whose code is not "200" shows its
                // message and leaves both fragments without hot words.
                if (hot.getCode().equals("200")) {
                    partnerFragment.setView(hot.getPartnerWords());
                    projectFragment.setView(hot.getProjectWords());
                } else {
                    showToast(hot.getMessage());
                }
            }
        });
    }

    /**
     * 跳转找伙伴搜索的伙伴
     * @param text 搜索的关键字
     */
    public void searchPartner(String text) {
        // The word is also written into the box, so a search begun by any caller of this public
        // method shows the word that was searched.
        key = text;
        searchEditText.setText(text);
        ViewUtil.setEditTextCursorLocation(searchEditText);
        Intent intent = new Intent(this, SearchResultActivity.class);
        Bundle bundle = new Bundle();
        // Type 1 tells SearchResultActivity to search partners; searchProject sends 2 instead.
        bundle.putInt("type", 1);
        bundle.putString("key", key);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 跳转找伙伴搜索的项目
     * @param text 搜索的关键字
     */
    public void searchProject(String text) {
        key = text;
        searchEditText.setText(text);
        ViewUtil.setEditTextCursorLocation(searchEditText);
        Intent intent = new Intent(this, SearchResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("key", key);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void setRightEvent() {
        // The right-hand action just closes the screen.
        finish();
    }

    /**
     * 利用 actionBar 设置返回键
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, but the item is still passed to the superclass, and its result
        // is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
