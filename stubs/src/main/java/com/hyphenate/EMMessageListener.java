/*
 * 替身 (stand-in): 环信 EaseMob SDK (com.hyphenate) 的消息监听, 无法从仓库获得, 按调用方需要自写.
 * 替身只会通知 onMessageReceived (收到消息) 和 onMessageDelivered (发出的消息已送达),
 * 其余方法保留接口形状, 默认不做事.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    /** 收到新消息 */
    void onMessageReceived(List<EMMessage> messages);

    /** 收到透传消息 (替身没有透传消息) */
    default void onCmdMessageReceived(List<EMMessage> messages) {
    }

    /** 对方已读 (替身不发已读回执) */
    default void onMessageRead(List<EMMessage> messages) {
    }

    /** 发出的消息已送达 */
    default void onMessageDelivered(List<EMMessage> messages) {
    }

    /** 消息内容变化 (替身不改消息) */
    default void onMessageChanged(EMMessage message, Object change) {
    }
}
