/* 替身 (stand-in): 应用服务器旧版接口 (/service/*.do) 的后台替身, 真服务器在这里无法获得.
 * 搜索、学校、定位、伙伴 (详情、评论、点赞、收藏、举报、好友邀请与删除)、收藏列表.
 * 用户、项目、评论、赞、收藏、好友、举报都存在新版接口用的同一份 Store 里 (同样的键), 字段按旧代码读的大写名字给出. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class OldPartnerApi extends OldApi {

    static void register(Map<String, OldRoute> routes) {
        routes.put("systemInfo_appDetails", OldPartnerApi::hotWords);
        routes.put("user_appList", OldPartnerApi::partnerList);
        routes.put("user_appSearch", OldPartnerApi::partnerSearch);
        routes.put("project_appSearch", OldPartnerApi::projectSearch);
        routes.put("school_appList", r -> obj("schoolList", s().table("schools")));
        routes.put("school_appSearch", OldPartnerApi::schoolSearch);
        routes.put("user_appLocation", OldPartnerApi::location);
        routes.put("user_appDetail", OldPartnerApi::detail);
        routes.put("user_appReply", OldPartnerApi::reply);
        routes.put("user_appAgree", OldPartnerApi::agree);
        routes.put("user_appCollect", OldPartnerApi::collect);
        routes.put("user_appReport", OldPartnerApi::report);
        routes.put("user_appInvite", OldPartnerApi::invite);
        routes.put("user_appFriendDelete", OldPartnerApi::friendDelete);
        routes.put("user_appUserCollectList", OldPartnerApi::userCollectList);
        routes.put("user_appProjectCollectList", OldPartnerApi::projectCollectList);
    }

    // ---------- 存储的行 → 旧代码读的 JSON ----------

    /** 搜索和找合伙人列表的一行: 这两处读的是 LEAVE_GRADE */
    static JSONObject oldPartner(JSONObject u) {
        JSONObject o = oldUser(u);
        o.put("LEAVE_GRADE", o.get("LEVEL_GRADE"));
        return o;
    }

    /** 项目的一页加上 viewer 赞过其中哪些 (collectAnalytical 读的 projects + agrees) */
    static JSONObject projectPage(List<JSONObject> all, int pageNum, int viewerId) {
        JSONArray projects = new JSONArray();
        JSONArray agrees = new JSONArray();
        for (JSONObject p : page(all, pageNum)) {
            projects.add(oldProject(p));
            int id = p.getIntValue("id");
            if (s().likes.contains("project:" + id + ":" + viewerId)) {
                agrees.add(obj("PROJECT_ID", id, "STATE", "1"));
            }
        }
        return obj("projects", projects, "agrees", agrees);
    }

    /** 可以出现在列表和搜索里的用户 (有昵称、没被封), 新注册的在前 */
    private static List<JSONObject> listable(int selfId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : newestFirst(s().users)) {
            if (u.getIntValue("userId") != selfId && filled(u, "name") && !"204".equals(str(u, "accountState"))) {
                list.add(u);
            }
        }
        return list;
    }

    /** 筛选值: 空、"全部" 或筛选栏的默认文字时不筛 */
    private static boolean any(String value, String label) {
        return value.isEmpty() || value.equals("全部") || value.equals(label);
    }

    // ---------- 搜索 ----------

    /** 热门搜索词 (lookups 的 hotWords), 逗号分隔 */
    static Object hotWords(Req r) {
        JSONObject hot = s().lookups.getJSONObject("hotWords");
        return obj("hotUserSearch", String.join(",", hot.getJSONArray("partner").toJavaList(String.class)),
                "hotProjectSearch", String.join(",", hot.getJSONArray("project").toJavaList(String.class)));
    }

    /**
     * 找合伙人 (SearchPartnerActivity): 第一次只带 schoolName (学校);
     * 之后经 Util.selectUrl(学校, 技能, 状态) 来, 学校在 type, 技能在 schoolName, 状态在 profession.
     * 学校可以是逗号分隔的几所 (附近的学校); 另带 pageNum.
     */
    static Object partnerList(Req r) {
        String schools = r.has("type") ? r.str("type") : r.str("schoolName");
        String skill = r.has("type") ? r.str("schoolName") : "";
        String situation = r.str("profession");
        boolean allSchools = schools.isEmpty() || schools.equals("各大高校") || schools.equals("定位");
        List<String> schoolNames = Arrays.asList(schools.split(","));
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject u : listable(r.num("userId", 0))) {
            JSONObject v = userView(u);
            if (!allSchools && !schoolNames.contains(v.getString("school"))) {
                continue;
            }
            if (!any(skill, "技能") && !Arrays.asList(v.getString("skill").split(",")).contains(skill)) {
                continue;
            }
            if (!any(situation, "状态") && !situation.equals(v.getString("condition"))) {
                continue;
            }
            all.add(oldPartner(u));
        }
        return obj("abilityList", abilities(), "situationList", names("conditions"),
                "partnerList", page(all, r.num("pageNum", 1)));
    }

    /** 搜合伙人: 昵称、学校、专业、技能、标签含 keyWord */
    static Object partnerSearch(Req r) {
        String keyword = r.str("keyWord");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject u : listable(0)) {
            JSONObject v = userView(u);
            if (!keyword.isEmpty() && (contains(v.getString("name"), keyword) || contains(v.getString("school"), keyword)
                    || contains(v.getString("major"), keyword) || contains(v.getString("skill"), keyword)
                    || contains(v.getString("label"), keyword))) {
                all.add(oldPartner(u));
            }
        }
        return obj("userList", page(all, r.num("pageNum", 1)));
    }

    /** 搜项目: 在架项目的标题、一句话介绍、领域含 keyWord, 新的在前 */
    static Object projectSearch(Req r) {
        String keyword = r.str("keyWord");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : newestFirst(s().projects)) {
            if (isPublic(p) && !keyword.isEmpty() && (contains(str(p, "title"), keyword)
                    || contains(str(p, "introduction"), keyword)
                    || contains(s().nameOf("fields", p.getIntValue("fieldId")), keyword))) {
                all.add(p);
            }
        }
        return projectPage(all, r.num("pageNum", 1), r.num("userId", 0));
    }

    // ---------- 学校、城市、定位 ----------

    /** 定位检索到的学校名 (school, 逗号分隔) 里本站有的那些 */
    static Object schoolSearch(Req r) {
        JSONArray list = new JSONArray();
        for (String name : r.str("school").split(",")) {
            JSONObject school = named("schools", name.trim());
            if (school != null && !list.contains(school)) {
                list.add(school);
            }
        }
        return obj("schoolList", list);
    }

    /** 首页首次定位: schoolData (附近的学校名, 逗号分隔) 里第一所本站有的; 没有时用用户自己的学校 */
    static Object location(Req r) {
        for (String name : r.str("schoolData").split(",")) {
            JSONObject school = named("schools", name.trim());
            if (school != null) {
                return obj("school", school.getString("name"));
            }
        }
        JSONObject u = s().users.get(r.num("userId", 0));
        return obj("school", u == null ? "" : userView(u).getString("school"));
    }

    // ---------- 合伙人详情 ----------

    /** MUserId 看 OUserId 的资料: user, agree, collect, focus (好友), reply (从早到晚), projects */
    static Object detail(Req r) {
        int viewer = r.num("MUserId", 0);
        int id = r.num("OUserId", 0);
        JSONObject u = s().users.get(id);
        if (u == null) {
            return "-1";
        }
        JSONArray user = new JSONArray();
        user.add(oldUser(u));
        JSONArray projects = new JSONArray();
        for (JSONObject p : newestFirst(s().projects)) {
            if (p.getIntValue("userId") == id && isPublic(p)) {
                projects.add(oldProject(p));
            }
        }
        return obj("user", user, "reply", oldReplies("user", id), "projects", projects,
                "agree", s().likes.contains("user:" + id + ":" + viewer) ? "1" : "0",
                "collect", s().collects.contains("user:" + id + ":" + viewer) ? "1" : "0",
                "focus", isFriend(viewer, id) ? "1" : "0");
    }

    /** 评论资料: MUserId 自己, OUserId 资料的主人, targetUserId 回复的人 (可无) */
    static Object reply(Req r) {
        int sourceId = r.num("MUserId", 0);
        int ownerId = r.num("OUserId", 0);
        JSONObject source = s().users.get(sourceId);
        JSONObject owner = s().users.get(ownerId);
        if (source == null || owner == null || blocked(source) != null || r.str("content").isEmpty()) {
            return obj("flag", "0");
        }
        JSONObject reply = addReply("user", ownerId, sourceId, r.num("targetUserId", 0), r.str("content"));
        sendReplyNotices(reply, ownerId, 0,
                obj("userId", ownerId, "userName", str(owner, "name"), "userPic", str(owner, "headPic_s")));
        // 旧版: 被回复的人收到 userReplyComment (extra 是 JSON, 其中 targetUserId 是回复人), 资料的主人收到 PartnerComments
        int target = reply.getIntValue("targetId");
        if (target > 0) {
            s().rongNotice(target, sourceId, "userReplyComment", r.str("content"),
                    replyNotice(reply).fluentPut("targetUserId", sourceId).toJSONString());
        }
        if (target != ownerId) {
            s().rongNotice(ownerId, sourceId, "PartnerComments", r.str("content"), "");
        }
        return obj("flag", "1", "user", obj("NAME", str(source, "name"), "PIC_URL", str(source, "headPic")),
                "publicTime", reply.getLongValue("publishTime"));
    }

    /** 赞: sourceUserId 赞 targetUserId; 回 "1", 已赞过或用户不存在回 "0" */
    static Object agree(Req r) {
        int sourceId = r.num("sourceUserId", 0);
        int targetId = r.num("targetUserId", 0);
        JSONObject source = s().users.get(sourceId);
        if (source == null || s().users.get(targetId) == null
                || !s().likes.add("user:" + targetId + ":" + sourceId)) {
            return "0";
        }
        // 新版也收到这个赞 (同 partner/agree)
        s().notice(targetId, obj("messageType", "like", "type", 0, "userId", sourceId,
                "userName", str(source, "name"), "userPic", str(source, "headPic_s")));
        s().rongNotice(targetId, sourceId, "SearchPartnerAgree", "", "");
        return "1";
    }

    /** 收藏或取消收藏 (同一个接口, 按现状切换): flag "1" 成功 */
    static Object collect(Req r) {
        int sourceId = r.num("sourceUserId", 0);
        int targetId = r.num("targetUserId", 0);
        if (s().users.get(sourceId) == null || s().users.get(targetId) == null) {
            return obj("flag", "0");
        }
        String key = "user:" + targetId + ":" + sourceId;
        if (!s().collects.remove(key)) {
            s().collects.add(key);
        }
        return obj("flag", "1");
    }

    /** 举报用户 (PersonInformActivity): sourceUserId, targetUserId, reason */
    static Object report(Req r) {
        int sourceId = r.num("sourceUserId", 0);
        int targetId = r.num("targetUserId", 0);
        if (s().users.get(sourceId) == null || s().users.get(targetId) == null || r.str("reason").isEmpty()) {
            return obj("flag", "0");
        }
        s().reports.add(obj("kind", "user", "sourceId", sourceId, "targetId", targetId, "cause", r.str("reason"),
                "imgIds", "", "time", System.currentTimeMillis()));
        return obj("flag", "1");
    }

    /** 加好友请求: sourceUserId 请 targetUserId, message 附言; code "200" 成功 */
    static Object invite(Req r) {
        int sourceId = r.num("sourceUserId", 0);
        int targetId = r.num("targetUserId", 0);
        JSONObject source = s().users.get(sourceId);
        if (source == null || s().users.get(targetId) == null || sourceId == targetId) {
            return obj("code", "2001");
        }
        if (isFriend(sourceId, targetId)) {
            return obj("code", "2062");
        }
        s().friendRequests.add(sourceId + ":" + targetId);
        // 新版也收到这个请求 (同 partner/addFriendRequest)
        s().notice(targetId, obj("messageType", "friend", "type", 0, "sourceId", sourceId,
                "sourceName", str(source, "name"), "sourcePic", str(source, "headPic_s"), "content", r.str("message")));
        s().rongNotice(targetId, sourceId, "Request", r.str("message"), "");
        return obj("code", "200");
    }

    /** 删好友: token 须是 user_login 发的; 不对时回 fail (登录过期) */
    static Object friendDelete(Req r) {
        int a = r.num("sourceUserId", 0);
        int b = r.num("targetUserId", 0);
        JSONObject u = s().users.get(a);
        if (u == null || !tokenRight(u, r)) {
            return obj("fail", "登录已过期");
        }
        if (s().friends.remove(a + ":" + b) | s().friends.remove(b + ":" + a)) {
            s().rongNotice(b, a, "FriendDelete", "", "");
        }
        return obj("flag", "1");
    }

    // ---------- 收藏列表 ----------

    /** 收藏的合伙人 (PartnerAnalytical.partnerInfoAnalytical 读 users), 后收藏的在前 */
    static Object userCollectList(Req r) {
        List<JSONObject> all = new ArrayList<>();
        for (Integer id : collected("user", r.num("userId", 0))) {
            JSONObject u = s().users.get(id);
            if (u != null) {
                all.add(oldUser(u));
            }
        }
        return obj("users", page(all, r.num("pageNum", 1)));
    }

    /** 收藏的项目 (collectAnalytical 读 projects + agrees), 后收藏的在前 */
    static Object projectCollectList(Req r) {
        int userId = r.num("userId", 0);
        List<JSONObject> all = new ArrayList<>();
        for (Integer id : collected("project", userId)) {
            JSONObject p = s().projects.get(id);
            if (p != null) {
                all.add(p);
            }
        }
        return projectPage(all, r.num("pageNum", 1), userId);
    }
}
