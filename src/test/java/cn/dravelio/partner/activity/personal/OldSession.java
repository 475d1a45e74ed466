package cn.dravelio.partner.activity.personal;

import com.alibaba.fastjson.JSONObject;
import com.parse.codec.digest.DigestUtils;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.ConnectUtil;
import cn.dravelio.partner.utils.Const;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ContactNotificationMessage;

/**
 * 旧版的登录状态: 在后台替身里加一个用户 (北京大学, 大二), 再像 personal.LoginActivity 那样存下
 * admin_sp 的 userId/token/myToken、Config.userId、Const.myToken 和本地 userinfo 一行. 返回 userId.
 */
public class OldSession {

    public static int signIn(String phone, String name) {
        int id = BackendServer.store().addUser(phone, DigestUtils.md5Hex("123456"), name);
        JSONObject u = BackendServer.store().users.get(id);
        u.put("schoolId", 1);
        u.put("grade", "大二");
        u.put("sex", "0");
        u.put("token", "token" + id);
        String userId = String.valueOf(id);
        RuntimeEnvironment.getApplication().getSharedPreferences("admin_sp", 0).edit()
                .putString("userId", userId).putString("phone", phone).putString("password", "123456")
                .putString("token", "token" + id).putString("myToken", "myToken" + id).commit();
        Config.setUserId(userId);
        Const.myToken = "myToken" + id;
        new UserDAO(RuntimeEnvironment.getApplication()).saveAll(userId, new String[]{"123456", name, "北京大学",
                "大二", "", "", "", "", "", phone, "0", "1", "", "", ""});
        return id;
    }

    /** 像首页那样连上融云 (收到的通知交给 ConnectUtil 的监听器) */
    public static void connectRong(int userId) {
        ConnectUtil.connectRongCloud(RuntimeEnvironment.getApplication(), "token" + userId, new Handler(Looper.getMainLooper()));
    }

    /** 融云服务器替 from 发给 to 一条通知 */
    public static void notice(String operation, int from, int to, String message, String extra) {
        ContactNotificationMessage m = ContactNotificationMessage.obtain(operation, String.valueOf(from), String.valueOf(to), message);
        m.setExtra(extra);
        RongIMClient.getInstance().deliverMessage(Conversation.ConversationType.PRIVATE, String.valueOf(from), m);
    }
}
