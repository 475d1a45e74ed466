/*
 * Checks the password change reached from settings. openAndFill opens the change screen, fills the
 * old password and both new entries, and submits. The tests then compare the MD5 hex digest in the
 * backend user record and in the app's "Partner" preferences. A mismatch or a wrong old password
 * must leave the digest of the sign-in password in place.
 */
package cn.dravelio.partner.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.parse.codec.digest.DigestUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;

/** 设置里修改密码 (AppRunner.signIn 的密码是 123456) */
@RunWith(RobolectricTestRunner.class)
public class SettingChangePasswordActivityTest {

    private AppRunner app;
    /**
     * The backend's record for the signed-in user, read after each change to see what the server
     * holds.
     */
    private JSONObject me;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        me = BackendServer.store().users.get(AppRunner.signIn("13800000001", "张三"));
        app = new AppRunner();
    }

    /**
     * Each call launches a new SettingActivity, so a second call in one test starts clean. It
     * returns the change screen so callers can check whether it finished.
     */
    private Activity openAndFill(String old, String new1, String new2) {
        Activity setting = app.launch(SettingActivity.class);
        setting.findViewById(R.id.setting_change_password).performClick();
        // The returned front activity is the change-password screen opened by the click.
        Activity change = app.settle(300);
        ((EditText) change.findViewById(R.id.setting_change_password_old_password)).setText(old);
        ((EditText) change.findViewById(R.id.setting_change_password_new_password1)).setText(new1);
        ((EditText) change.findViewById(R.id.setting_change_password_new_password2)).setText(new2);
        change.findViewById(R.id.setting_change_password_enter).performClick();
        // 1000 ms lets the request and its reply complete before the caller asserts.
        app.settle(1000);
        return change;
    }

    @Test
    public void newPasswordIsStored() {
        Activity change = openAndFill("123456", "654321", "654321");
        // Passwords are kept as the MD5 hex digest of the plain text.
        String md5 = DigestUtils.md5Hex("654321");
        assertEquals(md5, me.getString("password"));
        assertEquals(md5, RuntimeEnvironment.getApplication().getSharedPreferences("Partner", 0).getString("password", null));
        assertTrue(change.isFinishing());
    }

    @Test
    public void mismatchAndWrongOldPasswordAreRefused() {
        // The two new entries differ in the last digit.
        openAndFill("123456", "654321", "654322");
        assertEquals("两次输入的不一致！请重新输入!", ShadowToast.getTextOfLatestToast());
        // The entries match, but the old password is not the sign-in password.
        openAndFill("111111", "654321", "654321");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // After both refusals the stored digest is still the one for the sign-in password.
        assertEquals(DigestUtils.md5Hex("123456"), me.getString("password"));
    }
}
