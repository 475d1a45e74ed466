/*
 * Implements RongIM.ConversationBehaviorListener with an empty constructor and no methods of its
 * own.
 */
package cn.dravelio.partner.listener;

import io.rong.imkit.RongIM;

/**
 * 好友会话界面的行为监听（由ConversationActivity设置）。
 * 融云替身的聊天界面没有要报告的点击，这里没有要处理的回调。
 */
public class FriendConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

    public FriendConversationBehaviorListener() {
    }
}
