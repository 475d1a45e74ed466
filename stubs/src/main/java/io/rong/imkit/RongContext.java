/* 替身 (stand-in): 融云 RongCloud IMKit 的 RongContext，无法从仓库获得 */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * IMKit 的上下文：保存用户信息缓存、消息模板和会话列表监听器。RongIM.init 时创建。
 */
public class RongContext extends ContextWrapper {

    private static RongContext sContext;

    private final Map<String, UserInfo> mUserInfoCache = new HashMap<String, UserInfo>();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> mMessageTemplates =
            new HashMap<Class<?>, IContainerItemProvider.MessageProvider<?>>();
    private RongIM.UserInfoProvider mUserInfoProvider;
    private boolean mCacheUserInfo;
    private RongIM.ConversationListBehaviorListener mConversationListBehaviorListener;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        sContext = new RongContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static RongContext getInstance() {
        return sContext;
    }

    /**
     * 先查缓存，没有再问应用设的 UserInfoProvider（允许缓存时记下结果）。都没有返回 null。
     */
    public UserInfo getUserInfoFromCache(String userId) {
        UserInfo info = mUserInfoCache.get(userId);
        if (info == null && mUserInfoProvider != null) {
            info = mUserInfoProvider.getUserInfo(userId);
            if (info != null && mCacheUserInfo) {
                mUserInfoCache.put(userId, info);
            }
        }
        return info;
    }

    public IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<? extends MessageContent> type) {
        return mMessageTemplates.get(type);
    }

    public RongIM.ConversationListBehaviorListener getConversationListBehaviorListener() {
        return mConversationListBehaviorListener;
    }

    void putUserInfo(UserInfo info) {
        mUserInfoCache.put(info.getUserId(), info);
    }

    void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean isCacheUserInfo) {
        mUserInfoProvider = provider;
        mCacheUserInfo = isCacheUserInfo;
    }

    void registerMessageTemplate(Class<?> type, IContainerItemProvider.MessageProvider<?> provider) {
        mMessageTemplates.put(type, provider);
    }

    void setConversationListBehaviorListener(RongIM.ConversationListBehaviorListener listener) {
        mConversationListBehaviorListener = listener;
    }
}
