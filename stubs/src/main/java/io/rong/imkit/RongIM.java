/* 替身 (stand-in): 融云 RongCloud IMKit 的 RongIM，无法从仓库获得。
 * 聊天服务在这里不存在：见 RongIMClient。会话留在设备上，未读数变化时通知应用的监听器，
 * startPrivateChat 像 SDK 一样用 rong:// 的 Uri 打开应用的会话界面。 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /**
     * 会话列表里点了一个会话。返回 true 表示应用自己处理了，否则打开这个会话。
     */
    public interface ConversationListBehaviorListener {
        boolean onConversationClick(Context context, View view, Conversation conversation);
    }

    /**
     * 替身的聊天界面（ConversationFragment）没有头像等要报告的点击，这个监听器没有要回调的方法。
     */
    public interface ConversationBehaviorListener {
    }

    /**
     * 替身没有推送通道，这个监听器没有要回调的方法。
     */
    public interface OnReceivePushMessageListener {
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    private static RongIM sInstance;

    private OnReceiveUnreadCountChangedListener mUnreadListener;
    private Conversation.ConversationType[] mUnreadTypes;
    private int mLastUnreadCount;

    /**
     * No app key is read and no server connection is prepared here, unlike the real init, which
     * takes the key from the app manifest.
     */
    public static void init(Context context) {
        RongContext.init(context);
        RongIMClient.init(context);
        sInstance = new RongIM();
        RongIMClient.getInstance().addConversationObserver(new Runnable() {
            @Override
            public void run() {
                sInstance.notifyUnreadCount();
            }
        });
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        // 替身把消息对象原样留在设备上，不需要登记类型
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        RongContext.getInstance().setConversationListBehaviorListener(listener);
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        // 替身的聊天界面没有要报告的点击，不会回调
    }

    public static void setOnReceivePushMessageListener(OnReceivePushMessageListener listener) {
        // 替身没有推送通道，不会回调
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongContext.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type,
                                                   InputProvider.ExtendProvider[] providers) {
        // 替身的聊天输入栏只有文字输入，插件不会显示
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        RongContext.getInstance().registerMessageTemplate(tag.messageContent(), provider);
    }

    /**
     * 只保留最后设的监听器。设好后先在主线程报一次当前未读数，之后未读数每次变化都报。
     * 不给类型时算全部会话。
     */
    public void setOnReceiveUnreadCountChangedListener(final OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        mUnreadListener = listener;
        mUnreadTypes = types;
        final int count = RongIMClient.getInstance().getUnreadCount(types);
        mLastUnreadCount = count;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onMessageIncreased(count);
            }
        });
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongContext.getInstance().putUserInfo(userInfo);
        RongIMClient.getInstance().notifyConversationsChanged();
    }

    /**
     * 把这个会话标为已读，再像 SDK 一样发出 VIEW rong://包名/conversation/private?targetId=..&title=..，
     * 由清单里声明了这个 Uri 的会话界面接收。
     */
    public void startPrivateChat(Context context, String targetId, String title) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId);
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    private void notifyUnreadCount() {
        if (mUnreadListener == null) {
            return;
        }
        int count = RongIMClient.getInstance().getUnreadCount(mUnreadTypes);
        if (count != mLastUnreadCount) {
            mLastUnreadCount = count;
            mUnreadListener.onMessageIncreased(count);
        }
    }
}
