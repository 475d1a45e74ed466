/* 替身 (stand-in): 应用服务器 partner-web 的后台替身, 真服务器在这里无法获得.
 * user/*: 注册、短信验证码、登录、资料、头像、密码、经历、我的项目、我的收藏. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class UserApi extends Api {

    static void register(Map<String, Route> routes) {
        routes.put("user/register", UserApi::registerUser);
        routes.put("user/sendMsg", UserApi::sendMsg);
        routes.put("user/verifyCode", UserApi::verifyCode);
        routes.put("user/changePassword", UserApi::changePassword);
        routes.put("user/login", UserApi::login);
        routes.put("user/checkState", UserApi::checkState);
        routes.put("user/details", UserApi::details);
        routes.put("user/update", UserApi::update);
        routes.put("user/uploadPic", UserApi::uploadPic);
        routes.put("user/updatePwd", UserApi::updatePwd);
        routes.put("user/listExperience", UserApi::listExperience);
        routes.put("user/addExperience", UserApi::addExperience);
        routes.put("user/updateExperience", UserApi::updateExperience);
        routes.put("user/deleteExperience", UserApi::deleteExperience);
        routes.put("user/listProject", UserApi::listProject);
        routes.put("user/projectCollects", UserApi::projectCollects);
        routes.put("user/userCollects", UserApi::userCollects);
        routes.put("user/articleCollects", UserApi::articleCollects);
        routes.put("user/collectCounts", UserApi::collectCounts);
    }

    // ---------- 注册、验证码、登录 ----------

    /** 发短信验证码, 返回 sessionId; 验证码写进服务器日志 */
    static JSONObject sendMsg(Req r) {
        String phone = r.str("phone");
        if (phone.length() < 11) {
            return fail("1001", "请输入正确的手机号");
        }
        JSONObject sms = s().sendSms(phone);
        return ok("message", "验证码已发送", "sessionId", sms.getString("sessionId"));
    }

    static JSONObject verifyCode(Req r) {
        JSONObject sms = s().sms.get(r.str("phone"));
        if (sms == null || !sms.getString("code").equals(r.str("code"))
                || r.str("sessionId").length() > 0 && !sms.getString("sessionId").equals(r.str("sessionId"))) {
            return fail("1031", "验证码错误");
        }
        sms.put("verified", true);
        return ok("message", "验证成功");
    }

    /** 验证码已验过, 或这次带来的 code 对 */
    private static boolean codeChecked(Req r) {
        JSONObject sms = s().sms.get(r.str("phone"));
        if (sms == null) {
            return false;
        }
        if (r.str("code").length() > 0) {
            return sms.getString("code").equals(r.str("code"));
        }
        return sms.getBooleanValue("verified");
    }

    /** 注册: phone, password(md5), code[, sessionId] 及可选的资料字段 (同 user/update); 返回同登录 */
    static JSONObject registerUser(Req r) {
        String phone = r.str("phone");
        String password = r.str("password");
        if (phone.isEmpty() || password.isEmpty()) {
            return missing("phone/password");
        }
        if (s().userByPhone(phone) != null) {
            return fail("1030", "该手机号已注册");
        }
        if (!codeChecked(r)) {
            return fail("1031", "验证码错误");
        }
        s().sms.remove(phone);
        int id = s().addUser(phone, password, r.str("name"));
        JSONObject u = s().users.get(id);
        JSONObject error = applyProfile(u, r);
        if (error != null) {
            s().users.remove(id);
            return error;
        }
        u.put("token", UUID.randomUUID().toString());
        return ok("message", "注册成功", "userInfo", loginInfo(u));
    }

    /** 忘记密码: 验证码验过之后设新密码 */
    static JSONObject changePassword(Req r) {
        JSONObject u = s().userByPhone(r.str("phone"));
        if (u == null) {
            return fail("1032", "该手机号未注册");
        }
        if (!codeChecked(r)) {
            return fail("1031", "请先验证手机号");
        }
        if (r.str("password").isEmpty()) {
            return missing("password");
        }
        s().sms.remove(r.str("phone"));
        u.put("password", r.str("password"));
        return ok("message", "修改成功");
    }

    /** 登录: 资料完整度低于 90 时 code 为 1035 (仍带 userInfo 和 token) */
    static JSONObject login(Req r) {
        JSONObject u = s().userByPhone(r.str("phone"));
        if (u == null) {
            return fail("1032", "该手机号未注册");
        }
        if (!str(u, "password").equals(r.str("password"))) {
            return fail("1033", "密码错误");
        }
        if ("204".equals(str(u, "accountState"))) {
            return fail("204", "你的账号已被封停");
        }
        u.put("token", UUID.randomUUID().toString());
        u.put("loginTime", System.currentTimeMillis());
        if (dataIntegrity(u) < 90) {
            JSONObject reply = fail("1035", "请先完善个人资料");
            reply.put("userInfo", loginInfo(u));
            return reply;
        }
        return ok("message", "登录成功", "userInfo", loginInfo(u));
    }

    static JSONObject checkState(Req r) {
        JSONObject u = s().users.get(r.num("userId", 0));
        if (u == null) {
            return noUser();
        }
        JSONObject b = blocked(u);
        return b != null ? b : ok();
    }

    // ---------- 资料 ----------

    /** 看某人的资料: selfId 看 userId */
    static JSONObject details(Req r) {
        int selfId = r.num("selfId", 0);
        int userId = r.num("userId", 0);
        JSONObject u = s().users.get(userId);
        if (u == null) {
            return noUser();
        }
        JSONArray projects = new JSONArray();
        for (JSONObject p : newestFirst(s().projects)) {
            if (p.getIntValue("userId") == userId && isPublic(p)) {
                projects.add(obj("id", p.getIntValue("id"), "title", str(p, "title"), "img", str(p, "img")));
            }
        }
        boolean hasTopic = false;
        for (JSONObject t : s().topics.values()) {
            hasTopic |= t.getIntValue("userId") == userId;
        }
        return ok("userInfo", userView(u),
                "isAgree", s().likes.contains("user:" + userId + ":" + selfId) ? 1 : 0,
                "isCollect", s().collects.contains("user:" + userId + ":" + selfId) ? 1 : 0,
                "isFriend", isFriend(selfId, userId) ? 1 : 0,
                "hasTopic", hasTopic ? 1 : 0,
                "projects", projects,
                "experiences", experiencesOf(userId));
    }

    /** 改资料: userId 加 name | schoolId | skillIds | conditionId | sex | grade | major | label | description */
    static JSONObject update(Req r) {
        JSONObject u = s().users.get(r.num("userId", 0));
        if (u == null) {
            return noUser();
        }
        JSONObject error = applyProfile(u, r);
        return error != null ? error : ok("message", "修改成功", "userInfo", userView(u));
    }

    /** 把请求里带来的资料字段写进用户 (空的学校/状态ID 当没带); 不认识的学校/状态/技能时返回错误回复 */
    private static JSONObject applyProfile(JSONObject u, Req r) {
        Store s = s();
        if (r.str("schoolId").length() > 0) {
            if (s.row("schools", r.num("schoolId", 0)) == null) {
                return fail("1001", "学校不存在");
            }
            u.put("schoolId", r.num("schoolId", 0));
        }
        if (r.str("conditionId").length() > 0) {
            if (s.row("conditions", r.num("conditionId", 0)) == null) {
                return fail("1001", "状态不存在");
            }
            u.put("conditionId", r.num("conditionId", 0));
        }
        if (r.has("skillIds")) {
            List<String> ids = new ArrayList<>();
            for (String id : r.str("skillIds").split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                try {
                    if (s.skill(Integer.parseInt(id.trim())) == null) {
                        return fail("1001", "技能不存在");
                    }
                } catch (NumberFormatException e) {
                    return fail("1001", "技能不存在");
                }
                ids.add(id.trim());
            }
            u.put("skills", String.join(",", ids));
        }
        for (String key : new String[]{"name", "sex", "grade", "major", "label", "description"}) {
            if (r.has(key)) {
                u.put(key, r.str(key));
            }
        }
        return null;
    }

    /** 上传头像: attach, userId → url_s, attachId */
    static JSONObject uploadPic(Req r) {
        JSONObject u = s().users.get(r.num("userId", 0));
        if (u == null) {
            return noUser();
        }
        Req.Upload attach = r.files.get("attach");
        if (attach == null) {
            return missing("attach");
        }
        JSONObject f = s().saveFile(attach);
        u.put("headPic", f.getString("url"));
        u.put("headPic_s", f.getString("url_s"));
        return ok("url", f.getString("url"), "url_s", f.getString("url_s"), "attachId", f.getIntValue("id"));
    }

    static JSONObject updatePwd(Req r) {
        JSONObject u = s().users.get(r.num("userId", 0));
        if (u == null) {
            return noUser();
        }
        if (!str(u, "password").equals(r.str("oldPassword"))) {
            return fail("1033", "原密码错误");
        }
        if (r.str("password").isEmpty()) {
            return missing("password");
        }
        u.put("password", r.str("password"));
        return ok("message", "修改成功");
    }

    // ---------- 经历 ----------

    private static JSONArray experiencesOf(int userId) {
        JSONArray list = new JSONArray();
        for (JSONObject e : s().experiences.values()) {
            if (e.getIntValue("userId") == userId) {
                list.add(experienceView(e));
            }
        }
        return list;
    }

    private static JSONObject experienceView(JSONObject e) {
        return obj("id", e.getIntValue("id"), "startTime", str(e, "startTime"), "endTime", str(e, "endTime"),
                "agency", str(e, "agency"), "title", str(e, "title"), "description", str(e, "description"));
    }

    static JSONObject listExperience(Req r) {
        if (s().users.get(r.num("userId", 0)) == null) {
            return noUser();
        }
        return ok("experiences", experiencesOf(r.num("userId", 0)));
    }

    static JSONObject addExperience(Req r) {
        int userId = r.num("userId", 0);
        if (s().users.get(userId) == null) {
            return noUser();
        }
        int id = s().nextId("experience");
        JSONObject e = obj("id", id, "userId", userId);
        for (String key : new String[]{"startTime", "endTime", "title", "agency", "description"}) {
            e.put(key, r.str(key));
        }
        s().experiences.put(id, e);
        return ok("experience", experienceView(e));
    }

    static JSONObject updateExperience(Req r) {
        JSONObject e = s().experiences.get(r.num("id", 0));
        if (e == null) {
            return fail("2021", "经历不存在");
        }
        if (e.getIntValue("userId") != r.num("userId", 0)) {
            return fail("2022", "不能修改他人的经历");
        }
        for (String key : new String[]{"startTime", "endTime", "title", "agency", "description"}) {
            if (r.has(key)) {
                e.put(key, r.str(key));
            }
        }
        return ok("experience", experienceView(e));
    }

    static JSONObject deleteExperience(Req r) {
        JSONObject e = s().experiences.get(r.num("experienceId", 0));
        if (e == null) {
            return fail("2021", "经历不存在");
        }
        if (e.getIntValue("userId") != r.num("userId", 0)) {
            return fail("2022", "不能删除他人的经历");
        }
        s().experiences.remove(e.getIntValue("id"));
        return ok("message", "删除成功");
    }

    // ---------- 我的项目、收藏 ----------

    /** 我的项目: state "1" 已发布 (审核通过在架), "0" 其余 */
    static JSONObject listProject(Req r) {
        int userId = r.num("userId", 0);
        if (s().users.get(userId) == null) {
            return noUser();
        }
        boolean published = r.num("state", 0) == 1;
        JSONArray list = new JSONArray();
        for (JSONObject p : newestFirst(s().projects)) {
            if (p.getIntValue("userId") == userId && isPublic(p) == published) {
                list.add(projectView(p));
            }
        }
        return ok("projects", list);
    }

    /** 收藏的某类对象的 id, 后收藏的在前 */
    private static List<Integer> collected(String kind, int userId) {
        List<Integer> ids = new ArrayList<>();
        for (String key : s().collects) {
            String[] parts = key.split(":");
            if (parts[0].equals(kind) && Integer.parseInt(parts[2]) == userId) {
                ids.add(Integer.parseInt(parts[1]));
            }
        }
        Collections.reverse(ids);
        return ids;
    }

    static JSONObject projectCollects(Req r) {
        int userId = r.num("userId", 0);
        List<JSONObject> all = new ArrayList<>();
        for (int id : collected("project", userId)) {
            JSONObject p = s().projects.get(id);
            if (p != null && p.getIntValue("state") != 6) {
                all.add(projectView(p));
            }
        }
        int pageNum = r.num("pageNum", 1);
        return ok("projects", page(all, pageNum), "isLast", isLast(all, pageNum));
    }

    static JSONObject userCollects(Req r) {
        int userId = r.num("userId", 0);
        List<JSONObject> all = new ArrayList<>();
        for (int id : collected("user", userId)) {
            JSONObject u = s().users.get(id);
            if (u != null) {
                all.add(userView(u));
            }
        }
        int pageNum = r.num("pageNum", 1);
        return ok("users", page(all, pageNum), "isLast", isLast(all, pageNum));
    }

    static JSONObject articleCollects(Req r) {
        int userId = r.num("userId", 0);
        List<JSONObject> all = new ArrayList<>();
        for (int id : collected("article", userId)) {
            JSONObject a = s().articles.get(id);
            if (a != null) {
                all.add(articleView(a, userId));
            }
        }
        int pageNum = r.num("pageNum", 1);
        return ok("articles", page(all, pageNum), "isLast", isLast(all, pageNum));
    }

    static JSONObject collectCounts(Req r) {
        int userId = r.num("userId", 0);
        if (s().users.get(userId) == null) {
            return noUser();
        }
        int projects = 0;
        for (int id : collected("project", userId)) {
            JSONObject p = s().projects.get(id);
            if (p != null && p.getIntValue("state") != 6) {
                projects++;
            }
        }
        return ok("projectCount", projects, "userCount", collected("user", userId).size(),
                "articleCount", collected("article", userId).size());
    }
}
