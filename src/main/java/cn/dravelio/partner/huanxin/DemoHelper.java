/*
 * Keeps process-wide chat support state in one lazily created instance: the application context, a
 * new-message notifier, and a map of contact nick and avatar backed by a private SharedPreferences
 * file. init must run before the other methods. It sets the context, creates the notifier, loads
 * the map from the file and registers the listener that uses the notifier. saveContact writes to
 * both the map and the file, while getUserInfo reads only the map.
 */
package cn.dravelio.partner.huanxin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环信助手类: 联系人 (昵称、头像), 未读消息数, 新消息提醒
 */
public class DemoHelper {

    //联系人保存的文件
    private static final String CONTACT_PREFS = "huanxin_contacts";

    private static DemoHelper instance;

    private Context appContext;

    //新消息提醒
    private EaseNotifier notifier;

    //联系人, 用户名 -> 联系人
    private final Map<String, EaseUser> contactList = new HashMap<String, EaseUser>();

    private DemoHelper() {
    }

    /**
     * Synchronized so that two first calls cannot create two instances.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * 初始化, 由Application调用
     */
    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the singleton holds no
        // activity.
        appContext = context.getApplicationContext();
        notifier = new EaseNotifier(appContext);
        loadContacts();
        // Registered only after the notifier exists, because the listener calls it on each batch.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * 读出保存的联系人
     */
    private synchronized void loadContacts() {
        // Clearing first makes a repeated load replace the map instead of merging into it.
        contactList.clear();
        SharedPreferences preferences = appContext.getSharedPreferences(CONTACT_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            try {
                // Each preference value is one contact's JSON. A value that does not parse is
                // logged and skipped, and the other contacts still load.
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                EaseUser user = new EaseUser(entry.getKey());
                user.setNick(json.has("nick") ? json.getString("nick") : null);
                user.setAvatar(json.has("avatar") ? json.getString("avatar") : null);
                contactList.put(entry.getKey(), user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存联系人 (昵称、头像), 同一用户名覆盖
     */
    public synchronized void saveContact(EaseUser user) {
        contactList.put(user.getUsername(), user);
        try {
            JSONObject json = new JSONObject();
            // Android's org.json removes a key put with a null value. So a null nick or avatar is
            // saved as a missing key, and loadContacts reads it back as null.
            json.put("nick", user.getNick());
            json.put("avatar", user.getAvatar());
            // apply writes the file in the background; the map is already updated, so getUserInfo
            // sees the change at once.
            appContext.getSharedPreferences(CONTACT_PREFS, Context.MODE_PRIVATE)
                    .edit()
                    .putString(user.getUsername(), json.toString())
                    .apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 联系人信息, 没有保存过的返回null
     */
    public synchronized EaseUser getUserInfo(String username) {
        return contactList.get(username);
    }

    /**
     * 当前用户全部会话的未读消息数
     */
    public int getUnreadMessageCount() {
        return EMClient.getInstance().chatManager().getUnreadMsgsCount();
    }

    /**
     * 新消息提醒
     */
    public EaseNotifier getNotifier() {
        return notifier;
    }

    /**
     * 收到聊天消息: 提醒, 并通知首页刷新 (type 1 = 聊天)
     */
    private final EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            Log.i("test", "环信收到消息" + messages.size() + "条");
            // Only the last message of a batch drives the alert, so a batch of five vibrates once.
            notifier.viberateAndPlayTone(messages.get(messages.size() - 1));

            Intent intent = new Intent(Constant.NEW_NOTIFICATION);
            intent.putExtra("type", 1);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
    };
}
