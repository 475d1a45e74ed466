package cn.dravelio.partner.activity.main;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.utils.Config;

/** 旧版界面的测试数据: 后台替身里的用户, 和旧版登录存下的会话 */
public class OldSeed {

    /** 一个资料完整的用户: schoolId 学校, skills 技能ID, conditionId 状态; 返回 userId */
    public static int user(String phone, String name, int schoolId, String skills, int conditionId) {
        Store s = BackendServer.store();
        int id = s.addUser(phone, "e10adc3949ba59abbe56e057f20f883e", name);
        JSONObject u = s.users.get(id);
        u.put("headPic", "/upload/head_" + id + ".jpg");
        u.put("sex", "0");
        u.put("schoolId", schoolId);
        u.put("major", "计算机");
        u.put("grade", "2015");
        u.put("conditionId", conditionId);
        u.put("skills", skills);
        u.put("description", "想找合伙人");
        u.put("token", "token" + id);
        return id;
    }

    /** 像旧版登录那样存下会话: admin_sp 的 userId、token、myToken, 以及 Config.userId */
    public static void signIn(int userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("admin_sp", Context.MODE_PRIVATE).edit()
                .putString("userId", String.valueOf(userId))
                .putString("token", BackendServer.store().users.get(userId).getString("token"))
                .putString("myToken", "myToken" + userId).commit();
        Config.setUserId(String.valueOf(userId));
    }
}
