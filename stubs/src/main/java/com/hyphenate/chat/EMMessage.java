/*
 * 替身 (stand-in): 环信 EaseMob SDK (com.hyphenate) 的消息, 无法从仓库获得, 按调用方需要自写.
 * 只能建文字消息 (createTxtSendMessage); 发送见 EMChatManager.sendMessage.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMMessage {

    /** 发出 / 收到 */
    public enum Direct {
        SEND, RECEIVE
    }

    /** 发送状态 */
    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    /** 消息类型, 替身只建 TXT */
    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    /** 单聊 / 群聊 / 聊天室 */
    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private String from;
    private String to;
    private long msgTime;
    private Direct direct;
    private Status status;
    private Type type;
    private ChatType chatType;
    private EMMessageBody body;

    // 收到的消息未读为 true
    boolean unread;

    // 发送结果的回调, 可为 null
    EMCallBack statusCallback;

    private EMMessage() {
    }

    /**
     * 建一条发给 username 的文字消息, 发送人是当前登录用户
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.msgTime = System.currentTimeMillis();
        message.direct = Direct.SEND;
        message.status = Status.CREATE;
        message.type = Type.TXT;
        message.chatType = ChatType.Chat;
        message.body = new EMTextMessageBody(content);
        return message;
    }

    /**
     * 对方设备上收到的那一份: 同一内容, 方向为收到, 未读
     */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage();
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.direct = Direct.RECEIVE;
        copy.status = Status.SUCCESS;
        copy.type = type;
        copy.chatType = chatType;
        copy.body = body;
        copy.unread = true;
        return copy;
    }

    /** 这条消息所在会话的 id: 单聊是对方, 群聊是群 id */
    String conversationId() {
        if (chatType == ChatType.Chat && direct == Direct.RECEIVE) {
            return from;
        }
        return to;
    }

    /** 发送成功或失败时告诉 callback */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public EMMessageBody getBody() {
        return body;
    }
}
