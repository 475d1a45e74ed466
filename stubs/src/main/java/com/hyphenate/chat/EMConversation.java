/*
 * 替身 (stand-in): 环信 EaseMob SDK (com.hyphenate) 的会话, 无法从仓库获得, 按调用方需要自写.
 * 会话里的消息放在本机内存里 (见 EMChatManager).
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    /** 会话类型 */
    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String conversationId;
    private final EMConversationType type;

    // 按时间先后
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String conversationId, EMConversationType type) {
        this.conversationId = conversationId;
        this.type = type;
    }

    synchronized void addMessage(EMMessage message) {
        messages.add(message);
    }

    /** 会话 id: 单聊是对方用户名, 群聊是群 id */
    public String getUserName() {
        return conversationId;
    }

    public EMConversationType getType() {
        return type;
    }

    /** 全部消息 (副本), 按时间先后 */
    public synchronized List<EMMessage> getAllMessages() {
        // Every message the conversation holds is returned, while in the Hyphenate SDK this gives
        // only the messages already loaded into memory.
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    /** 最后一条消息, 没有消息时为 null */
    public synchronized EMMessage getLastMessage() {
        if (messages.isEmpty()) {
            return null;
        }
        return messages.get(messages.size() - 1);
    }

    /** 未读 (收到且未标记已读) 的消息数 */
    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.unread = false;
        }
    }
}
