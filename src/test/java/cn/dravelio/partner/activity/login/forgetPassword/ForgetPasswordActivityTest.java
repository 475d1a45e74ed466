/*
 * Tests the forgotten-password flow: SMS check, new password, then login with it. setUp creates
 * 13800000001 so the phone number is known. verify fills the form, checks the layout, asks for a
 * code, enters either the code the store recorded or a wrong one, and returns the screen shown
 * after 下一步. The success test then sets a new password and logs in with it; the failure test
 * expects the server's message.
 */
package cn.dravelio.partner.activity.login.forgetPassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.login.login.LoginActivity;
import cn.dravelio.partner.activity.main.home.HomeActivity;

/** 忘记密码: 短信验证手机号, 设新密码, 用新密码登录 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    private AppRunner app;

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
        app = new AppRunner();
        // The account must exist, since the reset is done for this phone number.
        AppRunner.signIn("13800000001", "张三");
    }

    /** 填手机号, 取验证码, 填上收到的 (或一个不对的) 验证码, 点下一步; 返回显示的界面 */
    private Activity verify(boolean rightCode) {
        Activity forget = app.launch(ForgetPasswordActivity.class);
        // 自上而下: 手机号, 验证码和它右边的取码按钮, 下一步
        Rect phone = box(forget, R.id.login_forget_password_phone_editText);
        Rect codeBox = box(forget, R.id.login_forget_password_verify_editText);
        Rect get = box(forget, R.id.login_forget_password_verify_button);
        Rect next = box(forget, R.id.login_forget_password_button);
        // Phone sits above the code box; the code box and the get-code button overlap vertically,
        // with the button to the right of the box.
        assertTrue(phone.bottom <= codeBox.top && codeBox.top < get.bottom && get.top < codeBox.bottom && codeBox.right <= get.left);
        // 下一步 sits below both the code box and the button.
        assertTrue(Math.max(codeBox.bottom, get.bottom) <= next.top);
        assertEquals("获取验证码", ((TextView) forget.findViewById(R.id.login_forget_password_verify_button)).getText().toString());
        ((EditText) forget.findViewById(R.id.login_forget_password_phone_editText)).setText("13800000001");
        forget.findViewById(R.id.login_forget_password_verify_button).performClick();
        app.settle(1000);
        // The code is read from the backend store, as the last SMS code recorded for this phone.
        String code = BackendServer.store().lastSmsCode("13800000001");
        if (!rightCode) {
            // The wrong code always differs from the real one: 111111 if the real code is 000000,
            // otherwise 000000.
            code = code.equals("000000") ? "111111" : "000000";
        }
        ((EditText) forget.findViewById(R.id.login_forget_password_verify_editText)).setText(code);
        forget.findViewById(R.id.login_forget_password_button).performClick();
        return app.settle(1000);
    }

    /** 视图在屏幕上占的方框 */
    private static Rect box(Activity a, int id) {
        Rect r = new Rect();
        // getGlobalVisibleRect fills r with the view's visible area in window coordinates.
        a.findViewById(id).getGlobalVisibleRect(r);
        return r;
    }

    @Test
    public void newPasswordWorksForLogin() {
        Activity change = verify(true);
        // A right code leads to the change-password screen.
        assertEquals(ChangePasswordActivity.class, change.getClass());
        ((EditText) change.findViewById(R.id.login_change_password_password_edittext)).setText("newpass1");
        ((EditText) change.findViewById(R.id.login_change_password_confirm_password_edittext)).setText("newpass1");
        change.findViewById(R.id.login_change_password_button).performClick();
        app.settle(1000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A successful change finishes the screen after the 修改成功 toast.
        assertEquals(true, change.isFinishing());

        Activity login = app.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_login_phone_edittext)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_login_password_edittext)).setText("newpass1");
        login.findViewById(R.id.login_login_button).performClick();
        // Logging in with newpass1 must reach HomeActivity, proving the backend stored the new
        // password.
        assertEquals(HomeActivity.class, app.settle(1500).getClass());
    }

    /** 验证码不对: 显示服务器的消息, 留在本页 */
    @Test
    public void wrongCodeShowsServerMessage() {
        Activity shown = verify(false);
        // A wrong code keeps the user on the forgot-password screen and shows the server's message
        // 验证码错误.
        assertEquals(ForgetPasswordActivity.class, shown.getClass());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }
}
