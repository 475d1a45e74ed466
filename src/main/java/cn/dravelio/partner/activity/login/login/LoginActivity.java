/*
 * Logs a user in with a phone number and password. login() checks input lengths, MD5-hashes the
 * password and sends it through LoginHttp; the callback parses a LoginBean and branches on its
 * code. On "200" it stores the session, calls CommonUtil.huanxinLogin, sets the JPush alias to the
 * user id and restarts at HomeActivity. On "1035" it stores the session and opens
 * PersonalEditActivity. Any other code shows the server's message. The progress dialog is
 * dismissed on both the success path and the error path.
 */
package cn.dravelio.partner.activity.login.login;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.login.forgetPassword.ForgetPasswordActivity;
import cn.dravelio.partner.activity.login.net.LoginHttp;
import cn.dravelio.partner.activity.main.home.HomeActivity;
import cn.dravelio.partner.activity.personal.edit.PersonalEditActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.login.login.LoginBean;
import cn.dravelio.partner.jpush.JPushHelper;
import cn.dravelio.partner.utils.CommonUtil;
import cn.dravelio.partner.view.dialog.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.parse.codec.digest.DigestUtils;

/**
 * 手机号登录
 */
public class LoginActivity extends BaseActivity {

    private Toolbar toolbar;
    private EditText phoneEditText;
    private EditText passwordEditText;
    private Button loginButton;
    private TextView forgetPasswordTextView;

    private ProgressDialog progressDialog;
    private LoginHttp http;

    @Override
    protected void initLayout() {
        setContentView(R.layout.login_login_main);
    }

    @Override
    protected void initVariable() {
        // Not cancelable, so the user cannot close it and submit again while a request is pending;
        // onSuccess and onError both dismiss it, including the offline case, where LoginHttp calls
        // onError directly.
        progressDialog = new ProgressDialog();
        progressDialog.setCancelable(false);
        http = new LoginHttp();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.login_login_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        phoneEditText = (EditText) findViewById(R.id.login_login_phone_edittext);
        passwordEditText = (EditText) findViewById(R.id.login_login_password_edittext);
        loginButton = (Button) findViewById(R.id.login_login_button);
        forgetPasswordTextView = (TextView) findViewById(R.id.login_login_forget_password);
    }

    @Override
    protected void setView() {
        addRightLeftEvent(true);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        forgetPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    private void login() {
        final String phone = phoneEditText.getText().toString().trim();
        String pwd = passwordEditText.getText().toString().trim();
        // Only lengths are checked. A trimmed phone shorter than 11 characters or a password
        // shorter than 6 stops the login with a toast; longer values pass unchanged, so a 12-digit
        // phone reaches the server.
        if (phone.length() < 11) {
            showToast("请输入有效手机号");
        } else if (pwd.length() < 6) {
            showToast("密码少于6位");
        } else {
            progressDialog.show(this);
            // 与启动页、修改密码一样，保存和提交的都是md5后的密码
            final String password = DigestUtils.md5Hex(pwd);
            http.login(phone, password, this, new BaseCallback(this) {
                @Override
                public void onSuccess(String result) {
                    progressDialog.dismiss();
                    log(result);
                    LoginBean loginBean = JSON.parseObject(result, LoginBean.class);
                    if (loginBean.getCode().equals("200")) {
                        saveUser(loginBean, phone, password);
                        // The user id read here comes from the userInfo that saveUser just
                        // assigned, so saveUser must run before these two calls.
                        CommonUtil.huanxinLogin(PartnerApplication.userInfo.getUserId(), password);
                        JPushHelper.getPushHelper().setAlias(PartnerApplication.userInfo.getUserId());
                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task,
                        // this login page included, so back from home cannot return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else if (loginBean.getCode().equals("1035")) {
                        // 资料不完整，先去完善资料
                        saveUser(loginBean, phone, password);
                        // Unlike the "200" branch, this one does not finish the activity, so
                        // leaving the profile editor returns to the login form.
                        Intent intent = new Intent(getApplicationContext(), PersonalEditActivity.class);
                        intent.putExtra("edit", 0);
                        startActivity(intent);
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
     * 保存登录用户：token、用户信息，以及"Partner"下的手机号和密码
     */
    private void saveUser(LoginBean loginBean, String phone, String password) {
        // The getUserInfo().getUser() chain expects the response to carry user info for both codes
        // 200 and 1035; token and userInfo are assigned before updateUserInfo is called.
        PartnerApplication.token = loginBean.getUserInfo().getUser().getToken();
        PartnerApplication.userInfo = loginBean.getUserInfo();
        updateUserInfo();
        writeXML("Partner", "phone", phone);
        writeXML("Partner", "password", password);
    }

    @Override
    protected void setRightEvent() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the page, and the event is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
