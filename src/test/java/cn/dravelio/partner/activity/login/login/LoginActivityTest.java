/*
 * Drives the phone-and-password login screen against a local backend and checks where each kind of
 * server answer leads. Each test starts from a reset backend, seeds a user, and then calls
 * login(), which fills both fields, taps the button and waits for the reply. The tests check which
 * activity ends up on screen, and on success they also check what was saved to the "Partner"
 * preferences and to PartnerApplication.token.
 */
package cn.dravelio.partner.activity.login.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.home.HomeActivity;
import cn.dravelio.partner.activity.personal.edit.PersonalEditActivity;
import cn.dravelio.partner.application.PartnerApplication;

import com.alibaba.fastjson.JSON;
import com.parse.codec.digest.DigestUtils;

/** 手机号 + 密码登录 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AppRunner app;

    @Before
    public void startBackend() {
        BackendServer.start();
        // reset runs before every test, so the users each test seeds are the only ones its
        // assertions rely on.
        BackendServer.reset();
        app = new AppRunner();
    }

    /** 填手机号和密码, 点登录, 等回复, 返回显示的界面 */
    private Activity login(String phone, String password) {
        Activity login = app.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_login_phone_edittext)).setText(phone);
        ((EditText) login.findViewById(R.id.login_login_password_edittext)).setText(password);
        // The click sends the request; settle below is what lets the reply arrive and any new
        // screen start.
        login.findViewById(R.id.login_login_button).performClick();
        return app.settle(1500);
    }

    private SharedPreferences prefs() {
        // These are the preferences the login writes phone, password and userInfo into; 0 is the
        // private mode.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Partner", 0);
    }

    /** 资料完整 (200): 进首页, 手机号、md5 密码、用户资料和 token 都存下 */
    @Test
    public void completeUserGoesHomeWithUserStored() {
        int userId = AppRunner.signIn("13800000001", "张三");
        // Cleared after signIn, so the assertions below can only pass on values this login writes,
        // not on anything signIn left behind.
        prefs().edit().clear().commit();

        Activity shown = login("13800000001", "123456");

        assertEquals(HomeActivity.class, shown.getClass());
        assertEquals("13800000001", prefs().getString("phone", null));
        // The password is stored as the MD5 hex of the typed text, never as the typed text.
        assertEquals(DigestUtils.md5Hex("123456"), prefs().getString("password", null));
        // userInfo is a JSON string; the "{}" default makes a missing value fail the assertion
        // with null instead of throwing.
        assertEquals(String.valueOf(userId),
                JSON.parseObject(prefs().getString("userInfo", "{}")).getString("userId"));
        // The app must hold the same token the backend store keeps for this user.
        assertEquals(BackendServer.store().users.get(userId).getString("token"), PartnerApplication.token);
    }

    /** 资料不完整 (1035): 去完善资料, edit 为 0 */
    @Test
    public void incompleteUserGoesToProfileEditor() {
        // Added straight to the store with the password already hashed, as the server keeps it,
        // and with only a name, so the server treats the profile as incomplete.
        BackendServer.store().addUser("13800000002", DigestUtils.md5Hex("123456"), "李四");

        Activity shown = login("13800000002", "123456");

        assertEquals(PersonalEditActivity.class, shown.getClass());
        // The -1 default tells a missing extra apart from the expected 0.
        assertEquals(0, shown.getIntent().getIntExtra("edit", -1));
    }

    /** 密码错: 显示服务器的消息; 手机号不足 11 位: 不发请求就提示 */
    @Test
    public void refusedLoginStaysWithMessage() {
        AppRunner.signIn("13800000001", "张三");

        Activity shown = login("13800000001", "654321");
        assertEquals(LoginActivity.class, shown.getClass());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        // Ten digits, one short of the required 11. The toast changes from the server's message to
        // the local one, which shows the screen refused the number before sending anything.
        shown = login("1380000000", "123456");
        assertEquals(LoginActivity.class, shown.getClass());
        assertEquals("请输入有效手机号", ShadowToast.getTextOfLatestToast());
    }
}
