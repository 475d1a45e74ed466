/*
 * 替身 (stand-in): 环信 EaseMob SDK (com.hyphenate) 的文字消息体, 无法从仓库获得, 按调用方需要自写.
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {

    private String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    /** 文字内容 */
    public String getMessage() {
        return message;
    }
}
