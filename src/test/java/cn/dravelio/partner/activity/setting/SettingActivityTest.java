package cn.dravelio.partner.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.DialogFragment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.welcome.WelcomeActivity;

/** 设置: 检查新版本, 退出登录 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private AppRunner app;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        AppRunner.signIn("13800000001", "张三");
        app = new AppRunner();
    }

    @Test
    public void newerVersionIsOffered() {
        BackendServer.store().lookups.getJSONObject("version").put("versionCode", 2);
        BackendServer.store().lookups.getJSONObject("version").put("version", "1.1");
        Activity setting = app.launch(SettingActivity.class);
        setting.findViewById(R.id.setting_update).performClick();
        app.settle(1000);
        DialogFragment dialog = (DialogFragment) setting.getFragmentManager().findFragmentByTag("updateDialog");
        TextView version = (TextView) dialog.getDialog().findViewById(R.id.dialog_update_version);
        assertEquals(true, version.getText().toString().contains("1.1"));
    }

    @Test
    public void logoutForgetsTheUser() {
        Activity setting = app.launch(SettingActivity.class);
        setting.findViewById(R.id.setting_logout).performClick();
        Activity shown = app.settle(500);
        assertEquals(WelcomeActivity.class, shown.getClass());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Partner", 0).contains("userInfo"));
    }
}
