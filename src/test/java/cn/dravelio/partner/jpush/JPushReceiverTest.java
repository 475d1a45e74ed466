/*
 * Checks the push path end to end. A like sent through PartnerDetailHttp makes the backend record
 * a notice. The test delivers that notice JSON as two JPush broadcasts, received and then opened,
 * and expects the notice screen to show the liker and the like text.
 */
package cn.dravelio.partner.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.main.notice.NoticeLikeActivity;
import cn.dravelio.partner.activity.partner.net.PartnerDetailHttp;
import cn.jpush.android.api.JPushInterface;

/** 推送: JPush 广播送来的通知存进通知表, 点开通知进通知页, 页上显示它 */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        // 每个测试是一次新的进程: 单例不带着上一个测试的数据库
        Field helper = JPushHelper.class.getDeclaredField("pushHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /** 像 JPush 那样发给应用的接收器 */
    private void broadcast(String action, String extra, String json) {
        // The intent carries the app package as both category and target package, so it reaches
        // this app's receiver; the notice JSON goes under the given extra key.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action);
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        intent.putExtra(extra, json);
        app.sendBroadcast(intent);
    }

    @Test
    public void likeNoticeIsStoredAndShownWhenOpened() {
        int likerId = AppRunner.signIn("13800000002", "李四");
        // Signed in last, the liked user is the app's session user, whose notice table the
        // broadcasts fill.
        int userId = AppRunner.signIn("13800000001", "张三");
        AppRunner app = new AppRunner();
        // 李四赞了张三的资料, 后台为张三记下一条通知
        new PartnerDetailHttp().like(String.valueOf(userId), String.valueOf(likerId),
                RuntimeEnvironment.getApplication(), new BaseCallback(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(String result) {
                    }
                });
        app.settle(1000);
        List<String> notices = BackendServer.store().noticesFor(userId);
        // Exactly one notice means the like made a single record for the liked user.
        assertEquals(1, notices.size());

        // Received comes first, so the notice is stored locally before the opened broadcast asks
        // to show it.
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, notices.get(0));
        app.settle(300);
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, notices.get(0));
        Activity shown = app.settle(1000);

        assertEquals(NoticeLikeActivity.class, shown.getClass());
        List<String> texts = AppRunner.visibleTexts(shown);
        assertTrue(texts.toString(), texts.contains("李四:") && texts.contains("对您的资料点赞"));
    }
}
