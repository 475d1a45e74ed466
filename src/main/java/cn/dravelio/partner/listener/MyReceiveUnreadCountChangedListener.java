/*
 * Turns each unread-count change into a message on the Handler given at construction, sent through
 * ConnectUtil.sendMessage.
 */
package cn.dravelio.partner.listener;

import android.os.Handler;

import cn.dravelio.partner.utils.ConnectUtil;
import cn.dravelio.partner.utils.Const;

import io.rong.imkit.RongIM;

/**
 * 未读消息数变化的监听：有未读时发 Const.FRIENDMESSAGE，全部已读时发 Const.HADREAD
 */
public class MyReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener {

    private Handler mHandler;

    public MyReceiveUnreadCountChangedListener(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onMessageIncreased(int count) {
        // Zero and negative counts both go to the else branch. Example: count 3 sends
        // FRIENDMESSAGE, count 0 sends HADREAD.
        if (count > 0) {
            ConnectUtil.sendMessage(mHandler, Const.FRIENDMESSAGE);
        } else {
            ConnectUtil.sendMessage(mHandler, Const.HADREAD);
        }
    }
}
