/*
 * 替身 (stand-in): 环信 EaseMob SDK (com.hyphenate) 的入口, 无法从仓库获得, 按调用方需要自写.
 * 没有登录服务: login 对给出的用户总是成功并记住当前用户, logout 清掉它.
 * "已连接" 就是已登录. 回调都在主线程.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    // 未连接时告诉连接监听的错误码 (网络错误)
    private static final int NETWORK_ERROR = 2;

    private static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager();

    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    // 当前登录的用户, 未登录为 null
    private volatile String currentUser;

    private EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /** 当前登录的用户名, 未登录为 null */
    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * 登录: 记住用户, 回调成功, 告诉连接监听已连接, 再交出离线期间收到的消息
     */
    public void login(final String username, String password, final EMCallBack callback) {
        // The password is never checked here, while the Hyphenate SDK checks it with its server,
        // where a login can fail.
        currentUser = username;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                chatManager.onLogin(username);
            }
        });
    }

    /** 退出登录, 返回 0 (成功) */
    public int logout(boolean unbindToken) {
        // unbindToken is ignored, since this stub has no push token to unbind.
        currentUser = null;
        return 0;
    }

    /** 退出登录, 回调成功 */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        currentUser = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * 加连接监听, 并马上告诉它现在的状态
     */
    public void addConnectionListener(final EMConnectionListener listener) {
        connectionListeners.add(listener);
        final boolean connected = currentUser != null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    listener.onConnected();
                } else {
                    listener.onDisconnected(NETWORK_ERROR);
                }
            }
        });
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
