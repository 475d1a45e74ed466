package cn.dravelio.partner.application;

import java.lang.reflect.Field;

import cn.dravelio.partner.connectweb.Netroid;

/**
 * 测试用的 Application: Robolectric 在同一个进程里为每个测试新建一个 Application,
 * 而 Netroid.init 每个进程只许调一次, 所以先清掉上一个测试留下的请求队列.
 */
public class TestPartnerApplication extends PartnerApplication {

    @Override
    public void onCreate() {
        try {
            Field queue = Netroid.class.getDeclaredField("mRequestQueue");
            queue.setAccessible(true);
            queue.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
