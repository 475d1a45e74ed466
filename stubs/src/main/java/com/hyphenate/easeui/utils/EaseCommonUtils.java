/*
 * 替身 (stand-in): 环信 EaseUI (com.hyphenate.easeui.utils) 的工具, 无法从仓库获得, 按调用方需要自写.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseCommonUtils {

    /**
     * 消息摘要 (会话列表里显示): 文字消息是它的文字, 其他类型为空串 (替身只有文字消息)
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message != null && message.getType() == EMMessage.Type.TXT) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        return "";
    }
}
