/*
 * Checks the rules applied when publishing a topic: blank text is refused, account state "203"
 * shows a notice then closes the screen, and "204" shows a notice and logs out. publish launches
 * the screen, types the text, taps save, settles and returns the screen, and dialogTitle reads the
 * title of the newest dialog. Each test starts from a reset backend with one signed-in user.
 */
package cn.dravelio.partner.activity.main.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.welcome.WelcomeActivity;

/** 发布动态的规则: 要有文字; 账号受限时提示后关掉, 被封时提示并退出登录 */
@RunWith(RobolectricTestRunner.class)
public class DynamicPublishActivityTest {

    private AppRunner app;
    private int me;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        me = AppRunner.signIn("13800000001", "张三");
        app = new AppRunner();
    }

    private Activity publish(String text) {
        Activity publish = app.launch(DynamicPublishActivity.class);
        app.settle(300);
        ((EditText) publish.findViewById(R.id.dynamic_publish_editText)).setText(text);
        publish.findViewById(R.id.dynamic_publish_save).performClick();
        app.settle(1500);
        return publish;
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.dialog_title_action_title)).getText().toString();
    }

    @Test
    public void blankTextIsNotSent() {
        // Text of only spaces counts as empty: a toast appears and the store still has no topics.
        publish("   ");
        assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.store().topics.isEmpty());
    }

    @Test
    public void restrictedAccountSeesNoticeThenScreenCloses() {
        BackendServer.store().users.get(me).put("accountState", "203");
        Activity publish = publish("你好");
        assertEquals("屏蔽提示", dialogTitle());
        // Confirming the notice closes the screen, and no topic is stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_action_enter).performClick();
        app.settle(300);
        assertTrue(publish.isFinishing());
        assertTrue(BackendServer.store().topics.isEmpty());
    }

    @Test
    public void bannedAccountIsLoggedOut() {
        BackendServer.store().users.get(me).put("accountState", "204");
        Activity publish = publish("你好");
        assertEquals("封号提示", dialogTitle());
        // userInfo is cleared from the "Partner" preferences, and the welcome screen is in front
        // after settling.
        assertNull(publish.getSharedPreferences("Partner", 0).getString("userInfo", null));
        assertEquals(WelcomeActivity.class, app.settle(300).getClass());
    }
}
