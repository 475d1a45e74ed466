/* 替身 (stand-in): 应用服务器 partner-web 的后台替身, 真服务器在这里无法获得.
 * chat/*: 分享活动群 (后台建的群, 见 lookups.json 的 shareEvents): 当前活动、是否在群、申请、退出、成员. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class ChatApi extends Api {

    static void register(Map<String, Route> routes) {
        routes.put("chat/eventDetails", ChatApi::eventDetails);
        routes.put("chat/inGroup", ChatApi::inGroup);
        routes.put("chat/groupApply", ChatApi::groupApply);
        routes.put("chat/deleteUserFromGroup", ChatApi::deleteUserFromGroup);
        routes.put("chat/users", ChatApi::users);
    }

    private static JSONObject noEvent() {
        return fail("6001", "活动不存在");
    }

    /** ActivityBean: 活动的字段, currentUsers 为当前成员数 */
    private static JSONObject eventView(JSONObject e) {
        JSONObject v = obj("currentUsers", String.valueOf(e.getJSONArray("members").size()));
        for (String key : new String[]{"groupId", "subject", "time", "adminName", "notice", "groupImg", "link",
                "maxUsers", "introduction"}) {
            v.put(key, str(e, key));
        }
        v.put("state", e.getIntValue("state"));
        return v;
    }

    private static boolean applied(JSONObject e, int userId) {
        return e.getJSONArray("members").contains(userId) || e.getJSONArray("applicants").contains(userId);
    }

    /** 当前的分享活动 (没结束的里最新的一个; 没有时 shareEvent 为空) */
    static JSONObject eventDetails(Req r) {
        int userId = r.num("userId", 0);
        JSONObject current = null;
        for (JSONObject e : s().events.values()) {
            if (e.getIntValue("state") < 2) {
                current = e;
            }
        }
        if (current == null) {
            return ok("isApply", 0);
        }
        return ok("isApply", applied(current, userId) ? 1 : 0, "shareEvent", eventView(current));
    }

    /** 是否在群: 在群 200, 未申请 6021, 申请中 6022, 活动已结束 6023 */
    static JSONObject inGroup(Req r) {
        JSONObject e = s().events.get(r.str("groupId"));
        if (e == null) {
            return noEvent();
        }
        int userId = r.num("userId", 0);
        JSONObject reply;
        if (e.getIntValue("state") == 2) {
            return fail("6023", "活动已结束");
        } else if (e.getJSONArray("members").contains(userId)) {
            reply = ok();
        } else if (e.getJSONArray("applicants").contains(userId)) {
            reply = fail("6022", "已提交申请");
        } else {
            reply = fail("6021", "还没有加入");
        }
        reply.put("isApply", applied(e, userId) ? 1 : 0);
        reply.put("shareEvent", eventView(e));
        return reply;
    }

    /** 申请入群, 由活动管理员在后台通过 */
    static JSONObject groupApply(Req r) {
        JSONObject e = s().events.get(r.str("groupId"));
        if (e == null) {
            return noEvent();
        }
        int userId = r.num("userId", 0);
        if (s().users.get(userId) == null) {
            return noUser();
        }
        if (applied(e, userId)) {
            return fail("6012", "已经申请过了");
        }
        if (e.getJSONArray("members").size() >= e.getIntValue("maxUsers")) {
            return fail("6013", "人数已满");
        }
        e.getJSONArray("applicants").add(userId);
        return ok("message", "申请已提交");
    }

    static JSONObject deleteUserFromGroup(Req r) {
        JSONObject e = s().events.get(r.str("groupId"));
        if (e == null) {
            return noEvent();
        }
        if (!e.getJSONArray("members").remove((Object) r.num("userId", 0))) {
            return fail("6021", "不在群里");
        }
        return ok("message", "退出成功");
    }

    /** 群成员: user[] */
    static JSONObject users(Req r) {
        JSONObject e = s().events.get(r.str("groupId"));
        if (e == null) {
            return noEvent();
        }
        JSONArray list = new JSONArray();
        for (Object id : e.getJSONArray("members")) {
            JSONObject u = s().users.get((Integer) id);
            if (u != null) {
                list.add(userView(u));
            }
        }
        return ok("user", list);
    }
}
