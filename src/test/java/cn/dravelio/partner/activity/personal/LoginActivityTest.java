/*
 * Exercises the old login flow against the in-process backend. clickLogin launches LeadActivity,
 * taps through to the login page and submits a phone and password, keeping the guide activity in
 * lead so assertions can check it closed. Results are read from three places: the backend store,
 * the admin_sp preferences file and the local address book. The static PartnerApplication.userInfo
 * is nulled in setup and checked afterwards, so a successful old-version login must leave it null.
 */
package cn.dravelio.partner.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import cn.dravelio.partner.activity.main.LeadActivity;
import cn.dravelio.partner.activity.main.MainActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.database.AddressBookDAO;

/** 旧版登录: 从向导页点 登录/注册, 填手机号和密码 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AppRunner app;
    /**
     * The backend store, used both to seed users and friendships and to compare the chat tokens it
     * issued.
     */
    private Store s;
    /**
     * Set only by clickLogin, so a test can read it only after calling that helper.
     */
    private Activity lead;

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
        app = new AppRunner();
        s = BackendServer.store();
        // 新版会话空着: 同一进程里前面的测试留下的, 和它们还在路上的回调 (先等它们跑完) 都清掉
        app.settle(100);
        PartnerApplication.userInfo = null;
    }

    /** 向导页 → 登录页, 填好点登录 */
    private Activity clickLogin(String phone, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeadActivity.class);
        intent.putExtra("isLogin", "0");
        lead = app.launch(intent);
        lead.findViewById(R.id.loginOrRegister).performClick();
        // The login page is the activity on top after the guide button is tapped.
        Activity login = app.settle(200);
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        // Returns right after the tap; callers do their own waiting for the server's answer.
        return login;
    }

    private SharedPreferences adminSp() {
        // Mode 0 is Context.MODE_PRIVATE; the tests read the old-version session values (userId,
        // token, myToken, password) from this file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("admin_sp", 0);
    }

    /** 新版注册的用户 (md5 密码) 在旧版登录: 存下旧版会话, 拉回通讯录, 打开旧版首页 (带 userId 和聊天 token), 登录页和向导页关掉; 新版会话不动 */
    @Test
    public void loginStoresOldSessionFetchesAddressBookAndOpensHome() {
        // Users are stored with the MD5 hex of their password while the form gets plain text, so
        // the typed "123456" must match its stored hash.
        int me = s.addUser("13800000001", DigestUtils.md5Hex("123456"), "张三");
        int friend = s.addUser("13800000002", DigestUtils.md5Hex("123456"), "李四");
        // A friendship is two directional "a:b" entries, one for each side.
        s.friends.add(me + ":" + friend);
        s.friends.add(friend + ":" + me);

        Activity login = clickLogin("13800000001", "123456");

        // The returned intent is checked as the MainActivity launch, carrying the user's id and
        // the chat token the store issued for that user.
        Intent main = OldSession.nextStarted(3000);
        app.settle(500);
        JSONObject u = s.users.get(me);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(String.valueOf(me), main.getStringExtra("userId"));
        assertEquals(s.chatTokens.get(me), main.getStringExtra("token"));
        assertTrue(login.isFinishing() && lead.isFinishing());
        assertEquals(String.valueOf(me), adminSp().getString("userId", null));
        assertEquals(s.chatTokens.get(me), adminSp().getString("token", null));
        assertEquals(u.getString("myToken"), adminSp().getString("myToken", null));
        // The password is kept in preferences in hashed form, equal to what the store holds.
        assertEquals(DigestUtils.md5Hex("123456"), adminSp().getString("password", null));
        // The first address-book contact for this user must be the friend added above.
        assertEquals("李四", new AddressBookDAO(RuntimeEnvironment.getApplication())
                .getAddressBook(String.valueOf(me)).get(0).getName());
        assertNull(PartnerApplication.userInfo);
    }

    /** 密码错: 留在登录页, 提示, 不存会话 */
    @Test
    public void wrongPasswordStaysWithTip() {
        s.addUser("13800000001", DigestUtils.md5Hex("123456"), "张三");

        clickLogin("13800000001", "654321");
        // After the wait, the activity on top must still be the login page.
        Activity shown = app.settle(1500);

        assertEquals(LoginActivity.class, shown.getClass());
        assertEquals("用户名/密码不正确", ShadowToast.getTextOfLatestToast());
        // No userId in preferences means no old session was written.
        assertNull(adminSp().getString("userId", null));
    }
}
