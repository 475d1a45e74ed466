/*
 * Handles JPush broadcasts in two cases. For a custom message, the raw JSON goes to
 * JPushHelper.dealPush, then a local broadcast with type 0 is sent on Constant.NEW_NOTIFICATION.
 * For an opened notification, JPushHelper turns the extra JSON into an Intent, which is started as
 * an activity. Other actions are ignored, and so are intents without extras.
 */
package cn.dravelio.partner.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.dravelio.partner.huanxin.Constant;
import cn.jpush.android.api.JPushInterface;

/**
 * JPush广播接收：自定义消息交给JPushHelper处理(存库/封号)，点开通知时打开对应界面
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Without extras there is no payload to read for either action, so the broadcast is
        // dropped.
        if (bundle == null) {
            return;
        }
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // 自定义消息：内容是推送的json
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            Log.i("test", "jpush收到自定义消息:" + message);
            JPushHelper.getPushHelper().dealPush(message);
            // 通知首页刷新红点 (type 0 = 通知)
            Intent notice = new Intent(Constant.NEW_NOTIFICATION);
            notice.putExtra("type", 0);
            // LocalBroadcastManager delivers the notice only to receivers registered inside this
            // app's process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(notice);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // 用户点开通知：附加字段是推送的json
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Log.i("test", "jpush用户点开通知:" + extra);
            Intent pushIntent = JPushHelper.getPushHelper().getPushIntent(context, extra);
            // NEW_TASK is required because a receiver's Context is not an Activity. CLEAR_TOP
            // removes the activities above an existing instance of the target, so that instance
            // comes to the front.
            pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(pushIntent);
        }
    }
}
