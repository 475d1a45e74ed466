/*
 * Conversation list listener whose click handler always returns false, leaving RongIM's default
 * handling of the click in place.
 */
package cn.dravelio.partner.listener;

import android.content.Context;
import android.view.View;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 会话列表的行为监听
 */
public class MyConversationListBehaviorListener implements RongIM.ConversationListBehaviorListener {

    public MyConversationListBehaviorListener() {
    }

    /**
     * 点击会话：不拦截，由融云打开该会话
     */
    @Override
    public boolean onConversationClick(Context context, View view, Conversation conversation) {
        // The conversation and view are not inspected; every click is treated the same.
        return false;
    }
}
