package cn.dravelio.partner.application;

import java.lang.reflect.Field;

import android.support.v4.content.LocalBroadcastManager;

import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.jpush.JPushHelper;

/**
 * 测试用的 Application: Robolectric 在同一个进程里为每个测试新建一个 Application,
 * 而 Netroid.init 每个进程只许调一次, 所以先清掉上一个测试留下的请求队列.
 * 进程级的单例也像新进程那样重来: LocalBroadcastManager (还绑着上一个测试的 Application,
 * 登记着没有 onDestroy 的界面的接收器, 本地广播先交给它们) 和推送助手 (绑着上一个测试的 Application 和数据库).
 */
public class TestPartnerApplication extends PartnerApplication {

    @Override
    public void onCreate() {
        try {
            clear(Netroid.class, "mRequestQueue");
            clear(LocalBroadcastManager.class, "mInstance");
            clear(JPushHelper.class, "pushHelper");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void clear(Class<?> type, String staticField) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }
}
