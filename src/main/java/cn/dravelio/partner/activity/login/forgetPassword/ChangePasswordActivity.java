/*
 * Final step of password recovery: it takes the verified phone number from the "phone" intent
 * extra, lets the user enter and confirm a new password, and sends the MD5 hex digest of that
 * password through ForgetPasswordHttp.changePassword. A non-cancelable progress dialog covers the
 * request, and the screen closes once the server answers with code "200".
 */
package cn.dravelio.partner.activity.login.forgetPassword;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.login.net.ForgetPasswordHttp;
import cn.dravelio.partner.bean.login.forgetPassword.UpdatePasswordBean;
import cn.dravelio.partner.view.dialog.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.parse.codec.digest.DigestUtils;

public class ChangePasswordActivity extends BaseActivity {

    private EditText passwordEditText;
    private EditText confirmPasswordEditText;
    private Button button;

    private Toolbar toolbar;

    private ProgressDialog progressDialog;
    private ForgetPasswordHttp http;

    /**
     * Replaced in initVariable by the "phone" extra that ForgetPasswordActivity puts on its
     * intent.
     */
    private String phone = "";

    @Override
    protected void initLayout() {
        setContentView(R.layout.login_change_password_main);
    }

    @Override
    protected void initVariable() {
        progressDialog = new ProgressDialog();
        progressDialog.setCancelable(false);
        http = new ForgetPasswordHttp();

        phone = getIntent().getStringExtra("phone");
        // A short number only produces a warning here; changePassword checks the length again and
        // refuses to submit.
        if (phone.length() < 11) {
            showToast("请重新验证手机!");
        }
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.login_change_password_toolbar);
        setSupportActionBar(toolbar);

        passwordEditText = (EditText) findViewById(R.id.login_change_password_password_edittext);
        confirmPasswordEditText = (EditText) findViewById(R.id.login_change_password_confirm_password_edittext);
        button = (Button) findViewById(R.id.login_change_password_button);
    }

    @Override
    protected void setView() {
        addRightLeftEvent(true);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    private void changePassword() {
        String password = passwordEditText.getText().toString().trim();
        String confirmPassword = confirmPasswordEditText.getText().toString().trim();
        // Checks run in order and stop at the first failure: a phone of at least 11 characters,
        // both trimmed passwords at least 6, then equality. Example: "abc123" and "abc124" pass
        // both length checks but reach the final mismatch toast.
        if (phone.length() < 11) {
            showToast("请输入有效手机号");
        } else if (password.length() < 6) {
            showToast("密码少于6位");
        } else if (confirmPassword.length() < 6) {
            showToast("密码少于6位");
        } else if (confirmPassword.equals(password)) {
            progressDialog.show(this);

            // Only the MD5 hex of the trimmed password is sent, not the typed text.
            password = DigestUtils.md5Hex(password);
            http.changePassword(phone, password, this, new BaseCallback(this) {
                @Override
                public void onSuccess(String result) {
                    // The dialog is dismissed on both the success and the error path, so the
                    // screen is not left blocked.
                    progressDialog.dismiss();

                    UpdatePasswordBean bean = JSON.parseObject(result, UpdatePasswordBean.class);
                    // Code "200" means the server accepted the change; any other code shows the
                    // server's message and keeps the screen open for another try.
                    if (bean.getCode().equals("200")) {
                        showToast("修改成功");
                        ChangePasswordActivity.this.finish();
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
        } else {
            showToast("密码不一致");
        }
    }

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
