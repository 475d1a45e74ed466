package cn.dravelio.partner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.parse.codec.digest.DigestUtils;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Const;

/**
 * 旧版的会话: 在后台替身里种一个资料完整的用户 (密码 123456, 北京大学), 再像 personal.LoginActivity 那样登录:
 * 问 user_login.do, 存 admin_sp (userId, phone, password, token, myToken)、Const.myToken、本地 userinfo 表,
 * 记下已不是第一次运行. 不碰新版的会话. 旧版的首页 (MainActivity) 读 Config.userId, 由打开它时的 userId 设上.
 */
public class OldSession {

    /** 返回 userId */
    public static int signIn(String phone, String name) {
        Store s = BackendServer.store();
        int id = s.addUser(phone, DigestUtils.md5Hex("123456"), name);
        JSONObject u = s.users.get(id);
        u.put("sex", "0");
        u.put("schoolId", 1);
        u.put("major", "计算机");
        u.put("grade", "2015");
        u.put("conditionId", 2);
        u.put("skills", "101");
        u.put("description", "想找合伙人");
        JSONObject reply = post("user_login.do",
                "name=" + phone + "&password=" + DigestUtils.md5Hex("123456"));
        JSONObject result = reply.getJSONObject("result");
        JSONObject d = reply.getJSONObject("detail");
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("firststart", 0).edit().putString("firststart", "false").commit();
        app.getSharedPreferences("admin_sp", 0).edit().putString("userId", String.valueOf(id))
                .putString("phone", phone).putString("password", "123456")
                .putString("token", result.getString("token")).putString("myToken", result.getString("myToken"))
                .commit();
        Const.myToken = result.getString("myToken");
        Config.setUserId(String.valueOf(id));
        new UserDAO(app).saveAll(String.valueOf(id), new String[]{"123456", d.getString("NAME"),
                d.getString("SCHOOL_NAME"), d.getString("GRADE"), d.getString("MAJOR"), d.getString("PROFESSION"),
                d.getString("HOBBY"), d.getString("DESCRIPTION"), d.getString("PIC_URL"), phone, d.getString("SEX"),
                d.getString("IS_FULL"), d.getString("ABILITY"), d.getString("SITUATION"), d.getString("LEVEL_GRADE")});
        return id;
    }

    /**
     * 让主线程跑 (含网络回调), 直到有界面被打开, 取走它的 Intent 而不打开它 (至多等 millis 毫秒, 没有时为 null).
     * 用来看一个界面 (如 MainActivity) 被怎样打开, 而不跑它.
     */
    public static Intent nextStarted(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    /** 向旧版接口发一个表单 POST, 返回回复的 JSON */
    public static JSONObject post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Config.preUrl + "/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
                return JSON.parseObject(sc.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
