/*
 * Covers the settings screen. The update check reads the version entry from the backend's lookups
 * table, and the share action opens a bottom sheet. The terms row opens WebActivity on a page the
 * backend serves. Logout returns to the welcome screen and clears the stored user. Each test signs
 * in and gets a fresh AppRunner from setUp.
 */
package cn.dravelio.partner.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.brown.WebActivity;
import cn.dravelio.partner.activity.welcome.WelcomeActivity;

/** 设置: 检查新版本, 分享, 使用及服务条款, 退出登录 */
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
        // Raising the code and name in the backend's version lookup makes the server offer an
        // update whose name the dialog must show.
        BackendServer.store().lookups.getJSONObject("version").put("versionCode", 2);
        BackendServer.store().lookups.getJSONObject("version").put("version", "1.1");
        Activity setting = app.launch(SettingActivity.class);
        setting.findViewById(R.id.setting_update).performClick();
        app.settle(1000);
        // The update dialog is located by its "updateDialog" fragment tag.
        DialogFragment dialog = (DialogFragment) setting.getFragmentManager().findFragmentByTag("updateDialog");
        TextView version = (TextView) dialog.getDialog().findViewById(R.id.dialog_update_version);
        assertEquals(true, version.getText().toString().contains("1.1"));
    }

    @Test
    public void shareSheetOffersWechatOnly() {
        Activity setting = app.launch(SettingActivity.class);
        setting.findViewById(R.id.setting_share).performClick();
        app.settle(200);
        DialogFragment share = (DialogFragment) setting.getFragmentManager().findFragmentByTag("BaseBottomDialog");
        // The sheet's own fragment view holds the share targets.
        List<String> texts = AppRunner.visibleTexts(share.getView());
        assertTrue(texts.toString(), texts.contains("微信好友") && texts.contains("朋友圈"));
        // Only the two WeChat targets may appear; report and delete entries must be absent.
        assertFalse(texts.toString(), texts.contains("举报") || texts.contains("删除"));
    }

    @Test
    public void termsPageIsServed() throws Exception {
        Activity setting = app.launch(SettingActivity.class);
        setting.findViewById(R.id.setting_service).performClick();
        Activity web = app.settle(300);
        assertEquals(WebActivity.class, web.getClass());
        // WebView 在测试里不联网: 照它要打开的地址取一次页面
        String url = shadowOf((WebView) web.findViewById(R.id.brown_web_webview)).getLastLoadedUrl();
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        try (Scanner in = new Scanner(page.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter makes the scanner return the whole body as one token.
            assertTrue(in.useDelimiter("\\A").next().contains("使用及服务条款"));
        }
    }

    @Test
    public void logoutForgetsTheUser() {
        Activity setting = app.launch(SettingActivity.class);
        setting.findViewById(R.id.setting_logout).performClick();
        Activity shown = app.settle(500);
        assertEquals(WelcomeActivity.class, shown.getClass());
        // The "Partner" preferences file, opened in private mode 0, must no longer hold the
        // userInfo key.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Partner", 0).contains("userInfo"));
    }
}
