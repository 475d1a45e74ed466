/*
 * Builds the settings screen and sends each row tap to its action: checking for updates, changing
 * the password, sharing by WeChat, opening the terms page or logging out. The activity is also the
 * click listener for the share dialog's two buttons, so dialog taps reach the same onClick switch
 * as the settings rows. The update check runs in a network callback that stores the newer Version
 * in a field. It then posts message 1 to a Handler, which reads that field and shows the update
 * dialog. Sharing first dismisses the dialog and asks the server for the user's state; only a
 * "200" reply goes on to the WeChat share.
 */
package cn.dravelio.partner.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.brown.WebActivity;
import cn.dravelio.partner.activity.setting.net.FeedbackHttp;
import cn.dravelio.partner.activity.welcome.net.CommonHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.update.UpdateVerisonBean;
import cn.dravelio.partner.bean.update.Version;
import cn.dravelio.partner.utils.CommonUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.WetchatUtil;
import cn.dravelio.partner.view.dialog.AlertDialog;
import cn.dravelio.partner.view.dialog.BaseBottomDialog;
import cn.dravelio.partner.view.dialog.UpdateDialog;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private RelativeLayout update, changePassword, share, service, userCenter, wechat, website;
    private TextView logout, version;

    // 微信分享
    private BaseBottomDialog shareDialog;
    /**
     * Built with this activity as its listener, so the WeChat buttons it wires in createView call
     * back into onClick below.
     */
    private Holder holder;
    /**
     * Set in the update callback just before message 1 is posted; the handler reads it back, so it
     * must be assigned before sendEmptyMessage.
     */
    private Version newVersion;
    private FeedbackHttp http;

    // 监听新版本
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1, sent by update() when the server has a higher version code, leads to
            // any action here.
            switch (msg.what) {
                case 1:
                    try {
                        if (newVersion != null) {
                            UpdateDialog updateDialog = new UpdateDialog();
                            updateDialog.init(newVersion.getVersion(), newVersion.getDescription(), newVersion.getApkUrl());
                            updateDialog.show(SettingActivity.this);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(e.getMessage());
                    }
                    // Clears any further queued copies of message 1, so repeated taps that queued
                    // the same message do not open more dialogs afterwards.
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
        setContentView(R.layout.setting);
    }

    @Override
    protected void initVariable() {
        http = new FeedbackHttp();
        holder = new Holder(this);
        // Created once here and reused on every share tap; the Holder fills in its views when the
        // dialog creates its content.
        shareDialog = BaseBottomDialog.newInstance(R.layout.project_detail_bottom_menu, holder);
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.setting_toolbar);
        setSupportActionBar(toolbar);

        update = (RelativeLayout) findViewById(R.id.setting_update);
        changePassword = (RelativeLayout) findViewById(R.id.setting_change_password);
        share = (RelativeLayout) findViewById(R.id.setting_share);
        service = (RelativeLayout) findViewById(R.id.setting_service);
        userCenter = (RelativeLayout) findViewById(R.id.setting_user_center);
        wechat = (RelativeLayout) findViewById(R.id.setting_wechat);
        website = (RelativeLayout) findViewById(R.id.setting_website);
        logout = (TextView) findViewById(R.id.setting_logout);
        version = (TextView) findViewById(R.id.setting_version);
    }

    @Override
    protected void setView() {
        update.setOnClickListener(this);
        changePassword.setOnClickListener(this);
        share.setOnClickListener(this);
        service.setOnClickListener(this);
        userCenter.setOnClickListener(this);
        wechat.setOnClickListener(this);
        website.setOnClickListener(this);
        logout.setOnClickListener(this);
        // checkNull wraps the version name taken from FeedbackHttp before it is joined into the
        // label text.
        version.setText("新版本检测(ver" + HttpUtil.checkNull(http.getVersionName(this)) + ")");
    }

    @Override
    public void onClick(View v) {
        // One switch serves both the settings rows and the share dialog's buttons, because both
        // are given this activity as listener.
        int id = v.getId();
        switch (id) {
            case R.id.share_wechat_friend:
                // Type 0 shares to a WeChat friend; type 1, the next case, shares to the timeline.
                share(0);
                break;
            case R.id.share_wechat_timeline:
                share(1);
                break;
            case R.id.setting_update:
                update();
                break;
            case R.id.setting_change_password:
                changePassword();
                break;
            case R.id.setting_share:
                share();
                break;
            case R.id.setting_service:
                service();
                break;
            case R.id.setting_logout:
                logout();
                break;
        }
    }

    // 检测更新
    private void update() {
        showToast("正在检查更新");
        http.updateVersion(this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                UpdateVerisonBean verisonBean = JSON.parseObject(result, UpdateVerisonBean.class);
                if (verisonBean.getCode().equals("200")) {
                    // Compares integer version codes, not names: installed 12 against server 13
                    // stores the server's Version and shows the dialog, while 13 against 13 only
                    // shows the server's message.
                    if (http.getVersionCode(SettingActivity.this) < verisonBean.getMaxVersion().getVersionCode()) {
                        newVersion = verisonBean.getMaxVersion();
                        // The dialog is shown through the Handler rather than directly from this
                        // callback.
                        handler.sendEmptyMessage(1);
                    } else showToast(verisonBean.getMessage());
                } else showToast(verisonBean.getMessage());
            }
        });
    }

    // 修改密码
    private void changePassword() {
        MobclickAgent.onEvent(this, "kLZClickTypeSettingUpdatePwd");
        startActivity(new Intent(this, SettingChangePasswordActivity.class));
    }

    // 分享给朋友
    private void share() {
        MobclickAgent.onEvent(this, "kLZClickTypeShareWeChat");
        // Shows the bottom dialog; the share itself starts only when one of its two WeChat buttons
        // is tapped.
        shareDialog.show(this);
    }

    // 使用及服务条款
    private void service() {
        MobclickAgent.onEvent(this, "kLZClickTypeTermsOfService");
        Intent intent = new Intent(this, WebActivity.class);
        String url = "http://www.app-site.example/partner-web/resources/html/production.html";
        intent.putExtra("url", url);
        startActivity(intent);
    }

    // 登出
    private void logout() {
        // Logout work is all done in CommonUtil.logout with this activity as context.
        CommonUtil.logout(this);
    }

    class Holder extends BaseBottomDialog.DialogHolder {

        private TextView wechatFriend, wechatTimeline, dynamic;
        private LinearLayout layout;
        private View.OnClickListener clickListener;

        public Holder(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void createView(View contentView) {
            wechatFriend = (TextView) contentView.findViewById(R.id.share_wechat_friend);
            wechatTimeline = (TextView) contentView.findViewById(R.id.share_wechat_timeline);
            dynamic = (TextView) contentView.findViewById(R.id.share_dynamic);
            layout = (LinearLayout) contentView.findViewById(R.id.bottom_menu_layout);

            wechatFriend.setOnClickListener(clickListener);
            wechatTimeline.setOnClickListener(clickListener);
            // Hides the menu layout and the dynamic entry, leaving only the two WeChat share
            // buttons visible.
            layout.setVisibility(View.GONE);
            dynamic.setVisibility(View.GONE);
        }
    }

    /**
     * 微信分享
     * @param type 0：微信好友分享    1：朋友圈分享
     */
    private void share(final int type) {
        // Closes the share dialog before the network check, so it is gone whatever the reply is.
        shareDialog.dismiss();
        // Reads the user id from PartnerApplication.userInfo, which must already be set when
        // sharing starts.
        new CommonHttp(this).checkUserState(PartnerApplication.userInfo.getUserId(), this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                BaseHttpBean httpBean = JSON.parseObject(result, BaseHttpBean.class);
                // "200" allows the share, "203" and "204" each open an AlertDialog with content 0
                // or 1, and any other code shows the server's message.
                if (httpBean.getCode().equals("200")) {
                    try {
                        // 缩放成缩略图
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
                        // Scales the logo to a 150 by 150 thumbnail; the full-size decode is
                        // recycled right after, since only the scaled copy is passed on.
                        Bitmap bitmap = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                        bmp.recycle();
                        new WetchatUtil(SettingActivity.this, "http://www.app-site.example", "大学合伙人APP", "大学生创业就上大学合伙人APP", bitmap, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (httpBean.getCode().equals("203"))
                    new AlertDialog().setDialogContent(0, SettingActivity.this);
                else if (httpBean.getCode().equals("204"))
                    new AlertDialog().setDialogContent(1, SettingActivity.this);
                else showToast(httpBean.getMessage());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen, and the call still goes on to the
        // superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
