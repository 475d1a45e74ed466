/*
 * Launches each of the two guide screens directly and checks that it shows the close hint and
 * finishes when its root layout is tapped. One AppRunner opens both in turn, and no backend is
 * started because neither screen is checked against it.
 */
package cn.dravelio.partner.activity.main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.MainPersonalGuideActivity;

/** 旧版首页第一次打开时的两个引导页 (MainActivity 不带参数打开它们): 显示提示, 点任意处关掉 */
@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {

    @Test
    public void guidesCloseOnTap() {
        AppRunner app = new AppRunner();
        Activity home = app.launch(UserGuideActivity.class);
        assertTrue(AppRunner.visibleTexts(home).contains("点击任意处关闭"));
        home.findViewById(R.id.user_guide_rl).performClick();
        // Checked right after the click with no settle, so finish must be called inside the click
        // handler itself.
        assertTrue(home.isFinishing());

        Activity personal = app.launch(MainPersonalGuideActivity.class);
        assertTrue(AppRunner.visibleTexts(personal).contains("点击任意处关闭"));
        personal.findViewById(R.id.main_personal_guide_rl).performClick();
        assertTrue(personal.isFinishing());
    }
}
