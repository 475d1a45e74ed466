package cn.dravelio.partner.activity.main;

import com.alibaba.fastjson.JSONObject;
import com.parse.codec.digest.DigestUtils;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Const;

/** 八卦、创业说、沙龙各测试的种子: 旧版的会话和八卦 */
public class BoardSeed {

    /**
     * 后台替身里加一个用户, 再像旧版 personal.LoginActivity / MainActivity 那样记下旧版会话:
     * prefs admin_sp (userId, token, myToken), Const.myToken, 本地 userinfo 行, Config.userId. 返回 userId
     */
    public static int signIn(String phone, String name) {
        Store s = BackendServer.store();
        int id = s.addUser(phone, DigestUtils.md5Hex("123456"), name);
        s.users.get(id).put("token", "token" + id);
        Const.myToken = "my" + id;
        RuntimeEnvironment.getApplication().getSharedPreferences("admin_sp", 0).edit()
                .putString("userId", id + "").putString("token", "token" + id).putString("myToken", Const.myToken)
                .commit();
        new UserDAO(RuntimeEnvironment.getApplication()).saveAll(id + "",
                new String[]{"123456", name, "", "", "", "", "", "", "", "", phone, "", "1", "", "", id + ""});
        Config.setUserId(id + "");
        return id;
    }

    /** userId 在 schoolName 发的一条八卦 */
    public static int gossip(int userId, String schoolName, String content) {
        Store s = BackendServer.store();
        JSONObject g = new JSONObject();
        int id = s.gossips.size() + 100;
        g.put("id", id);
        g.put("userId", userId);
        g.put("schoolName", schoolName);
        g.put("content", content);
        g.put("publishTime", System.currentTimeMillis());
        s.gossips.put(id, g);
        return id;
    }
}
