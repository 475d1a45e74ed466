/*
 * Drives the older about screen, launched with the signed-in user's id as a String extra, and the
 * pages its rows open. openAbout resets the backend, signs in through OldSession and launches the
 * screen. open clicks a row and returns whatever activity settle leaves in front. The tests check
 * stored feedback, the update toast, the addresses the web pages load, and that the static pages
 * show their titles and close.
 */
package cn.dravelio.partner.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import java.net.URL;
import java.util.Scanner;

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
import cn.dravelio.partner.activity.main.TextActivity;

/** 旧版“关于大学合伙人” (首页“我的”里打开, 带 userId) 和它打开的页面 */
@RunWith(RobolectricTestRunner.class)
public class AboutPartnerAcvivityTest {

    private AppRunner app;
    private int me;
    private Activity about;

    @Before
    public void openAbout() {
        BackendServer.start();
        BackendServer.reset();
        app = new AppRunner();
        // OldSession.signIn returns the new user's id, which is later compared with the stored
        // feedback's userId.
        me = OldSession.signIn("13800000001", "张三");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutPartnerAcvivity.class);
        intent.putExtra("userId", String.valueOf(me));
        about = app.launch(intent);
    }

    /** 点一行, 返回打开的页面 */
    private Activity open(int row) {
        about.findViewById(row).performClick();
        // Returns the foreground activity after 500 ms of settling, which is the new page when the
        // clicked row starts one.
        return app.settle(500);
    }

    /** 意见反馈: 写意见提交, 存进反馈表, 谢过后关掉 */
    @Test
    public void feedbackIsSent() {
        Activity suggestion = open(R.id.about_suggestion_rl);
        assertEquals(SuggestionActivity.class, suggestion.getClass());

        ((EditText) suggestion.findViewById(R.id.suggestion_et)).setText("希望能按专业筛选");
        // The title bar's right button submits the feedback.
        suggestion.findViewById(R.id.title_right_rl).performClick();
        app.settle(500);

        // Reset left the feedback list empty, so index 0 is this submission.
        JSONObject feedback = BackendServer.store().feedbacks.get(0);
        assertEquals(me, feedback.getIntValue("userId"));
        assertEquals("希望能按专业筛选", feedback.getString("content"));
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(suggestion.isFinishing());
    }

    /** 检查更新: 已是后台的最新版本时提示 */
    @Test
    public void updateCheckSaysLatest() {
        // Only the toast is checked here; no new page is expected from this row.
        open(R.id.about_update_rl);

        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    /** 给个好评、服务协议: 打开后台给的地址 */
    @Test
    public void praiseAndProtocolOpenServerPages() throws Exception {
        Activity praise = open(R.id.praise_rl);
        // WebView 在测试里不联网: 照它要打开的地址取一次页面
        String url = shadowOf((WebView) praise.findViewById(R.id.ads_wb)).getLastLoadedUrl();
        // Fetches the address over java.net.URL; the \A delimiter makes next() return the whole
        // body as one token, and try-with-resources closes the stream.
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("给个好评"));
        }
        // Closes the praise page so that the next open clicks a row on the about screen again.
        praise.findViewById(R.id.title_left_rl).performClick();

        Activity protocol = open(R.id.protocol);
        assertEquals(ProtocolActivity.class, protocol.getClass());
        // The protocol page must load exactly this address.
        assertEquals("http://www.app-site.example/partner-web/resources/html/production.html",
                shadowOf((WebView) protocol.findViewById(R.id.ads_wb)).getLastLoadedUrl());
    }

    /** 联系我们、关于我们 (及没有入口的 手机绑定、TextActivity): 打开显示标题, 返回关掉 */
    @Test
    public void staticPagesOpenAndClose() {
        Activity contact = open(R.id.contactUs_rl);
        assertTrue(AppRunner.visibleTexts(contact).contains("联系我们"));
        contact.findViewById(R.id.title_left_rl).performClick();
        // The back button only has to start finishing the page.
        assertTrue(contact.isFinishing());

        Activity aboutUs = open(R.id.about_us_rl);
        // The about-us page must show this exact version line.
        assertTrue(AppRunner.visibleTexts(aboutUs).contains("当前版本：Android V1.0"));

        assertTrue(AppRunner.visibleTexts(app.launch(MobileVerificationActivity.class)).contains("手机绑定"));
        assertEquals(TextActivity.class, app.launch(TextActivity.class).getClass());
    }
}
