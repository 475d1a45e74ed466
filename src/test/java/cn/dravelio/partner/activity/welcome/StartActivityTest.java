package cn.dravelio.partner.activity.welcome;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;

/** 没有存过用户: 启动页过 2 秒进入引导页 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
    }

    @Test
    public void withoutStoredUserShowsIntro() {
        AppRunner app = new AppRunner();
        app.launch(StartActivity.class);
        Activity shown = app.settle(3000);
        assertEquals(WelcomeActivity.class, shown.getClass());
    }
}
