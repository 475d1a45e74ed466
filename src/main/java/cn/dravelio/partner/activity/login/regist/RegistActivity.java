/*
 * Registers an account with a phone number, an SMS code and a password, then opens the profile
 * editor. getVerifyCode validates the phone, disables the code button, starts a 60-second
 * countdown and requests an SMS. It keeps the phone it used in the phone field and the response in
 * sendVerifyBean. regist() refuses to proceed unless the current input still matches that phone
 * and a sessionId came back. On success the new session is saved the same way LoginActivity saves
 * it. resetVerify undoes the button and countdown state whenever sending fails.
 */
package cn.dravelio.partner.activity.login.regist;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.login.net.ForgetPasswordHttp;
import cn.dravelio.partner.activity.login.net.LoginHttp;
import cn.dravelio.partner.activity.personal.edit.PersonalEditActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.login.forgetPassword.SendVerifyBean;
import cn.dravelio.partner.bean.login.login.LoginBean;
import cn.dravelio.partner.utils.TextUtil;
import cn.dravelio.partner.view.dialog.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.parse.codec.digest.DigestUtils;

/**
 * 手机号注册：手机号、短信验证码、密码，注册后去完善资料
 */
public class RegistActivity extends BaseActivity {

    private Toolbar toolbar;
    private EditText phoneEditText;
    private EditText verifyEditText;
    private EditText passwordEditText;
    private Button verifyButton;
    private Button registButton;

    private ProgressDialog progressDialog;
    private LoginHttp http;

    /**
     * Holds the latest sendMsg response, successful or not; regist() reads its sessionId.
     */
    private SendVerifyBean sendVerifyBean;

    /**
     * The number the last code was requested for. Empty means no usable request, and regist()
     * compares the current input against it.
     */
    private String phone = "";

    @Override
    protected void initLayout() {
        setContentView(R.layout.login_regist_main);
    }

    @Override
    protected void initVariable() {
        progressDialog = new ProgressDialog();
        progressDialog.setCancelable(false);
        http = new LoginHttp();
        sendVerifyBean = new SendVerifyBean();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.login_regist_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        phoneEditText = (EditText) findViewById(R.id.login_regist_phone_edittext);
        verifyEditText = (EditText) findViewById(R.id.login_regist_verify_edittext);
        passwordEditText = (EditText) findViewById(R.id.login_regist_password_edittext);
        verifyButton = (Button) findViewById(R.id.login_regist_verify_button);
        registButton = (Button) findViewById(R.id.login_regist_button);
    }

    @Override
    protected void setView() {
        addRightLeftEvent(true);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyCode();
            }
        });

        registButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regist();
            }
        });
    }

    private void getVerifyCode() {
        phone = phoneEditText.getText().toString().trim();
        // There are two checks in order: length under 11, then TextUtil.matchPhone. The two
        // messages differ only by the trailing "!", which shows which check failed.
        if (phone.length() < 11) {
            showToast("请输入有效手机号");
        } else if (!TextUtil.matchPhone(phone)) {
            showToast("请输入有效手机号!");
        } else {
            // The button is disabled and the countdown started before the request, so a second tap
            // cannot send another SMS while this one is pending.
            verifyButton.setEnabled(false);
            count.start();
            // 短信验证码与忘记密码用同一个接口
            new ForgetPasswordHttp().sendMsg(phone, this, new BaseCallback(this) {
                @Override
                public void onSuccess(String result) {
                    sendVerifyBean = JSON.parseObject(result, SendVerifyBean.class);
                    if (sendVerifyBean.getCode().equals("200")) {
                        showToast("发送成功");
                    } else {
                        showToast(sendVerifyBean.getMessage());
                        // A non-200 answer clears phone, so regist() shows "请先获取验证码" until a new
                        // code is requested.
                        resetVerify();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    resetVerify();
                }
            });
        }
    }

    private void resetVerify() {
        phone = "";
        // Cancelling the timer means onFinish will not run, so the button text and enabled state
        // are restored here by hand.
        count.cancel();
        verifyButton.setEnabled(true);
        verifyButton.setText("获取验证码");
    }

    private void regist() {
        String code = verifyEditText.getText().toString().trim();
        String pwd = passwordEditText.getText().toString().trim();
        // Rejects the request when no code was requested or when the number was edited afterwards;
        // for example, requesting a code and then changing one digit fails here.
        if (phone.length() < 11 || !phoneEditText.getText().toString().trim().equals(phone)) {
            showToast("请先获取验证码");
        } else if (code.length() < 6) {
            showToast("验证码错误");
        } else if (sendVerifyBean.getSessionId() == null || sendVerifyBean.getSessionId().length() < 1) {
            showToast("请重新获取验证码");
        } else if (pwd.length() < 6) {
            showToast("密码少于6位");
        } else {
            progressDialog.show(this);
            final String password = DigestUtils.md5Hex(pwd);
            http.regist(phone, code, sendVerifyBean.getSessionId(), password, this, new BaseCallback(this) {
                @Override
                public void onSuccess(String result) {
                    progressDialog.dismiss();
                    log(result);
                    LoginBean loginBean = JSON.parseObject(result, LoginBean.class);
                    if (loginBean.getCode().equals("200")) {
                        // 与登录一样保存新用户，再去完善资料
                        PartnerApplication.token = loginBean.getUserInfo().getUser().getToken();
                        PartnerApplication.userInfo = loginBean.getUserInfo();
                        updateUserInfo();
                        writeXML("Partner", "phone", phone);
                        writeXML("Partner", "password", password);

                        Intent intent = new Intent(getApplicationContext(), PersonalEditActivity.class);
                        intent.putExtra("edit", 0);
                        startActivity(intent);
                        // The countdown is cancelled before finishing, so its ticks stop updating
                        // the button of a closed page.
                        count.cancel();
                        finish();
                    } else {
                        showToast(loginBean.getMessage());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Runs for 60 000 ms with a tick every 1000 ms. Each tick shows the remaining whole seconds,
     * so 59 500 ms left displays as 59500 / 1000 = 59, "重新获取59s".
     */
    private CountDownTimer count = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            verifyButton.setText("重新获取" + millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // When the minute ends the button is enabled again, but phone and sendVerifyBean are
            // kept, so the earlier code can still be used to register.
            verifyButton.setEnabled(true);
            verifyButton.setText("获取验证码");
        }
    };

    @Override
    protected void setRightEvent() {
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
