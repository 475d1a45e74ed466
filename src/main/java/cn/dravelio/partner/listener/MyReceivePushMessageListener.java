/*
 * Passes each RongIM push message to CommonMethod.sendNotification, using the Context given at
 * construction.
 */
package cn.dravelio.partner.listener;

import android.content.Context;

import cn.dravelio.partner.common.CommonMethod;

import io.rong.imkit.RongIM;
import io.rong.notification.PushNotificationMessage;

/**
 * 融云推送消息的监听：收到推送时发一条通知栏通知
 */
public class MyReceivePushMessageListener implements RongIM.OnReceivePushMessageListener {

    private Context context;

    public MyReceivePushMessageListener(Context context) {
        this.context = context;
    }

    /**
     * 收到推送消息（融云替身没有推送通道，不会回调）
     *
     * @param message
     * @return true 表示已处理
     */
    public boolean onReceivePushMessage(PushNotificationMessage message) {
        // The return value is true unconditionally, so the message is reported as handled whatever
        // sendNotification did.
        CommonMethod.sendNotification(context, message);
        return true;
    }
}
