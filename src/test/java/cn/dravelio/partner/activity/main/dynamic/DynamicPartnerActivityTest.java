/*
 * Checks that the per-user topic list reached from a profile shows only that user's topics. Each
 * of the two users gets one topic, the other user's profile is opened with an int userId extra,
 * and tapping "Ta的动态" must land on DynamicPartnerActivity. That list must show the other user's
 * topic and not mine.
 */
package cn.dravelio.partner.activity.main.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.main.MainSeed;
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;

/** 某人的动态: 从他的资料页进来, 只列他发的 */
@RunWith(RobolectricTestRunner.class)
public class DynamicPartnerActivityTest {

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
    }

    @Test
    public void listsOnlyThatUsersTopics() {
        int other = AppRunner.signIn("13800000002", "李四");
        // The second signIn is made last, so the profile being viewed belongs to someone other
        // than the current user.
        int me = AppRunner.signIn("13800000001", "张三");
        MainSeed.topic(other, "李四的第一条动态");
        MainSeed.topic(me, "张三的动态");
        AppRunner app = new AppRunner();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartnerDetailActivity.class);
        // The profile screen takes userId as an int extra, unlike the String ids used by the
        // detail screens.
        intent.putExtra("userId", other);
        Activity detail = app.launch(intent);
        app.settle(1500);
        AppRunner.tapLabel(detail.getWindow().getDecorView(), "Ta的动态");
        Activity shown = app.settle(1500);
        assertEquals(DynamicPartnerActivity.class, shown.getClass());
        List<String> texts = AppRunner.visibleTexts(shown);
        assertTrue(texts.contains("李四的第一条动态"));
        assertFalse(texts.contains("张三的动态"));
    }
}
