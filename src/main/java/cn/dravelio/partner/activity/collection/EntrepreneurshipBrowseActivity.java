/*
 * Shows one entrepreneurship article in a WebView: the article id arrives as an intent extra, its
 * detail is fetched through EntrepreneurshipHttp, and the success callback stores the bean and
 * posts a message. The handler then builds the page URL from the article id and current user id
 * and loads it. A toolbar menu item opens a bottom dialog whose Holder routes clicks to WeChat
 * sharing, sharing to the in-app dynamic feed, or toggling the collected state. The bean and url
 * fields are state shared by these paths: sharing reads the url the handler built, and collecting
 * updates the bean's flag, which the dialog label follows on its next refresh.
 */
package cn.dravelio.partner.activity.collection;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.collection.net.EntrepreneurshipHttp;
import cn.dravelio.partner.activity.main.dynamic.DynamicShareActivity;
import cn.dravelio.partner.activity.welcome.net.CommonHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.collection.EntrepreneurshipBean;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.WetchatUtil;
import cn.dravelio.partner.view.dialog.AlertDialog;
import cn.dravelio.partner.view.dialog.BaseBottomDialog;

import com.alibaba.fastjson.JSON;

public class EntrepreneurshipBrowseActivity extends BaseActivity {
    private EntrepreneurshipHttp http;
    private EntrepreneurshipBean bean;
    private Toolbar toolbar;
    private WebView webView;
    /**
     * Stays empty until the handler loads the article; shareWechat passes whatever value it holds.
     */
    private String url = "";
    private Holder holder;
    private BaseBottomDialog bottomMenu;

