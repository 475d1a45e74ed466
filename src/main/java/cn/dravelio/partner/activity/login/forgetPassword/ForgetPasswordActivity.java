/*
 * First step of password recovery: it sends an SMS verification code to a phone number and checks
 * the code the user types. getVerifyCode validates the number, stores it in phone, starts a
 * 60-second countdown on the send button and calls sendMsg, whose response carries the session id
 * kept in sendVerifyBean. verifyCode requires the field to still hold the stored number, then
 * sends the number, code and session id to the server. On success it opens ChangePasswordActivity
 * with the number and finishes. A failed send clears phone, so verification cannot go on until a
 * new code is sent.
 */
package cn.dravelio.partner.activity.login.forgetPassword;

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
import cn.dravelio.partner.bean.login.forgetPassword.CheckCodeBean;
import cn.dravelio.partner.bean.login.forgetPassword.SendVerifyBean;
import cn.dravelio.partner.utils.TextUtil;
import cn.dravelio.partner.view.dialog.ProgressDialog;

import com.alibaba.fastjson.JSON;

public class ForgetPasswordActivity extends BaseActivity {

    private EditText phoneEditText;
    private EditText verifyEditText;
    private Button verifyButton;
    private Button nextButton;

    private ProgressDialog progressDialog;
    private ForgetPasswordHttp http;

    /**
     * Holds the last send response; its session id must be non-empty before verifyCode contacts
     * the server.
     */
    private SendVerifyBean sendVerifyBean;

    /**
     * Number the last code was sent to; it is empty before any send and after a failed one.
     */
    private String phone = "";

    private Toolbar toolbar;

    @Override
    protected void initLayout() {
        setContentView(R.layout.login_forget_password_main);
    }

    @Override
    protected void initVariable() {
        progressDialog = new ProgressDialog();
        progressDialog.setCancelable(false);
        http = new ForgetPasswordHttp();
        sendVerifyBean = new SendVerifyBean();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.login_forget_password_toolbar);
        setSupportActionBar(toolbar);

        nextButton = (Button) findViewById(R.id.login_forget_password_button);
        verifyButton = (Button) findViewById(R.id.login_forget_password_verify_button);
        phoneEditText = (EditText) findViewById(R.id.login_forget_password_phone_editText);
        verifyEditText = (EditText) findViewById(R.id.login_forget_password_verify_editText);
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

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode();
            }
        });
    }

    private void getVerifyCode() {
        phone = phoneEditText.getText().toString().trim();
        // The length check runs before TextUtil.matchPhone; either failure shows a toast and sends
        // nothing.
        if (phone.length() < 11) {
            showToast("请输入有效手机号");
        } else if (!TextUtil.matchPhone(phone)) {
            showToast("请输入有效手机号!");
        } else {
            // The button is disabled and the countdown started before the request, so repeated
            // taps cannot send again while it is pending.
            verifyButton.setEnabled(false);
            count.start();
            http.sendMsg(phone, this, new BaseCallback(this) {
                @Override
                public void onSuccess(String result) {
                    sendVerifyBean = JSON.parseObject(result, SendVerifyBean.class);
                    if (sendVerifyBean.getCode().equals("200")) {
                        showToast("发送成功");
                    } else {
                        // On a rejected send the countdown is cancelled and the button restored at
                        // once, instead of waiting out the full minute.
                        showToast(sendVerifyBean.getMessage());
                        phone = "";
                        count.cancel();
                        verifyButton.setEnabled(true);
                        verifyButton.setText("获取验证码");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // Clearing phone makes verifyCode stop at its first check until a send
                    // succeeds.
                    phone = "";
                    count.cancel();
                    verifyButton.setEnabled(true);
                    verifyButton.setText("获取验证码");
                }
            });
        }
    }

    private void verifyCode() {
        if (phone.length() < 11) {
            showToast("请输入有效手机号");
        } else if (phoneEditText.getText().toString().trim().equals(phone)) {
            String code = verifyEditText.getText().toString().trim();
            // Codes shorter than 6 characters are refused locally, without a request.
            if (code.length() < 6) {
                showToast("验证码错误");
            } else if (sendVerifyBean.getSessionId().length() < 1) {
                showToast("请重新获取验证码");
            } else {
                progressDialog.show(this);
                http.verifyCode(phone, code, sendVerifyBean.getSessionId(), this, new BaseCallback(this) {
                    @Override
                    public void onSuccess(String result) {
                        progressDialog.dismiss();
                        CheckCodeBean bean = JSON.parseObject(result, CheckCodeBean.class);
                        if (bean.getCode().equals("200")) {
                            progressDialog.dismiss();
                            Intent intent = new Intent(ForgetPasswordActivity.this, ChangePasswordActivity.class);
                            intent.putExtra("phone", phone);
                            ForgetPasswordActivity.this.startActivity(intent);

                            // Cancelling the timer stops it from updating the button after this
                            // screen finishes.
                            count.cancel();
                            ForgetPasswordActivity.this.finish();
                        } else {
                            showToast(bean.getMessage());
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
    }

    /**
     * Counts down 60000 ms in 1000 ms steps. Each tick shows the whole seconds left, so 45300 ms
     * remaining shows 45, and onFinish re-enables the button with its original label.
     */
    private CountDownTimer count = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            verifyButton.setText("重新获取" + millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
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
