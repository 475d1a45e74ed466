/* 替身 (stand-in): 应用服务器旧版接口 (/service/*.do) 的后台替身, 真服务器在这里无法获得.
 * 个人资料 (含头像上传)、能力、经历、消息、名片、好友请求.
 * 与新版同一份用户: 学校、状态 (旧版叫 situation)、技能 (旧版叫 ability, 传名字)、经历 (旧版的 teamName/position
 * 即新版的 agency/title) 存在同样的字段里; 只有旧版有的 profession、hobby 存在用户的同名键下. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OldProfileApi extends OldApi {

    static void register(Map<String, OldRoute> routes) {
        routes.put("user_appInformation", OldProfileApi::information);
        routes.put("user_appUpdate", OldProfileApi::update);
        routes.put("attachment_add", OldProfileApi::attachmentAdd);
        routes.put("user_appPicAdd", OldProfileApi::picAdd);
        routes.put("ability_appList", r -> abilities());
        routes.put("user_appAbilityUpdate", OldProfileApi::abilityUpdate);
        // 没有调用者; 与技能同义 (旧版的"优势"), 参数同 user_appAbilityUpdate
        routes.put("user_appAdvantageAdd", OldProfileApi::abilityUpdate);
        routes.put("situation_appList", r -> obj("situationList", names("conditions")));
        routes.put("profession_appList", r -> obj("professionList", names("fields")));
        routes.put("user_appExperienceList", OldProfileApi::experienceList);
        routes.put("user_appExperienceAdd", OldProfileApi::experienceAdd);
        routes.put("user_appExperienceUpdate", OldProfileApi::experienceUpdate);
        routes.put("user_appExperienceDelete", OldProfileApi::experienceDelete);
        routes.put("user_appGetMsg", OldProfileApi::getMsg);
        routes.put("user_appSucceedInvite", OldProfileApi::succeedInvite);
        routes.put("user_appCardDetail", OldProfileApi::cardDetail);
    }

    /** 旧版的失败回复: 带 "fail" 键 (界面据此提示登录过期) */
    static JSONObject failed(String message) {
        return obj("fail", message);
    }

    // ---------- 资料 ----------

    /** 登录后的资料 (InformationActivity, MainActivity 的"我的"): user[0] 为大写字段, emailAndPhone[0] 为邮箱和手机号
     *  (UserAnalytical.userInfoAnalytical) */
    static Object information(Req r) {
        JSONObject u = user(r, "userId");
        if (u == null) {
            return failed("用户不存在");
        }
        JSONArray user = new JSONArray();
        user.add(oldUser(u));
        JSONArray phone = new JSONArray();
        phone.add(obj("PHONE", str(u, "phone"), "EMAIL", str(u, "email")));
        return obj("user", user, "emailAndPhone", phone);
    }

    /** 保存资料: 学校、状态按名字找 (找不到的不改), 领域、爱好只有旧版有 */
    static Object update(Req r) {
        JSONObject u = user(r, "userId");
        if (u == null) {
            return failed("用户不存在");
        }
        if (r.has("school") && idByName("schools", r.str("school")) > 0) {
            u.put("schoolId", idByName("schools", r.str("school")));
        }
        if (r.has("situation")) {
            u.put("conditionId", idByName("conditions", r.str("situation")));
        }
        for (String key : new String[]{"name", "sex", "grade", "major", "profession", "hobby", "description"}) {
            if (r.has(key)) {
                u.put(key, r.str(key));
            }
        }
        return obj("flag", "1", "isFull", dataIntegrity(u) >= 90 ? "1" : "0");
    }

    /** 上传一个附件 (attach) → attach[{id, url}] */
    static Object attachmentAdd(Req r) {
        Req.Upload attach = r.files.get("attach");
        if (attach == null) {
            return failed("缺少参数attach");
        }
        JSONObject f = s().saveFile(attach);
        JSONArray list = new JSONArray();
        list.add(obj("id", f.getIntValue("id"), "url", f.getString("url")));
        return obj("attach", list);
    }

    /** 把上传的附件 picId 设为头像 → url (相对路径, 应用在前面加 Config.preUrl) */
    static Object picAdd(Req r) {
        JSONObject u = user(r, "userId");
        JSONObject f = s().files.get(r.num("picId", 0));
        if (u == null || f == null) {
            return failed("头像不存在");
        }
        u.put("headPic", f.getString("url"));
        u.put("headPic_s", f.getString("url_s"));
        return obj("url", f.getString("url"));
    }

    /** 保存技能: ability 为逗号分隔的技能名, 存成新版的技能ID */
    static Object abilityUpdate(Req r) {
        JSONObject u = user(r, "userId");
        if (u == null) {
            return failed("用户不存在");
        }
        List<String> ids = new ArrayList<>();
        for (String name : r.str("ability").split(",")) {
            for (Object o : abilities()) {
                if (((JSONObject) o).getString("name").equals(name.trim())) {
                    ids.add(((JSONObject) o).getString("id"));
                }
            }
        }
        u.put("skills", String.join(",", ids));
        return obj("flag", 1);
    }

    // ---------- 经历 ----------

    static Object experienceList(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject e : s().experiences.values()) {
            if (e.getIntValue("userId") == r.num("userId", 0)) {
                list.add(obj("id", e.getIntValue("id"), "teamName", str(e, "agency"), "position", str(e, "title"),
                        "startTime", str(e, "startTime"), "endTime", str(e, "endTime"),
                        "description", str(e, "description")));
            }
        }
        return obj("experiences", list);
    }

    /** 旧版的经历字段写进存储的经历 */
    static void putExperience(JSONObject e, Req r) {
        e.put("agency", r.str("teamName"));
        e.put("title", r.str("position"));
        for (String key : new String[]{"startTime", "endTime", "description"}) {
            e.put(key, r.str(key));
        }
    }

    static Object experienceAdd(Req r) {
        int userId = r.num("userId", 0);
        if (s().users.get(userId) == null) {
            return failed("用户不存在");
        }
        int id = s().nextId("experience");
        JSONObject e = obj("id", id, "userId", userId);
        putExperience(e, r);
        s().experiences.put(id, e);
        return obj("flag", "1");
    }

    /** 自己的经历才能改、删, 否则 flag 为 -1 */
    static JSONObject ownExperience(Req r) {
        JSONObject e = s().experiences.get(r.num("id", 0));
        return e != null && e.getIntValue("userId") == r.num("userId", 0) ? e : null;
    }

    static Object experienceUpdate(Req r) {
        JSONObject e = ownExperience(r);
        if (e == null) {
            return obj("flag", "-1");
        }
        putExperience(e, r);
        return obj("flag", "1");
    }

    static Object experienceDelete(Req r) {
        JSONObject e = ownExperience(r);
        if (e == null) {
            return obj("flag", "-1");
        }
        s().experiences.remove(e.getIntValue("id"));
        return obj("flag", "1");
    }

    // ---------- 消息、好友请求、名片 ----------

    /** 通知里的人: NAME, PIC_URL */
    static Object getMsg(Req r) {
        JSONObject u = user(r, "id");
        if (u == null) {
            return failed("用户不存在");
        }
        return obj("ID", u.getIntValue("userId"), "NAME", str(u, "name"), "PIC_URL", str(u, "headPic"));
    }

    /** targetUserId 同意 sourceUserId 的好友请求: 成为好友 (双向), 请求去掉; 没有这个请求时 -1 */
    static Object succeedInvite(Req r) {
        int source = r.num("sourceUserId", 0);
        int target = r.num("targetUserId", 0);
        if (!s().friendRequests.remove(source + ":" + target)) {
            return isFriend(source, target) ? "1" : "-1";
        }
        s().friendRequests.remove(target + ":" + source);
        s().friends.add(source + ":" + target);
        s().friends.add(target + ":" + source);
        s().rongNotice(source, target, "SucceedAdd", "", "");
        return "1";
    }

    /** 我的名片: 用户网页的地址, 用户不存在时 url 为 -1 */
    static Object cardDetail(Req r) {
        JSONObject u = user(r, "userId");
        return obj("url", u == null ? "-1"
                : "http://www.app-host.example/partner-web/user/webDetails.app?userId=" + u.getIntValue("userId"));
    }
}
