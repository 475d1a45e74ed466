/*
 * Opens the welcome screen twice and clicks each of its two buttons, checking which screen each
 * one starts.
 */
package cn.dravelio.partner.activity.welcome;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.login.login.LoginActivity;
import cn.dravelio.partner.activity.login.regist.RegistActivity;

/** 引导页的两个入口: 注册、手机号登录 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
    }

    @Test
    public void buttonsOpenRegisterAndLogin() {
        AppRunner app = new AppRunner();
        Activity welcome = app.launch(WelcomeActivity.class);
        ((Button) welcome.findViewById(R.id.welcome_wechat_login)).performClick();
        // Going by the expected class, the button with id welcome_wechat_login leads to
        // registration.
        assertEquals(RegistActivity.class, app.settle(300).getClass());

        // Relaunched because the first click left registration on top.
        welcome = app.launch(WelcomeActivity.class);
        ((Button) welcome.findViewById(R.id.welcome_phone_login)).performClick();
        assertEquals(LoginActivity.class, app.settle(300).getClass());
    }
}
