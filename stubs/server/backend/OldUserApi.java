/* 替身 (stand-in): 应用服务器旧版接口 (/service/*.do) 的后台替身, 真服务器在这里无法获得.
 * 登录、注册、短信验证码、密码、设置、意见反馈、聊天 token、关于页面. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;

class OldUserApi extends OldApi {

    /** 服务协议页: 新版设置页打开的同一份文档 (setting.SettingActivity) */
    static final String PROTOCOL_PAGE = "http://www.app-site.example/partner-web/resources/html/production.html";
    /** 给好评的页面 (Pages 供的简单页面) */
    static final String PRAISE_PAGE = "http://www.app-site.example/partner-web/resources/html/praise.html";

    static void register(Map<String, OldRoute> routes) {
        routes.put("user_login", OldUserApi::login);
        routes.put("user_sendPhoneCode", OldUserApi::sendPhoneCode);
        routes.put("user_checkCode", OldUserApi::checkCode);
        routes.put("user_register", OldUserApi::registerUser);
        routes.put("user_appUpdatePassword", OldUserApi::updatePassword);
        routes.put("user_appLeaveWord", OldUserApi::leaveWord);
        routes.put("user_appToken", OldUserApi::chatToken);
        routes.put("user_appFocusList", OldUserApi::focusList);
        routes.put("APK_isNew", OldUserApi::apkIsNew);
        routes.put("production_appDetail", r -> obj("url", PROTOCOL_PAGE));
        routes.put("product_good", r -> obj("url", PRAISE_PAGE));
    }

    // ---------- 会话 ----------

    /** 登录、注册后的旧版会话: token (聊天, 也用来认请求) 和 myToken (每次登录换新) */
    private static JSONObject session(JSONObject u) {
        int id = u.getIntValue("userId");
        u.put("myToken", UUID.randomUUID().toString().replace("-", ""));
        u.put("loginTime", System.currentTimeMillis());
        return obj("userId", String.valueOf(id), "token", chatTokenOf(id), "myToken", str(u, "myToken"));
    }

    /** 登录: name (手机号), password (md5) → flag 1 和 result{userId, token, myToken}, detail{…}; 否则 flag -1 */
    static Object login(Req r) {
        JSONObject u = s().userByPhone(r.str("name"));
        if (u == null || !str(u, "password").equals(r.str("password")) || "204".equals(str(u, "accountState"))) {
            return obj("flag", -1);
        }
        return obj("flag", 1, "result", session(u), "detail", oldUser(u));
    }

    // ---------- 注册、验证码、密码 ----------

    /** 发短信验证码: mobile → sessionId ("0" 手机号不对) */
    static Object sendPhoneCode(Req r) {
        String mobile = r.str("mobile");
        if (!mobile.matches("\\d{11}")) {
            return obj("sessionId", "0");
        }
        return obj("sessionId", s().sendSms(mobile).getString("sessionId"));
    }

    /** 这次带来的验证码 (和 sessionId, 带了时) 对 */
    private static boolean codeRight(Req r) {
        JSONObject sms = s().sms.get(r.str("mobile"));
        return sms != null && sms.getString("code").equals(r.str("code"))
                && (r.str("sessionId").isEmpty() || sms.getString("sessionId").equals(r.str("sessionId")));
    }

    /** 验证码: sessionId, code, mobile → flag 1, 错了 -1; 验过的手机号才能重设密码 */
    static Object checkCode(Req r) {
        if (!codeRight(r)) {
            return obj("flag", "-1");
        }
        s().sms.get(r.str("mobile")).put("verified", true);
        return obj("flag", "1");
    }

    /** 注册: mobile, code, sessionId, password (md5), name → userId, token, code (个人编号), myToken;
     *  userId "0" 已注册, "-2" 验证码不对, "-1" 失败 */
    static Object registerUser(Req r) {
        String mobile = r.str("mobile");
        if (mobile.isEmpty() || r.str("password").isEmpty() || r.str("name").isEmpty()) {
            return obj("userId", "-1");
        }
        if (s().userByPhone(mobile) != null) {
            return obj("userId", "0", "token", "", "code", "", "myToken", "");
        }
        if (!codeRight(r)) {
            return obj("userId", "-2", "token", "", "code", "", "myToken", "");
        }
        s().sms.remove(mobile);
        int id = s().addUser(mobile, r.str("password"), r.str("name"));
        JSONObject reply = session(s().users.get(id));
        reply.put("code", String.valueOf(id));
        return reply;
    }

    /** 改密码, 两种调用:
     *  重设 (InputPasswordActivity): mobile, password → flag 1, -1 用户不存在, 0 手机号没验过;
     *  修改 (ChangePasswordActivity): userId, token, password → flag 1, token 不对时 fail (登录过期) */
    static Object updatePassword(Req r) {
        if (r.has("mobile")) {
            JSONObject u = s().userByPhone(r.str("mobile"));
            if (u == null) {
                return obj("flag", -1);
            }
            JSONObject sms = s().sms.get(r.str("mobile"));
            if (sms == null || !sms.getBooleanValue("verified") || r.str("password").isEmpty()) {
                return obj("flag", 0);
            }
            s().sms.remove(r.str("mobile"));
            u.put("password", r.str("password"));
            return obj("flag", 1);
        }
        JSONObject u = s().users.get(r.num("userId", 0));
        if (u == null || !tokenRight(u, r)) {
            return obj("fail", "登录已过期");
        }
        if (r.str("password").isEmpty()) {
            return obj("flag", "-1");
        }
        u.put("password", r.str("password"));
        return obj("flag", "1");
    }

    // ---------- 设置、关于 ----------

    /** 意见反馈: userId, content → flag 1; 存进和新版反馈同一张表 */
    static Object leaveWord(Req r) {
        if (s().users.get(r.num("userId", 0)) == null || r.str("content").isEmpty()) {
            return obj("flag", "-1");
        }
        s().feedbacks.add(obj("userId", r.num("userId", 0), "type", "", "content", r.str("content"),
                "contact", "", "time", System.currentTimeMillis()));
        return obj("flag", "1");
    }

    /** 检查更新: versionName 不低于后台的最新版本时 flag 1 */
    static Object apkIsNew(Req r) {
        String[] mine = r.str("versionName").split("\\.");
        String[] newest = s().lookups.getJSONObject("version").getString("version").split("\\.");
        for (int i = 0; i < Math.max(mine.length, newest.length); i++) {
            int a = i < mine.length ? parse(mine[i]) : 0;
            int b = i < newest.length ? parse(newest[i]) : 0;
            if (a != b) {
                return obj("flag", a > b ? "1" : "0");
            }
        }
        return obj("flag", "1");
    }

    private static int parse(String n) {
        try {
            return Integer.parseInt(n.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------- 通讯录、聊天 token ----------

    /** 聊天 token: userId → token */
    static Object chatToken(Req r) {
        if (s().users.get(r.num("userId", 0)) == null) {
            return "-1";
        }
        return obj("token", chatTokenOf(r.num("userId", 0)));
    }

    /** 通讯录 (好友): userId → friend[{ID, NAME, PIC_URL}] */
    static Object focusList(Req r) {
        int userId = r.num("userId", 0);
        JSONArray list = new JSONArray();
        for (String pair : s().friends) {
            String[] ids = pair.split(":");
            JSONObject f = Integer.parseInt(ids[0]) == userId ? s().users.get(Integer.parseInt(ids[1])) : null;
            if (f != null) {
                list.add(obj("ID", String.valueOf(f.getIntValue("userId")), "NAME", str(f, "name"),
                        "PIC_URL", str(f, "headPic")));
            }
        }
        return obj("friend", list);
    }
}
