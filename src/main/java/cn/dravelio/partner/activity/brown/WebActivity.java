/*
 * Shows a web page inside the activity, loading the URL passed in the "url" intent extra. The
 * BaseActivity hooks run in this order: layout, then reading the URL, then finding the toolbar and
 * WebView, then setView, which configures and loads the page. setView depends on both views from
 * initView already being set. Titles reported by the page replace the toolbar title, and the back
 * key walks the WebView history before it closes the page.
 */
package cn.dravelio.partner.activity.brown;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.utils.HttpUtil;

/**
 * 网页浏览，打开extra "url"
 */
public class WebActivity extends BaseActivity {

    private Toolbar toolbar;
    private WebView webView;

    private String url;

    @Override
    protected void initLayout() {
        setContentView(R.layout.brown_web_main);
    }

    @Override
    protected void initVariable() {
        url = HttpUtil.checkNull(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.brown_web_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (WebView) findViewById(R.id.brown_web_webview);
    }

    @Override
    protected void setView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each title the page reports overwrites the toolbar title, so the title follows
                // navigation inside the WebView.
                toolbar.setTitle(title);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages visited inside the WebView, and the activity handles back and
        // closes only once no history remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
