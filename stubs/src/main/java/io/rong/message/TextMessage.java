/* 替身 (stand-in): 融云 RongCloud 的 TextMessage（文字消息），无法从仓库获得 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Has no setContent or extra field here, both of which RongCloud's TextMessage has.
 */
public class TextMessage extends MessageContent {

    private String content;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    public String getContent() {
        return content;
    }
}
