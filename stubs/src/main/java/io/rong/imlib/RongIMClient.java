/* 替身 (stand-in): 融云 RongCloud IMLib 的 RongIMClient，无法从仓库获得。
 * 聊天服务在这里不存在：连接总是成功，发出的消息留在设备上并报告成功；
 * 收到的消息由宿主一侧通过 deliverMessage 交给设备，再交给应用注册的监听器。 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    public enum ErrorCode {
        // 替身从不报告错误，所以不列出错误码
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onError(Integer messageId, ErrorCode e);

        public abstract void onSuccess(Integer messageId);
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left 还有几条没交出来（替身一条一条交，总是 0）
         */
        boolean onReceived(Message message, int left);
    }

    private static RongIMClient sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Conversations and messages exist only in these lists for the life of the process;
     * RongCloud's client keeps them in a local database across restarts.
     */
    private final List<Conversation> mConversations = new ArrayList<Conversation>();
    private final List<Message> mMessages = new ArrayList<Message>();
    private final List<Runnable> mObservers = new ArrayList<Runnable>();
    private OnReceiveMessageListener mReceiveMessageListener;
    private String mCurrentUserId;
    private int mNextMessageId = 1;

    private RongIMClient(Context context) {
        mContext = context;
    }

    /**
     * 同一个应用里重复调用不会清掉已有的会话；新的应用（新进程）从空的会话开始。
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new RongIMClient(app);
        }
    }

    public static RongIMClient getInstance() {
        return sInstance;
    }

    /**
     * 没有服务器来换算 token，替身把 token 本身当作当前用户 id 报告成功；token 为空时报 token 错误。
     */
    public static void connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = sInstance;
        client.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.length() == 0) {
                    callback.onTokenIncorrect();
                    return;
                }
                client.mCurrentUserId = token;
                callback.onSuccess(token);
            }
        });
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sInstance.mReceiveMessageListener = listener;
    }

    /**
     * 消息留在设备上的会话里，回调报告成功。pushContent、pushData 只给推送用，替身没有推送。
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, final SendMessageCallback callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(mCurrentUserId);
        message.setSentTime(System.currentTimeMillis());
        message.setMessageDirection(Message.MessageDirection.SEND);
        save(message, false);
        // This id reaches only the callback: the returned Message has no id field, whereas
        // RongCloud's Message carries it through getMessageId.
        final int messageId = mNextMessageId++;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(messageId);
                notifyConversationsChanged();
            }
        });
        return message;
    }

    /**
     * 替身的收消息入口（宿主一侧调用，任意线程）：targetId 发来的一条消息到达设备。
     * 在主线程存进会话、未读数加一，交给应用的收消息监听器，再通知会话变化（未读数监听器、会话列表）。
     */
    public void deliverMessage(final Conversation.ConversationType type, final String targetId,
                               final MessageContent content) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain(targetId, type, content);
                message.setSenderUserId(targetId);
                message.setSentTime(System.currentTimeMillis());
                message.setMessageDirection(Message.MessageDirection.RECEIVE);
                save(message, true);
                if (mReceiveMessageListener != null) {
                    mReceiveMessageListener.onReceived(message, 0);
                }
                notifyConversationsChanged();
            }
        });
    }

    /**
     * 设备上的会话，最近的在前。
     */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<Conversation>(mConversations);
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    /**
     * 替身内部用：设备上这个会话的全部消息，先到的在前（聊天界面显示）。
     */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<Message>();
        for (Message message : mMessages) {
            if (message.getConversationType() == type && message.getTargetId().equals(targetId)) {
                list.add(message);
            }
        }
        return list;
    }

    /**
     * 这些类型的会话的未读总数；不给类型时算全部。
     */
    public int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (Conversation conversation : mConversations) {
            if (matches(conversation.getConversationType(), types)) {
                count += conversation.getUnreadMessageCount();
            }
        }
        return count;
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation conversation = find(type, targetId);
        if (conversation == null || conversation.getUnreadMessageCount() == 0) {
            return false;
        }
        conversation.setUnreadMessageCount(0);
        notifyConversationsChanged();
        return true;
    }

    /**
     * 替身内部用：会话或用户信息变化时在主线程执行 observer（RongIM 的未读数、会话列表界面）。
     */
    public void addConversationObserver(Runnable observer) {
        mObservers.add(observer);
    }

    public void removeConversationObserver(Runnable observer) {
        mObservers.remove(observer);
    }

    public void notifyConversationsChanged() {
        for (Runnable observer : new ArrayList<Runnable>(mObservers)) {
            observer.run();
        }
    }

    private void save(Message message, boolean unread) {
        mMessages.add(message);
        Conversation conversation = find(message.getConversationType(), message.getTargetId());
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
            mConversations.add(conversation);
        }
        conversation.setLatestMessage(message.getContent());
        conversation.setSentTime(message.getSentTime());
        if (unread) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
    }

    private Conversation find(Conversation.ConversationType type, String targetId) {
        for (Conversation conversation : mConversations) {
            if (conversation.getConversationType() == type && conversation.getTargetId().equals(targetId)) {
                return conversation;
            }
        }
        return null;
    }

    private static boolean matches(Conversation.ConversationType type, Conversation.ConversationType[] types) {
        if (types == null || types.length == 0) {
            return true;
        }
        for (Conversation.ConversationType t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }
}
