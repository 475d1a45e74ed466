/*
 * Shows a partner-only search screen: a search box plus a grid of hot partner words fetched from
 * SearchHttp while the view is set up. Pressing search with a typed word, or tapping a hot word,
 * writes the word into the box and opens SearchResultActivity with type 1 and that word. Hot words
 * are laid out three per row, with one row layout inflated for each group of three.
 */
package cn.dravelio.partner.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.search.net.SearchHttp;
import cn.dravelio.partner.bean.search.HotKeysListBean;
import cn.dravelio.partner.bean.search.PartnerWordsBean;
import cn.dravelio.partner.utils.ViewUtil;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 *
 * 找伙伴搜索找伙伴 Activity
 *
 * 采用 Toolbar
 *
 * SearchHttp 联网获取热词
 */
public class SearchPartnerActivity extends BaseActivity {
    private Toolbar toolbar;
    private EditText searchEditText;
    private LinearLayout layout;
    private TextView searchTextView;

    private SearchHttp http;

    /**
     * Only carries the last word into the Intent extras.
     */
    private String key = "";

    @Override
    protected void initLayout() {
        setContentView(R.layout.search_partner);
    }

    @Override
    protected void initVariable() {
        http = new SearchHttp();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.search_main_toolbar);
        searchTextView = (TextView) findViewById(R.id.search_main_search_textview);
        searchEditText = (EditText) findViewById(R.id.search_main_search_edittext);
        layout = (LinearLayout) findViewById(R.id.search_hot_layout);
    }

    @Override
    protected void setView() {
        setSupportActionBar(toolbar);
        addRightLeftEvent(true);

        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp = searchEditText.getText().toString();
                // An empty box only shows a prompt and opens nothing.
                if (temp.length() == 0) {
                    showToast("请输入关键字");
                } else {
                    searchPartner(temp);
                }
            }
        });
        initKeyWords();
    }

    private void initKeyWords() {
        http.getHotKey(this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                HotKeysListBean hot = JSON.parseObject(result, HotKeysListBean.class);
                // Only a reply whose code string equals "200" builds the hot-word rows; any other
                // code shows its message.
                if (hot.getCode().equals("200")) {
                    setView(hot.getPartnerWords());
                } else {
                    showToast(hot.getMessage());
                }
            }
        });
    }


    /**
     * 添加 xml 文件 中 search_hot_item
     * 该布局文件中有三个 TextView 当点击后直接执行搜索功能
     *
     * @param data 热词列表
     */
    private void setView(List<PartnerWordsBean> data) {
        // Rows needed at three words each, rounded up. For example, 7 words give ceil(2.33) = 3
        // rows, and an empty list gives 0 rows and adds nothing.
        int row = (int) Math.ceil(data.size() / 3.0);
        // Index into data that runs across all rows; each TextView that is filled advances it by
        // one.
        int j = 0;
        for (int i = 0; i < row; i++) {
            View temp = LayoutInflater.from(this).inflate(R.layout.search_hot_item, null);
            // The row is added to the container before it is filled, so a last row holding fewer
            // than three words is still shown.
            layout.addView(temp);

            final TextView textView1 = (TextView) temp.findViewById(R.id.search_hot_item_textview1);
            textView1.setText(data.get(j).getName());
            // Only the slots that receive a word are made visible. In the 7-word case, the third
            // row shows just its first slot.
            textView1.setVisibility(View.VISIBLE);
            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the text back from the view at click time, so the word searched is the
                    // one this slot displays.
                    searchPartner(textView1.getText().toString());
                }
            });
            j++;
            // Stops as soon as the last word is placed, which also ends the outer loop. No slot is
            // ever filled past the end of the list.
            if (j == data.size()) {
                break;
            }

            final TextView textView2 = (TextView) temp.findViewById(R.id.search_hot_item_textview2);
            textView2.setText(data.get(j).getName());
            textView2.setVisibility(View.VISIBLE);
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchPartner(textView2.getText().toString());
                }
            });
            j++;
            if (j == data.size()) {
                break;
            }

            final TextView textView3 = (TextView) temp.findViewById(R.id.search_hot_item_textview3);
            textView3.setText(data.get(j).getName());
            textView3.setVisibility(View.VISIBLE);
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchPartner(textView3.getText().toString());
                }
            });
            j++;
            if (j == data.size()) {
                break;
            }
        }
    }

    /**
     * 跳转找伙伴搜索的伙伴
     *
     * @param text 搜索的关键字
     */
    private void searchPartner(String text) {
        key = text;
        // Writes the word into the box, then ViewUtil adjusts the cursor, so a tapped hot word
        // appears as if it had been typed.
        searchEditText.setText(text);
        ViewUtil.setEditTextCursorLocation(searchEditText);
        Intent intent = new Intent(this, SearchResultActivity.class);
        Bundle bundle = new Bundle();
        // Type 1 makes SearchResultActivity run a partner search for the key.
        bundle.putInt("type", 1);
        bundle.putString("key", key);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    protected void setRightEvent() {
        // The right-hand action closes the screen.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
