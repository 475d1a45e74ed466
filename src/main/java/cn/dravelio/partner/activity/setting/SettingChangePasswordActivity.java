/*
 * Lets the user change the password after checking all three fields on the device. When the checks
 * pass, the old and new passwords are hashed to MD5 hex and sent with the user id. A "200" reply
 * refreshes the user info and saves the new hash under "Partner"/"password" before the screen
 * closes. While the request runs, the button's listener is swapped for one that only shows a
 * toast. Each callback path then puts this activity back as the listener and closes the progress
 * dialog.
 */
package cn.dravelio.partner.activity.setting;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.setting.net.FeedbackHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.dialog.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.parse.codec.digest.DigestUtils;

/**
 * 修改密码
 */
public class SettingChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText oldPassword, newPassword1, newPassword2;
    private Button enter;
    private ProgressDialog dialog;


    @Override
    protected void initLayout() {
        setContentView(R.layout.setting_change_password);
    }


    @Override
    protected void initVariable() {
        // One progress dialog is made here and reused for every submit.
        dialog = new ProgressDialog();
        dialog.setText("正在修改！");
    }

    @Override
    protected void initView() {
        addRightLeftEvent(true);

        toolbar = (Toolbar) findViewById(R.id.setting_change_password_toolbar);
        setSupportActionBar(toolbar);

        oldPassword = (EditText) findViewById(R.id.setting_change_password_old_password);
        newPassword1 = (EditText) findViewById(R.id.setting_change_password_new_password1);
        newPassword2 = (EditText) findViewById(R.id.setting_change_password_new_password2);
        enter = (Button) findViewById(R.id.setting_change_password_enter);
    }

    @Override
    protected void setView() {
        enter.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setRightEvent() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each field is trimmed first, so "  12345 " counts as five characters and fails the
        // length check.
        String oldPwd = HttpUtil.checkNull(oldPassword.getText().toString()).trim();
        String newPwd1 = HttpUtil.checkNull(newPassword1.getText().toString()).trim();
        String newPwd2 = HttpUtil.checkNull(newPassword2.getText().toString()).trim();

        // Checks run in order and stop at the first failure: old "abc123" with new "abc123" passes
        // both length checks, then stops at the "same password" toast.
        if (oldPwd.length() < 6) showToast("原密码长度不正确!");
        else if (newPwd1.length() < 6) showToast("新密码长度不正确!");
        else if (oldPwd.equals(newPwd1)) showToast("原密码和新密码一致!");
        else if (newPwd1.equals(newPwd2)) {
            dialog.show(this);
            // 请求期间屏蔽重复提交
            enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast("正在修改!请稍等!");
                }
            });
            // Only the MD5 hex hashes are sent; the typed text stays on the device.
            oldPwd = DigestUtils.md5Hex(oldPwd);
            newPwd1 = DigestUtils.md5Hex(newPwd1);
            // newPwd1 is reassigned above, so a separate final copy of the hash is needed for the
            // callback.
            final String temp = newPwd1;
            new FeedbackHttp().changePassword(PartnerApplication.userInfo.getUserId(), oldPwd, newPwd1, this, new BaseCallback(this) {
                @Override
                public void onSuccess(String result) {
                    enter.setOnClickListener(SettingChangePasswordActivity.this);
                    dialog.dismiss();
                    BaseHttpBean httpBean = JSON.parseObject(result, BaseHttpBean.class);
                    if (httpBean.getCode().equals("200")) {
                        updateUserInfo();
                        // Saves the hashed new password, not the typed text.
                        writeXML("Partner", "password", temp);
                        showToast("修改成功!");
                        finish();
                    } else showToast(httpBean.getMessage());
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    enter.setOnClickListener(SettingChangePasswordActivity.this);
                    dialog.dismiss();
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    super.onCancelled(cex);
                    enter.setOnClickListener(SettingChangePasswordActivity.this);
                    dialog.dismiss();
                }

                @Override
                public void onFinished() {
                    // onFinished also restores the listener and closes the dialog, so the button
                    // works again whichever path ended the call.
                    super.onFinished();
                    enter.setOnClickListener(SettingChangePasswordActivity.this);
                    dialog.dismiss();
                }
            });
        } else showToast("两次输入的不一致！请重新输入!");

    }
}
