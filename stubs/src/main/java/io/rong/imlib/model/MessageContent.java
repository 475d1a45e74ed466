/* 替身 (stand-in): 融云 RongCloud IMLib 的 MessageContent，无法从仓库获得 */
package io.rong.imlib.model;

/**
 * 消息内容的基类。替身把消息对象原样留在设备上，不需要编码。
 */
public abstract class MessageContent {
}