    /**
     * Message code that the detail callback sends once bean has been set.
     */
    private final int GET_BEAN_SUCC=1;
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_BEAN_SUCC:
                    // The URL is kept in the field as well as loaded, because WeChat sharing
                    // reuses it as the shared link.
                    url="http://www.partner.example/partner-web/article_details.do?articleId="+bean.getId()+"&userId="+PartnerApplication.userInfo.getUserId();
                    webView.loadUrl(url);
                    // Drops any further queued messages with the same code once the page has been
                    // loaded.
                    handler.removeMessages(msg.what);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.webview);
    }

    @Override
    protected void initVariable() {
        String entrepreneurshipId= HttpUtil.checkNull(getIntent().getStringExtra("EntrepreneurshipId"));
        // A missing or empty id closes the screen, since there is no article to request.
        if(entrepreneurshipId.length()<1){
            finish();
        }
        holder = new Holder();
        bottomMenu = BaseBottomDialog.newInstance(R.layout.project_detail_bottom_menu, holder);
        http=new EntrepreneurshipHttp();
        // The response is handed to the handler, so loadUrl runs in handleMessage rather than
        // inside this callback.
        http.getEntrepreneurshipDetail(PartnerApplication.userInfo.getUserId(),entrepreneurshipId,this,new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                // bean is what the share and collect actions check for null before they act.
                bean= JSON.parseObject(result,EntrepreneurshipBean.class);
                handler.sendEmptyMessage(GET_BEAN_SUCC);
            }
        });
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.webview_webview_toolbar);
        webView = (WebView) findViewById(R.id.webview_webview);
    }

    @Override
    protected void setView() {
        toolbar.setTitle("创业说");
        setSupportActionBar(toolbar);
        addRightLeftEvent(true);

        WebChromeClient webChromeClient = new WebChromeClient() {
            //获取标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.i("test", "TITLE=" + title);
                // The toolbar takes the loaded page's title, and the action bar is set again with
                // it.
                toolbar.setTitle(HttpUtil.checkNull(title));
                setSupportActionBar(toolbar);
            }
        };
        webView.setWebChromeClient(webChromeClient);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);   //必须设置  支持javascript
        // Returning true after loading the link in this same WebView keeps navigation inside the
        // screen.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Pages are always requested from the network, never served from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId()== MenuId){
                    bottomMenu.show(EntrepreneurshipBrowseActivity.this);
                    // The label is refreshed every time the dialog opens, so it matches the
                    // collected flag changed by earlier toggles.
                    holder.refreshView();
                }
                return true;
            }
        });
    }

    /**
     * Item id shared by onCreateOptionsMenu and the toolbar click listener.
     */
    private final int MenuId=1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single item in group 0 with order 1, always shown as an action.
        menu.add(0,MenuId , 1, "菜单")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history; with none left it finishes, and the key is
        // still passed to super.
        if (event.KEYCODE_BACK == keyCode) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setRightEvent() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }

    /*
    分享微信
     */
    private void shareWechat(int type) {
        // Each action closes the dialog first and does nothing more while the article detail has
        // not arrived.
        bottomMenu.dismiss();
        if(bean==null){
            return;
        }
        // The user's state is checked before sharing: "200" shares (type 0 from the friend entry,
        // 1 from the timeline entry), "203" and "204" open AlertDialog variants 0 and 1, and any
        // other code shows the server message.
        new CommonHttp(this).checkUserState(PartnerApplication.userInfo.getUserId(), this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                BaseHttpBean httpBean = JSON.parseObject(result, BaseHttpBean.class);
                if (httpBean.getCode().equals("200")) {
                    new WetchatUtil(EntrepreneurshipBrowseActivity.this, url,
                            HttpUtil.checkNull(bean.getTitle()),
                            HttpUtil.checkNull(bean.getSummary()),
                            "http://www.partner.example/partner-web" + bean.getImgurl(), type);
                } else if (httpBean.getCode().equals("203")) {
                    new AlertDialog().setDialogContent(0, EntrepreneurshipBrowseActivity.this);
                } else if (httpBean.getCode().equals("204")) {
                    new AlertDialog().setDialogContent(1, EntrepreneurshipBrowseActivity.this);
                } else {
                    showToast(httpBean.getMessage());
                }
            }
        });

    }

    /*
    分享到动态
     */
    private void shareDynamic() {
        bottomMenu.dismiss();
        if(bean==null){
            return;
        }
        Intent intent = new Intent(this, DynamicShareActivity.class);
        // The dynamic-share screen gets type 2 with the article id as a string, its title and its
        // image path.
        intent.putExtra("type", 2);
        intent.putExtra("id", bean.getId() + "");
        intent.putExtra("title", bean.getTitle());
        intent.putExtra("url", bean.getImgurl());
        startActivity(intent);
    }

    /*
    收藏或取消
     */
    private void collect() {
        bottomMenu.dismiss();
        if(bean==null){
            return;
        }
        // A flag of 1 means collected, so a tap calls unCollect; any other value calls collect,
        // and the local flag flips only on code "200".
        if(bean.getIsCollect()==1){
            http.unCollect(PartnerApplication.userInfo.getUserId(), bean.getId() + "", this, new BaseCallback(this) {
                @Override
                public void onSuccess(String result) {
                    BaseHttpBean httpBean = JSON.parseObject(result, BaseHttpBean.class);
                    if (httpBean.getCode().equals("200")) {
                        showToast("取消成功");
                        bean.setIsCollect((byte) 0);
                    } else {
                        showToast(httpBean.getMessage());
                    }
                }
            });
        } else{
            http.collect(PartnerApplication.userInfo.getUserId(), bean.getId() + "", this, new BaseCallback(this) {
                @Override
                public void onSuccess(String result) {
                    BaseHttpBean httpBean = JSON.parseObject(result, BaseHttpBean.class);
                    if (httpBean.getCode().equals("200")) {
                        showToast("收藏成功");
                        bean.setIsCollect((byte) 1);
                    } else {
                        showToast(httpBean.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Binds the bottom menu's views and sends their clicks to the activity's share and collect
     * methods.
     */
    class Holder extends BaseBottomDialog.DialogHolder implements View.OnClickListener {
        private TextView wechatFriend, wechatTimeline, dynamic, collect, report, delete;

        @Override
        public void createView(View contentView) {
            wechatFriend = (TextView) contentView.findViewById(R.id.share_wechat_friend);
            wechatTimeline = (TextView) contentView.findViewById(R.id.share_wechat_timeline);
            dynamic = (TextView) contentView.findViewById(R.id.share_dynamic);
            collect = (TextView) contentView.findViewById(R.id.bottom_menu_collect);
            report = (TextView) contentView.findViewById(R.id.bottom_menu_report);
            delete = (TextView) contentView.findViewById(R.id.bottom_menu_delete);

            // Report and delete are hidden as INVISIBLE, so they keep their place in the layout.
            report.setVisibility(View.INVISIBLE);
            delete.setVisibility(View.INVISIBLE);

            wechatFriend.setOnClickListener(this);
            wechatTimeline.setOnClickListener(this);
            dynamic.setOnClickListener(this);
            collect.setOnClickListener(this);
            refreshView();
        }

        /*
        刷新收藏状态
         */
        public void refreshView() {
            // collect is null until createView runs, and bean is null until the detail arrives;
            // either way there is nothing to show yet.
            if (collect == null || bean == null) {
                return;
            }
            if(bean.getIsCollect()==1){
                Drawable drawable = getResources().getDrawable(R.drawable.ic_circle_uncollect);
                // The bounds must be set because setCompoundDrawables draws at the bounds it is
                // given.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                collect.setCompoundDrawables(null, drawable, null, null);
                collect.setText("取消收藏");
            }else{
                Drawable drawable = getResources().getDrawable(R.drawable.ic_circle_collect);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                collect.setCompoundDrawables(null, drawable, null, null);
                collect.setText("收藏");
            }
        }

        @Override
        public void onClick(View v) {
            // Only the four entries with listeners reach here; other ids fall through with no
            // action.
            int id = v.getId();
            switch (id) {
                case R.id.share_wechat_friend:
                    shareWechat(0);
                    break;
                case R.id.share_wechat_timeline:
                    shareWechat(1);
                    break;
                case R.id.bottom_menu_collect:
                    collect();
                    break;
                case R.id.share_dynamic:
                    shareDynamic();
                    break;
            }
        }
    }
}
