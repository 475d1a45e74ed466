/* 替身 (stand-in): 应用服务器 partner-web 的后台替身, 真服务器在这里无法获得.
 * team/*: 建团队、团队详情和成员、修改、LOGO、邀请和同意、移出、退出、解散. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Map;

class TeamApi extends Api {

    static void register(Map<String, Route> routes) {
        routes.put("team/add", TeamApi::add);
        routes.put("team/details", TeamApi::details);
        routes.put("team/users", TeamApi::users);
        routes.put("team/update", TeamApi::update);
        routes.put("team/uploadLogo", TeamApi::uploadLogo);
        routes.put("team/invate", TeamApi::invate);
        routes.put("team/agreeInvate", TeamApi::agreeInvate);
        routes.put("team/remove", TeamApi::remove);
        routes.put("team/out", TeamApi::out);
        routes.put("team/delete", TeamApi::delete);
    }

    private static JSONObject noTeam() {
        return fail("3032", "团队不存在或已解散");
    }

    private static JSONArray members(JSONObject team) {
        return team.getJSONArray("members");
    }

    private static JSONArray usersOf(JSONObject team) {
        JSONArray list = new JSONArray();
        for (Object id : members(team)) {
            JSONObject u = s().users.get((Integer) id);
            if (u != null) {
                list.add(userView(u));
            }
        }
        return list;
    }

    /** 团队通知 (NotificationTeamDBBean 读的字段) */
    private static void teamNotice(int userId, int type, JSONObject team, JSONObject who) {
        s().notice(userId, obj("messageType", "team", "type", type, "teamId", team.getIntValue("id"),
                "teamName", str(team, "name"), "teamLogo", str(team, "logo_s"),
                "userName", who == null ? "" : str(who, "name")));
    }

    /** 建团队: name, logoId, introduction, ownerId */
    static JSONObject add(Req r) {
        JSONObject owner = s().users.get(r.num("ownerId", 0));
        if (owner == null) {
            return noUser();
        }
        if (s().teams.containsKey(teamIdOf(owner))) {
            return fail("3031", "你已经有团队了");
        }
        if (r.str("name").isEmpty()) {
            return fail("1001", "请填写团队名称");
        }
        int id = s().nextId("team");
        JSONObject team = obj("id", id, "name", r.str("name"), "introduction", r.str("introduction"),
                "ownerId", owner.getIntValue("userId"), "members", new JSONArray());
        setLogo(team, r.num("logoId", 0));
        members(team).add(owner.getIntValue("userId"));
        s().teams.put(id, team);
        owner.put("teamId", id);
        return ok("message", "创建成功", "team", teamView(team));
    }

    private static void setLogo(JSONObject team, int logoId) {
        JSONObject logo = s().files.get(logoId);
        if (logo != null) {
            team.put("logoId", logoId);
            team.put("logo", logo.getString("url"));
            team.put("logo_s", logo.getString("url_s"));
        }
    }

    /** 团队详情: teamId → team, users (创始人在前) */
    static JSONObject details(Req r) {
        JSONObject team = s().teams.get(r.num("teamId", 0));
        if (team == null) {
            return noTeam();
        }
        return ok("team", teamView(team), "users", usersOf(team));
    }

    static JSONObject users(Req r) {
        JSONObject team = s().teams.get(r.num("teamId", 0));
        if (team == null) {
            return noTeam();
        }
        return ok("users", usersOf(team));
    }

    /** 修改: teamId, name, introduction, [logoId], userId (创始人) */
    static JSONObject update(Req r) {
        JSONObject team = s().teams.get(r.num("teamId", 0));
        if (team == null) {
            return noTeam();
        }
        if (team.getIntValue("ownerId") != r.num("userId", 0)) {
            return fail("3033", "只有创始人可以修改团队");
        }
        if (r.has("name")) {
            if (r.str("name").isEmpty()) {
                return fail("1001", "请填写团队名称");
            }
            team.put("name", r.str("name"));
        }
        if (r.has("introduction")) {
            team.put("introduction", r.str("introduction"));
        }
        setLogo(team, r.num("logoId", 0));
        return ok("message", "修改成功", "team", teamView(team));
    }

    static JSONObject uploadLogo(Req r) {
        Req.Upload attach = r.files.get("attach");
        if (attach == null) {
            return missing("attach");
        }
        JSONObject f = s().saveFile(attach);
        return ok("attachId", f.getIntValue("id"), "url", f.getString("url"), "url_s", f.getString("url_s"));
    }

    /** 邀请好友入队: teamId, sourceId (创始人), targetId */
    static JSONObject invate(Req r) {
        JSONObject team = s().teams.get(r.num("teamId", 0));
        if (team == null) {
            return noTeam();
        }
        JSONObject source = s().users.get(r.num("sourceId", 0));
        JSONObject target = s().users.get(r.num("targetId", 0));
        if (source == null || target == null) {
            return noUser();
        }
        if (team.getIntValue("ownerId") != source.getIntValue("userId")) {
            return fail("3033", "只有创始人可以邀请成员");
        }
        if (members(team).contains(target.getIntValue("userId"))) {
            return fail("3034", "对方已经在团队中");
        }
        if (s().teams.containsKey(teamIdOf(target))) {
            return fail("3035", "对方已经有团队了");
        }
        s().teamInvites.add(team.getIntValue("id") + ":" + target.getIntValue("userId"));
        teamNotice(target.getIntValue("userId"), 0, team, source);
        return ok("message", "邀请已发送");
    }

    /** 同意入队邀请: userId, teamId */
    static JSONObject agreeInvate(Req r) {
        JSONObject team = s().teams.get(r.num("teamId", 0));
        if (team == null) {
            return noTeam();
        }
        JSONObject u = s().users.get(r.num("userId", 0));
        if (u == null) {
            return noUser();
        }
        if (s().teams.containsKey(teamIdOf(u))) {
            return fail("3031", "你已经有团队了");
        }
        if (!s().teamInvites.remove(team.getIntValue("id") + ":" + u.getIntValue("userId"))) {
            return fail("3036", "邀请已失效");
        }
        for (Object id : new ArrayList<>(members(team))) {
            teamNotice((Integer) id, (Integer) id == team.getIntValue("ownerId") ? 1 : 2, team, u);
        }
        members(team).add(u.getIntValue("userId"));
        u.put("teamId", team.getIntValue("id"));
        return ok("message", "已加入团队", "team", teamView(team));
    }

    /** 创始人移出成员: teamId, userId (被移出的人), ownerId */
    static JSONObject remove(Req r) {
        JSONObject team = s().teams.get(r.num("teamId", 0));
        if (team == null) {
            return noTeam();
        }
        if (team.getIntValue("ownerId") != r.num("ownerId", 0)) {
            return fail("3033", "只有创始人可以移出成员");
        }
        int userId = r.num("userId", 0);
        if (userId == team.getIntValue("ownerId") || !members(team).contains(userId)) {
            return fail("3034", "该用户不是团队成员");
        }
        leave(team, userId);
        teamNotice(userId, 5, team, null);
        return ok("message", "已移出");
    }

    /** 成员退出: teamId, userId */
    static JSONObject out(Req r) {
        JSONObject team = s().teams.get(r.num("teamId", 0));
        if (team == null) {
            return noTeam();
        }
        int userId = r.num("userId", 0);
        if (!members(team).contains(userId)) {
            return fail("3034", "你不是团队成员");
        }
        if (userId == team.getIntValue("ownerId")) {
            return fail("3037", "创始人不能退出团队，可以解散团队");
        }
        leave(team, userId);
        teamNotice(team.getIntValue("ownerId"), 3, team, s().users.get(userId));
        return ok("message", "已退出团队");
    }

    private static void leave(JSONObject team, int userId) {
        members(team).remove((Object) userId);
        JSONObject u = s().users.get(userId);
        if (u != null) {
            u.put("teamId", 0);
        }
    }

    /** 解散: teamId, userId (创始人) */
    static JSONObject delete(Req r) {
        JSONObject team = s().teams.get(r.num("teamId", 0));
        if (team == null) {
            return noTeam();
        }
        if (team.getIntValue("ownerId") != r.num("userId", 0)) {
            return fail("3033", "只有创始人可以解散团队");
        }
        for (Object id : new ArrayList<>(members(team))) {
            leave(team, (Integer) id);
            if ((Integer) id != team.getIntValue("ownerId")) {
                teamNotice((Integer) id, 4, team, null);
            }
        }
        s().teams.remove(team.getIntValue("id"));
        s().teamInvites.removeIf(k -> k.startsWith(team.getIntValue("id") + ":"));
        return ok("message", "团队已解散");
    }
}
