/*
 * Tests the older forgot-password flow started from the login screen. startBackend seeds one user
 * whose stored password is the MD5 hex of 123456. verify goes to the code page, requests a code,
 * reads it from the store's SMS log, and submits either that code or a different one. A right code
 * leads to the new-password page, which must store the MD5 of the new password. A wrong code keeps
 * the page open and leaves the password alone.
 */
package cn.dravelio.partner.activity.personal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.parse.codec.digest.DigestUtils;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;

/** 旧版忘记密码: 登录页点 忘记密码?, 手机号收验证码, 验过后设新密码 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    private AppRunner app;
    private Store s;

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
        app = new AppRunner();
        s = BackendServer.store();
        s.addUser("13800000001", DigestUtils.md5Hex("123456"), "张三");
    }

    /** 打开忘记密码页, 要验证码, 填收到的 (rightCode 为 false 时填另一个) 提交, 返回之后的界面 */
    private Activity verify(boolean rightCode) {
        app.launch(LoginActivity.class).findViewById(R.id.forgetPassword).performClick();
        Activity page = app.settle(200);
        ((EditText) page.findViewById(R.id.phone_et)).setText("13800000001");
        page.findViewById(R.id.get_validate).performClick();
        app.settle(500);
        // lastSmsCode reads the latest code the backend sent to that number. For a wrong code the
        // other value can never equal it: 000000, or 111111 when the real code is 000000.
        String code = s.lastSmsCode("13800000001");
        ((EditText) page.findViewById(R.id.validate_et)).setText(
                rightCode ? code : code.equals("000000") ? "111111" : "000000");
        page.findViewById(R.id.commit).performClick();
        return app.settle(500);
    }

    /** 验证码对: 到设新密码页, 两次输入一致提交后密码换成新的 */
    @Test
    public void resetPasswordWithSmsCode() {
        Activity input = verify(true);
        assertEquals(InputPasswordActivity.class, input.getClass());
        // The phone number travels on as the mobile extra for the password step.
        assertEquals("13800000001", input.getIntent().getStringExtra("mobile"));

        ((EditText) input.findViewById(R.id.new_pwd)).setText("654321");
        ((EditText) input.findViewById(R.id.repeat_pwd)).setText("654321");
        input.findViewById(R.id.commit).performClick();
        app.settle(500);

        assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());
        // userByPhone finds the record, whose password must now be the MD5 hex of 654321.
        assertEquals(DigestUtils.md5Hex("654321"), s.userByPhone("13800000001").getString("password"));
    }

    /** 验证码不对: 留在本页提示, 密码不变 */
    @Test
    public void wrongCodeStays() {
        Activity shown = verify(false);

        // settle still returns the code page, since a wrong code opens nothing.
        assertEquals(ForgetPasswordActivity.class, shown.getClass());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(DigestUtils.md5Hex("123456"), s.userByPhone("13800000001").getString("password"));
    }
}
