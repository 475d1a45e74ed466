/*
 * Runs registration end to end against the local backend. It asks for an SMS code, reads the code
 * that the backend store recorded for the phone, and submits that code with a password. It then
 * checks that the stored user has the hashed password and that the app moves on to the profile
 * editor in first-edit mode.
 */
package cn.dravelio.partner.activity.login.regist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.edit.PersonalEditActivity;

import com.alibaba.fastjson.JSONObject;
import com.parse.codec.digest.DigestUtils;

/** 手机号注册: 短信验证码, 密码, 然后去完善资料 */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
    }

    @Test
    public void registersWithSmsCodeThenEditsProfile() {
        AppRunner app = new AppRunner();
        Activity regist = app.launch(RegistActivity.class);
        ((EditText) regist.findViewById(R.id.login_regist_phone_edittext)).setText("13900000001");
        // Tapping the verify button sends the code request; the settle call after it lets the
        // backend record the code before it is read.
        regist.findViewById(R.id.login_regist_verify_button).performClick();
        app.settle(1000);

        // The code comes from the backend store, taking the place of reading the text message.
        String code = BackendServer.store().lastSmsCode("13900000001");
        ((EditText) regist.findViewById(R.id.login_regist_verify_edittext)).setText(code);
        ((EditText) regist.findViewById(R.id.login_regist_password_edittext)).setText("abc123");
        regist.findViewById(R.id.login_regist_button).performClick();
        Activity shown = app.settle(1500);

        JSONObject user = BackendServer.store().userByPhone("13900000001");
        // The server must receive the MD5 hex of the password, not the plain text.
        assertEquals(DigestUtils.md5Hex("abc123"), user.getString("password"));
        assertEquals(PersonalEditActivity.class, shown.getClass());
        // The -1 default keeps a missing extra from passing as 0.
        assertEquals(0, shown.getIntent().getIntExtra("edit", -1));
    }
}
