/*
 * Checks where the splash screen leads after its delay, depending on the user saved by an earlier
 * sign-in and on the backend's answer when the app logs in again. Most tests run the splash
 * through AppRunner for 3000 ms, past the 2-second wait, and check the class of the screen then on
 * top. The last test drives the lifecycle by hand instead, to check that nothing starts after
 * leaving.
 */
package cn.dravelio.partner.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.login.login.LoginActivity;
import cn.dravelio.partner.activity.main.home.HomeActivity;
import cn.dravelio.partner.activity.personal.edit.PersonalEditActivity;
import cn.dravelio.partner.application.PartnerApplication;

import com.alibaba.fastjson.JSONObject;

/** 启动页: 按存着的用户自动登录或进引导页 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
    }

    /** 没有存过用户: 启动页过 2 秒进入引导页 */
    @Test
    public void withoutStoredUserShowsIntro() {
        AppRunner app = new AppRunner();
        app.launch(StartActivity.class);
        Activity shown = app.settle(3000);
        assertEquals(WelcomeActivity.class, shown.getClass());
    }

    /** 存着资料完整的用户: 进首页, 后台重新登录换来新 token */
    @Test
    public void storedCompleteUserGoesHomeAndLogsInAgain() {
        // signIn both creates the backend user and leaves it saved in the app, which is what the
        // splash reads; firstToken is kept to show that the relogin replaced it.
        int userId = AppRunner.signIn("13800000001", "张三");
        String firstToken = PartnerApplication.token;
        AppRunner app = new AppRunner();
        app.launch(StartActivity.class);
        Activity shown = app.settle(3000);
        assertEquals(HomeActivity.class, shown.getClass());
        // The backend row holds the token from the latest login, so equal to the app's token and
        // different from firstToken means the splash really logged in again.
        String token = BackendServer.store().users.get(userId).getString("token");
        assertEquals(token, PartnerApplication.token);
        assertNotEquals(firstToken, token);
    }

    /** 存的资料完整, 服务器上却不完整 (1035): 去完善资料 (edit 0), 不再进首页 */
    @Test
    public void incompleteOnServerOpensProfileEditor() {
        int userId = AppRunner.signIn("13800000001", "张三");
        JSONObject u = BackendServer.store().users.get(userId);
        // Removing label and description makes the profile incomplete on the server (dataIntegrity
        // drops by 20) while the app's saved copy still looks complete.
        u.remove("label");
        u.remove("description");
        AppRunner app = new AppRunner();
        app.launch(StartActivity.class);
        Activity shown = app.settle(3000);
        assertEquals(PersonalEditActivity.class, shown.getClass());
        // -1 as the default makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, shown.getIntent().getIntExtra("edit", -1));
    }

    /** 服务器上密码已改 (登录被拒): 回登录页, 不再进首页 */
    @Test
    public void refusedReloginGoesToLogin() {
        int userId = AppRunner.signIn("13800000001", "张三");
        // The stored password changes, so the saved credentials are refused at relogin.
        BackendServer.store().users.get(userId).put("password", "changed");
        AppRunner app = new AppRunner();
        app.launch(StartActivity.class);
        assertEquals(LoginActivity.class, app.settle(3000).getClass());
    }

    /** 启动页上按返回离开: 过了 2 秒也不再打开下一页 */
    @Test
    public void backOnSplashOpensNothingLater() {
        // Built with Robolectric's controller rather than AppRunner, so back, pause, stop and
        // destroy run in that order before the clock moves.
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Advancing the main looper by 3 seconds runs any delayed start left behind; no start
        // request may reach the application.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
