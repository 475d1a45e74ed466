/*
 * Opens SettingActivity with the signed-in user's id and checks three features. The sound and
 * vibration switches start checked, write false into their preference files when tapped and stay
 * off on relaunch. Clear cache deletes a file nested under the cache directory and shows a toast.
 * Logout empties admin_sp, finishes the page and brings up LeadActivity.
 */
package cn.dravelio.partner.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.LeadActivity;

/** 旧版设置 (首页“我的”里的设置, 带 userId 打开): 声音和振动开关、清除缓存、退出登录 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private AppRunner app;
    private Intent intent;
    /**
     * Application context shared by the launch intent and all the preference and cache checks.
     */
    private Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        BackendServer.start();
        BackendServer.reset();
        app = new AppRunner();
        int me = OldSession.signIn("13800000001", "张三");
        intent = new Intent(ctx, SettingActivity.class);
        // One intent carrying the userId extra, reused by each launch, including the relaunch in
        // the switch test.
        intent.putExtra("userId", String.valueOf(me));
    }

    /** 开关默认开着; 关掉声音和振动, 存下, 再进来时仍是关的 */
    @Test
    public void soundAndVibrationSwitchesAreKept() {
        Activity setting = app.launch(intent);
        CompoundButton sound = (CompoundButton) setting.findViewById(R.id.slideSwitch2);
        CompoundButton vibrate = (CompoundButton) setting.findViewById(R.id.slideSwitch3);
        assertTrue(sound.isChecked() && vibrate.isChecked());
        assertTrue(AppRunner.fingerSized(sound) && AppRunner.fingerSized(vibrate));

        sound.performClick();
        vibrate.performClick();

        // The default passed is true, so these asserts pass only if the activity actually stored
        // false, and a missing key fails them.
        assertFalse(ctx.getSharedPreferences("soundSp", 0).getBoolean("soundState", true));
        assertFalse(ctx.getSharedPreferences("vibratorSp", 0).getBoolean("vibratorState", true));
        Activity again = app.launch(intent);
        assertFalse(((CompoundButton) again.findViewById(R.id.slideSwitch2)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.slideSwitch3)).isChecked());
    }

    /** 清除缓存: 缓存目录里的文件删掉, 提示清除完成 */
    @Test
    public void clearCacheEmptiesTheCache() throws Exception {
        // The file sits in a subdirectory, images/a.jpg, so clearing has to reach nested files and
        // not only the top level.
        File cached = new File(new File(ctx.getCacheDir(), "images"), "a.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());

        app.launch(intent).findViewById(R.id.clear_rl).performClick();
        app.settle(500);

        assertFalse(cached.exists());
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
    }

    /** 退出登录: 旧版会话清空, 回到向导页 */
    @Test
    public void logoutGoesBackToGuide() {
        Activity setting = app.launch(intent);

        setting.findViewById(R.id.exit_login).performClick();
        Activity shown = app.settle(300);

        assertEquals(LeadActivity.class, shown.getClass());
        assertTrue(setting.isFinishing());
        // getAll().isEmpty() requires every key in admin_sp to be gone, not just the token.
        assertTrue(ctx.getSharedPreferences("admin_sp", 0).getAll().isEmpty());
    }
}
