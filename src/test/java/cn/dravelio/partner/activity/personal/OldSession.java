package cn.dravelio.partner.activity.personal;

import com.alibaba.fastjson.JSONObject;
import com.parse.codec.digest.DigestUtils;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Const;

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
}
