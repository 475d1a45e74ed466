/*
 * 替身 (stand-in): 环信 EaseMob SDK (com.hyphenate) 的连接监听, 无法从仓库获得, 按调用方需要自写.
 */
package com.hyphenate;

/** 与聊天服务的连接状态 */
public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
