/*
 * Covers the launch flow. On first run, the welcome screen hands off to the guide and stores
 * "false" as the first-start flag. With a stored session, it starts the home screen with the user
 * id and chat token and fills the local address book from the backend's friends. A guest opens
 * home as user "0", and a password-reset broadcast opens login only once. Each test gets a reset
 * backend and a new AppRunner, and started intents are read with OldSession.nextStarted, which
 * takes a wait in ms; a null from it is taken to mean nothing more was started.
 */
package cn.dravelio.partner.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.parse.codec.digest.DigestUtils;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.LoginActivity;
import cn.dravelio.partner.database.AddressBookDAO;

/** 旧版的启动页和向导页: 第一次运行、存着的会话、随便看看 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private AppRunner app;

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
        app = new AppRunner();
    }

    /** 第一次运行: 启动页过后是向导页, 有 登录/注册 和 随便看看 */
    @Test
    public void firstRunShowsGuide() {
        app.launch(WelcomeActivity.class);

        // settle returns the activity now in front, so its class shows where the welcome screen
        // handed off after 2500 ms.
        Activity shown = app.settle(2500);

        assertEquals(LeadActivity.class, shown.getClass());
        assertTrue(AppRunner.visibleTexts(shown).containsAll(java.util.Arrays.asList("登录/注册", "随便看看")));
        // 向导页上是一张图
        ImageView page = (ImageView) ((ViewGroup) shown.findViewById(R.id.lead_viewPager)).getChildAt(0);
        // The first child of the view pager is the first page; a height above zero shows it was
        // laid out, not just created.
        assertNotNull(page.getDrawable());
        assertTrue(page.getHeight() > 0);
        // The flag is the String "false" under key "firststart" in the preferences file of the
        // same name, not a boolean.
        assertEquals("false", RuntimeEnvironment.getApplication().getSharedPreferences("firststart", 0)
                .getString("firststart", null));
    }

    /** 存着旧版会话: 启动页直接打开首页 (userId, 聊天 token), 并更新本地通讯录 */
    @Test
    public void storedSessionGoesStraightToHome() {
        Store s = BackendServer.store();
        int me = OldSession.signIn("13800000001", "张三");
        // The friend is written straight into the store with an MD5-hex password; only the first
        // user signs in.
        int friend = s.addUser("13800000002", DigestUtils.md5Hex("123456"), "李四");
        // Friendship is stored as one "a:b" string per direction, e.g. users 1 and 2 give "1:2"
        // and "2:1".
        s.friends.add(me + ":" + friend);
        s.friends.add(friend + ":" + me);

        Activity welcome = app.launch(WelcomeActivity.class);
        // Waits up to 4000 ms for the welcome screen to start its next activity, and returns that
        // intent.
        Intent main = OldSession.nextStarted(4000);
        app.settle(500);

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(String.valueOf(me), main.getStringExtra("userId"));
        // The token passed on must be exactly the one the store issued for this user.
        assertEquals(s.chatTokens.get(me), main.getStringExtra("token"));
        assertTrue(welcome.isFinishing());
        // The address book is read back from the local database under this user's id; its first
        // entry must be the friend added above.
        assertEquals("李四", new AddressBookDAO(welcome).getAddressBook(String.valueOf(me)).get(0).getName());
    }

    /** 随便看看: 以游客 (userId "0") 打开首页, 向导页关掉 */
    @Test
    public void guestBrowsesHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeadActivity.class);
        // The isLogin extra is a String, "0" here.
        intent.putExtra("isLogin", "0");
        Activity lead = app.launch(intent);

        lead.findViewById(R.id.visitor).performClick();
        Intent main = OldSession.nextStarted(1000);

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("0", main.getStringExtra("userId"));
        assertTrue(lead.isFinishing());
    }

    /** 向导页点过 登录/注册 又返回, 之后密码重置成功: 登录页只打开一次 */
    @Test
    public void passwordResetOpensLoginOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeadActivity.class);
        intent.putExtra("isLogin", "0");
        ActivityController<LeadActivity> lead = Robolectric.buildActivity(LeadActivity.class, intent).setup();
        lead.get().findViewById(R.id.loginOrRegister).performClick();
        assertEquals(LoginActivity.class.getName(), OldSession.nextStarted(1000).getComponent().getClassName());
        // 登录页上按返回, 回到向导页
        lead.pause().stop().restart().resume();

        lead.get().sendBroadcast(new Intent("successReset"));
        // Exactly one login start is expected within 2000 ms; the null on the next wait shows that
        // the earlier login tap did not cause a second one.
        assertEquals(LoginActivity.class.getName(), OldSession.nextStarted(2000).getComponent().getClassName());
        assertNull(OldSession.nextStarted(1000));
    }
}
