/*
 * Drives the old registration flow end to end under Robolectric against the in-process backend.
 * The register helper opens the register page from the login screen, asks for an SMS code, reads
 * the code the backend store recorded and fills the form. One test checks that a correct code
 * creates the user with an MD5 password, saves the old session preferences and starts the main
 * activity. The other test checks the refusal toasts for a wrong code, a five-character password
 * and an already registered phone.
 */
package cn.dravelio.partner.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.parse.codec.digest.DigestUtils;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.MainActivity;

/** 旧版注册: 登录页点 注册, 手机号收验证码, 填验证码、密码、姓名 */
@RunWith(RobolectricTestRunner.class)
public class RegisterValidateActivityTest {

    private AppRunner app;
    private Store s;

    /**
     * Each test starts and resets the backend before building the runner, so users and SMS codes
     * from an earlier test are not visible, and the store is fetched only after the reset.
     */
    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
        app = new AppRunner();
        s = BackendServer.store();
    }

    /** 打开注册页, 手机号要验证码, 填收到的 (rightCode 为 false 时填另一个) 验证码和密码、姓名, 提交 */
    private Activity register(String phone, boolean rightCode, String name) {
        app.launch(LoginActivity.class).findViewById(R.id.register).performClick();
        Activity page = app.settle(200);
        View root = page.getWindow().getDecorView();
        ((EditText) page.findViewById(R.id.phone_et)).setText(phone);
        // The send button must pass AppRunner.fingerSized before it is tapped, so a touch target
        // that is too small fails the test here.
        assertTrue(AppRunner.fingerSized(AppRunner.textView(root, "发送验证码")));
        AppRunner.tapLabel(root, "发送验证码");
        app.settle(500);
        // The code comes from the backend's record of sent messages rather than from the screen,
        // so the settle above has to let the send request reach the backend first.
        String code = s.lastSmsCode(phone);
        ((EditText) page.findViewById(R.id.validate_et)).setText(
                rightCode ? code : code.equals("000000") ? "111111" : "000000");
        ((EditText) page.findViewById(R.id.password_et)).setText("123456");
        ((EditText) page.findViewById(R.id.name_et)).setText(name);
        assertTrue(AppRunner.fingerSized(AppRunner.textView(root, "提交")));
        AppRunner.tapLabel(root, "提交");
        return page;
    }

    /** 注册成功: 存下用户 (md5 密码, 新版登录也认), 存旧版会话, 打开首页 */
    @Test
    public void registerWithSmsCodeOpensHome() {
        register("13800000009", true, "王五");

        // The returned intent is the activity start that registration triggers, and the refusal
        // test expects null when no start was recorded.
        Intent main = OldSession.nextStarted(3000);
        app.settle(300);

        JSONObject u = s.userByPhone("13800000009");
        assertEquals("王五", u.getString("name"));
        // The stored password is md5Hex("123456"), and the same hash must also be saved under
        // "password" in admin_sp.
        assertEquals(DigestUtils.md5Hex("123456"), u.getString("password"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The userId extra and the myToken saved in admin_sp must both match the user record the
        // backend just created.
        assertEquals(u.getString("userId"), main.getStringExtra("userId"));
        assertEquals(u.getString("myToken"),
                RuntimeEnvironment.getApplication().getSharedPreferences("admin_sp", 0).getString("myToken", null));
        assertEquals(DigestUtils.md5Hex("123456"),
                RuntimeEnvironment.getApplication().getSharedPreferences("admin_sp", 0).getString("password", null));
    }

    /** 验证码不对、密码不足 6 位、手机号已注册: 提示, 表单留着, 不建用户, 不进首页 */
    @Test
    public void wrongCodeShortPasswordAndTakenPhoneAreRefused() {
        // The first submit uses the wrong code, and the same page, still open, is reused for the
        // next two checks.
        Activity page = register("13800000009", false, "王五");
        app.settle(500);
        assertEquals("手机验证失败", ShadowToast.getTextOfLatestToast());
        assertNull(s.userByPhone("13800000009"));
        assertFalse(page.isFinishing());

        ((EditText) page.findViewById(R.id.password_et)).setText("12345");
        AppRunner.tapLabel(page.getWindow().getDecorView(), "提交");
        app.settle(500);
        assertEquals("密码少于6位", ShadowToast.getTextOfLatestToast());

        // The phone is put straight into the store, so registering it with the right code can be
        // refused only by the duplicate rule.
        s.addUser("13800000008", DigestUtils.md5Hex("123456"), "赵六");
        register("13800000008", true, "赵六");
        app.settle(500);
        assertEquals("用户已存在", ShadowToast.getTextOfLatestToast());
        // Null here confirms that no refusal opened the home page.
        assertNull(OldSession.nextStarted(100));
    }
}
