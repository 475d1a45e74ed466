/*
 * 替身 (stand-in): 环信 EaseMob SDK (com.hyphenate) 的聊天管理, 无法从仓库获得, 按调用方需要自写.
 * 没有聊天服务器: 每个用户的会话都放在本机内存里. 发出的文字消息进发送人与对方的会话,
 * 同时作为未读消息放进对方 (同一台设备上的那个用户) 的会话; 对方下次登录时, 消息监听收到这些消息.
 * 监听回调都在主线程.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    // 用户名 -> (会话 id -> 会话)
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<String, Map<String, EMConversation>>();

    // 用户名 -> 不在线时收到, 还没交给监听的消息
    private final Map<String, List<EMMessage>> pending = new HashMap<String, List<EMMessage>>();

    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    EMChatManager() {
    }

    private synchronized Map<String, EMConversation> store(String user) {
        Map<String, EMConversation> store = stores.get(user);
        if (store == null) {
            store = Collections.synchronizedMap(new LinkedHashMap<String, EMConversation>());
            stores.put(user, store);
        }
        return store;
    }

    private static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
        if (chatType == EMMessage.ChatType.GroupChat) {
            return EMConversation.EMConversationType.GroupChat;
        }
        if (chatType == EMMessage.ChatType.ChatRoom) {
            return EMConversation.EMConversationType.ChatRoom;
        }
        return EMConversation.EMConversationType.Chat;
    }

    private EMConversation conversation(String user, String id, EMConversation.EMConversationType type) {
        Map<String, EMConversation> store = store(user);
        synchronized (store) {
            EMConversation conversation = store.get(id);
            if (conversation == null) {
                conversation = new EMConversation(id, type);
                store.put(id, conversation);
            }
            return conversation;
        }
    }

    /**
     * 当前用户的全部会话 (会话 id -> 会话); 没有登录时为空
     */
    public Map<String, EMConversation> getAllConversations() {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            return Collections.synchronizedMap(new LinkedHashMap<String, EMConversation>());
        }
        return store(user);
    }

    /** 当前用户与 id 的会话, 没有时为 null */
    public EMConversation getConversation(String id) {
        return getAllConversations().get(id);
    }

    /** 当前用户与 id 的会话, 没有且 createIfNotExists 时新建 */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        if (!createIfNotExists) {
            return store(user).get(id);
        }
        return conversation(user, id, type);
    }

    /** 删除当前用户与 id 的会话 (连同消息) */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        // deleteMessages is ignored, so the conversation and its messages go either way, while the
        // Hyphenate SDK keeps the stored messages when it is false.
        return getAllConversations().remove(id) != null;
    }

    /** 当前用户全部会话的未读消息数 */
    public int getUnreadMsgsCount() {
        int count = 0;
        Map<String, EMConversation> map = getAllConversations();
        synchronized (map) {
            for (EMConversation conversation : map.values()) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    /**
     * 发送消息: 进发送人的会话, 结果告诉消息的回调; 单聊时放进对方的会话 (未读), 再告诉监听已送达
     */
    public void sendMessage(final EMMessage message) {
        String from = message.getFrom();
        if (from == null) {
            // 建消息时没有登录
            message.setStatus(EMMessage.Status.FAIL);
            if (message.statusCallback != null) {
                message.statusCallback.onError(1, "没有登录");
            }
            return;
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        conversation(from, message.getTo(), typeOf(message.getChatType())).addMessage(message);
        message.setStatus(EMMessage.Status.SUCCESS);
        if (message.statusCallback != null) {
            message.statusCallback.onSuccess();
        }

        if (message.getChatType() == EMMessage.ChatType.Chat && !from.equals(message.getTo())) {
            EMMessage received = message.receivedCopy();
            conversation(message.getTo(), from, EMConversation.EMConversationType.Chat).addMessage(received);
            synchronized (this) {
                List<EMMessage> list = pending.get(message.getTo());
                if (list == null) {
                    list = new ArrayList<EMMessage>();
                    pending.put(message.getTo(), list);
                }
                list.add(received);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    List<EMMessage> delivered = new ArrayList<EMMessage>();
                    delivered.add(message);
                    for (EMMessageListener listener : listeners) {
                        listener.onMessageDelivered(delivered);
                    }
                }
            });
        }
    }

    /**
     * 登录后把离线期间收到的消息交给监听
     */
    void onLogin(String user) {
        final List<EMMessage> received;
        synchronized (this) {
            received = pending.remove(user);
        }
        if (received == null || received.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : listeners) {
                    listener.onMessageReceived(received);
                }
            }
        });
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }
}
