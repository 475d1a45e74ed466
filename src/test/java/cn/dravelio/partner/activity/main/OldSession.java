package cn.dravelio.partner.activity.main;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.parse.codec.digest.DigestUtils;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Const;

/**
 * 旧版的登录状态: 在后台替身里种一个资料完整的用户 (北京大学), 再像 personal.LoginActivity 登录成功时那样
 * 存进 admin_sp、Const.myToken、本地 userinfo 表; 定位过的学校和看过的引导页像老用户那样已存好.
 */
public class OldSession {

    /** 返回 userId */
    public static int signIn(String phone, String name) {
        Store s = BackendServer.store();
        int id = s.addUser(phone, DigestUtils.md5Hex("123456"), name);
        JSONObject u = s.users.get(id);
        u.put("headPic", "/upload/head_" + id + ".jpg");
        u.put("sex", "0");
        u.put("schoolId", 1);
        u.put("major", "计算机");
        u.put("grade", "2015");
        String userId = String.valueOf(id);
        Context app = RuntimeEnvironment.getApplication();
        Config.setUserId(userId);
        Const.myToken = "myToken" + id;
        app.getSharedPreferences("admin_sp", 0).edit().putString("userId", userId).putString("phone", phone)
                .putString("password", "123456").putString("token", userId).putString("myToken", Const.myToken)
                .commit();
        app.getSharedPreferences("firststart", 0).edit().putString("firststart", "北京大学").commit();
        app.getSharedPreferences("userGuide", 0).edit().putInt("guide", 0).commit();
        app.getSharedPreferences("personalGuide", 0).edit().putInt("personalGuide", 0).commit();
        // 0密码,1姓名,2学校,3年级,4专业,5职业,6爱好,7个人介绍,8头像,9手机,10性别,11完善度,12能力,13状态,14等级
        new UserDAO(app).saveAll(userId, new String[]{"123456", name, "北京大学", "2015", "计算机", "", "", "",
                u.getString("headPic"), phone, "0", "8", "", "", "1"});
        return id;
    }

    /** 登录后打开首页的 intent (LoginActivity 带的 extras: userId, token) */
    public static Intent home(int userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("userId", String.valueOf(userId));
        intent.putExtra("token", String.valueOf(userId));
        return intent;
    }

    /** 别人 (或新版) 发的一个在架项目 */
    public static int project(int userId, String title, String school, String profession, String type) {
        Store s = BackendServer.store();
        int id = s.addProject(userId, title, 1);
        JSONObject p = s.projects.get(id);
        p.put("schoolName", school);
        p.put("schoolId", 0);
        p.put("profession", profession);
        p.put("type", type);
        p.put("words", title + "的需求");
        p.put("checkTime", System.currentTimeMillis() + id);
        return id;
    }
}
