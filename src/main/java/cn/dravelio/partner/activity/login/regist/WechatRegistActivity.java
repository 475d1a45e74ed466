/*
 * Shows the WeChat login screen: it lays out a toolbar titled for WeChat login, finds the login
 * button and header image, and closes itself from the right-side event or the toolbar's home
 * button.
 */
package cn.dravelio.partner.activity.login.regist;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;

public class WechatRegistActivity extends BaseActivity {

    private Button wetchatLoginBtn;
    private ImageView wechatHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes true to the base class's right/left event setup; setRightEvent, overridden below,
        // closes this screen.
        addRightLeftEvent(true);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.login_regist_wechat);
        // The title is set before the toolbar becomes the support action bar.
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.regist_wechat_toolbar);
        toolbar.setTitle("微信登录");
        this.setSupportActionBar(toolbar);
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        wetchatLoginBtn = (Button) this.findViewById(R.id.regist_wechat_button);
        wechatHeader = (ImageView) this.findViewById(R.id.regist_wechat_header);
    }

    @Override
    protected void setView() {
        wetchatLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void setRightEvent() {
        finish();
    }

    //菜单 - 返回键被点击
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the only case handled; after finish() control still reaches the super call, and
        // its result is what is returned, so this method does not report the press as consumed
        // itself.
        switch (item.getItemId()) {
            case android.R.id.home: {
                this.finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
