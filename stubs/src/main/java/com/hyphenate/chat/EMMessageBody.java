/*
 * 替身 (stand-in): 环信 EaseMob SDK (com.hyphenate) 的消息体基类, 无法从仓库获得, 按调用方需要自写.
 */
package com.hyphenate.chat;

/** 消息体, 替身只有文字消息体 EMTextMessageBody */
public abstract class EMMessageBody {
}
