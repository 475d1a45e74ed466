/*
 * Starts the backend, opens one activity the way a home-screen launcher would, lets it run for a
 * set time, then prints which activity is in front, the texts it shows and where its screenshot
 * was saved. Two system properties steer it: start.activity picks the activity class and
 * start.millis sets how long to let it run.
 */
package cn.dravelio.partner;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.activity.welcome.StartActivity;

/**
 * README 的启动命令: 起后端替身, 像桌面启动器那样打开 StartActivity (或 -Dstart.activity=<类名> 给的界面,
 * 如旧版的启动页 cn.dravelio.partner.activity.main.WelcomeActivity), 跑完启动页,
 * 打印到达的界面和它上面的文字, 截图写到 target/screens/.
 * 名字不合 surefire 的测试规则, 只在 -Dtest=StartApp 时运行.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PartnerApplication.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        AppRunner app = new AppRunner();
        // Class.forName fails on a misspelled start.activity name, and asSubclass throws
        // ClassCastException if the named class is not an Activity, so a bad property stops the
        // run before anything is shown.
        app.launch(Class.forName(System.getProperty("start.activity", StartActivity.class.getName()))
                .asSubclass(Activity.class));
        // The wait defaults to 4000 ms, and the value returned is used as the activity then in
        // front, which can differ from the one launched once a start page moves on.
        Activity shown = app.settle(Long.getLong("start.millis", 4000));
        System.out.println("Screen: " + shown.getClass().getName());
        for (String text : AppRunner.visibleTexts(shown)) {
            System.out.println("  " + text);
        }
        // The screenshot is named after the activity's simple class name, so running the same
        // screen again reuses that name.
        System.out.println("Picture: " + AppRunner.screenshot(shown, shown.getClass().getSimpleName()).getAbsolutePath());
    }
}
