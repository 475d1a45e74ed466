/* 替身 (stand-in): 应用服务器 partner-web 的后台替身, 真服务器在这里无法获得.
 * partner/*: 找合伙人、资料页的赞/收藏/评论/举报、好友. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PartnerApi extends Api {

    static void register(Map<String, Route> routes) {
        routes.put("partner/list", PartnerApi::list);
        routes.put("partner/like", PartnerApi::like);
        routes.put("partner/search", PartnerApi::search);
        routes.put("partner/agree", PartnerApi::agree);
        routes.put("partner/collect", PartnerApi::collect);
        routes.put("partner/uncollect", PartnerApi::uncollect);
        routes.put("partner/listReply", PartnerApi::listReply);
        routes.put("partner/reply", PartnerApi::reply);
        routes.put("partner/deleteReply", PartnerApi::deleteReply);
        routes.put("partner/report", PartnerApi::report);
        routes.put("partner/addFriendRequest", PartnerApi::addFriendRequest);
        routes.put("partner/agreeFriendRequest", PartnerApi::agreeFriendRequest);
        routes.put("partner/contacts", PartnerApi::contacts);
        routes.put("partner/deleteFriend", PartnerApi::deleteFriend);
    }

    /** 可以出现在合伙人列表里的用户 (有昵称、没被封), 新注册的在前, 不含 selfId */
    private static List<JSONObject> listable(int selfId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : newestFirst(s().users)) {
            if (u.getIntValue("userId") != selfId && filled(u, "name") && !"204".equals(str(u, "accountState"))) {
                list.add(u);
            }
        }
        return list;
    }

    /** 合伙人列表: skillId, conditionId, 学校筛选 (schoolId/isNearSchool/cityId/provinceId), pageNum, userId */
    static JSONObject list(Req r) {
        int skillId = r.num("skillId", 0);
        int conditionId = r.num("conditionId", 0);
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject u : listable(r.num("userId", 0))) {
            if (skillId > 0 && !("," + str(u, "skills") + ",").contains("," + skillId + ",")) {
                continue;
            }
            if (conditionId > 0 && u.getIntValue("conditionId") != conditionId) {
                continue;
            }
            if (!schoolMatches(u.getIntValue("schoolId"), r)) {
                continue;
            }
            all.add(userView(u));
        }
        int pageNum = r.num("pageNum", 1);
        return ok("users", page(all, pageNum), "isLast", isLast(all, pageNum) ? "1" : "0");
    }

    /** 首页推荐的合伙人: 同校的在前, 最多一页 */
    static JSONObject like(Req r) {
        int selfId = r.num("userId", 0);
        JSONObject self = s().users.get(selfId);
        int schoolId = self == null ? 0 : self.getIntValue("schoolId");
        List<JSONObject> same = new ArrayList<>();
        List<JSONObject> other = new ArrayList<>();
        for (JSONObject u : listable(selfId)) {
            (schoolId > 0 && u.getIntValue("schoolId") == schoolId ? same : other).add(userView(u));
        }
        same.addAll(other);
        return ok("users", page(same, 1));
    }

    /** 搜合伙人: 昵称、学校、专业、技能、标签含 keyword */
    static JSONObject search(Req r) {
        String keyword = r.str("keyword");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject u : listable(0)) {
            JSONObject v = userView(u);
            if (contains(v.getString("name"), keyword) || contains(v.getString("school"), keyword)
                    || contains(v.getString("major"), keyword) || contains(v.getString("skill"), keyword)
                    || contains(v.getString("label"), keyword)) {
                all.add(v);
            }
        }
        // 搜索的页码从 0 起 (SearchResultActivity 的第一页是 0)
        int pageNum = r.num("pageNum", 0) + 1;
        return ok("users", page(all, pageNum), "isLast", isLast(all, pageNum) ? "1" : "0");
    }

    /** 赞一个人: userId 被赞的人, sourceId 自己 */
    static JSONObject agree(Req r) {
        int userId = r.num("userId", 0);
        int sourceId = r.num("sourceId", 0);
        JSONObject source = s().users.get(sourceId);
        if (s().users.get(userId) == null || source == null) {
            return noUser();
        }
        String key = "user:" + userId + ":" + sourceId;
        if (s().likes.contains(key)) {
            return fail("2051", "已经赞过了");
        }
        s().likes.add(key);
        s().notice(userId, obj("messageType", "like", "type", 0, "userId", sourceId,
                "userName", str(source, "name"), "userPic", str(source, "headPic_s")));
        return ok("message", "点赞成功");
    }

    static JSONObject collect(Req r) {
        int userId = r.num("userId", 0);
        int sourceId = r.num("sourceId", 0);
        if (s().users.get(userId) == null || s().users.get(sourceId) == null) {
            return noUser();
        }
        if (!s().collects.add("user:" + userId + ":" + sourceId)) {
            return fail("2052", "已经收藏过了");
        }
        return ok("message", "收藏成功");
    }

    static JSONObject uncollect(Req r) {
        if (!s().collects.remove("user:" + r.num("userId", 0) + ":" + r.num("sourceId", 0))) {
            return fail("2053", "还没有收藏");
        }
        return ok("message", "已取消收藏");
    }

    /** 资料页的评论: userId 资料的主人, lastReplyId 之前的一页 */
    static JSONObject listReply(Req r) {
        int userId = r.num("userId", 0);
        if (s().users.get(userId) == null) {
            return noUser();
        }
        List<JSONObject> rest = before(repliesOf("user", userId), r.num("lastReplyId", 0));
        JSONArray list = new JSONArray();
        for (JSONObject reply : page(rest, 1)) {
            list.add(replyView(reply));
        }
        return ok("replies", list, "isLast", rest.size() <= PAGE_SIZE);
    }

    /** 评论资料: sourceId 自己, targetId 回复的人 (0 为直接评论), userId 资料的主人; 返回 replies[0] 为新评论 */
    static JSONObject reply(Req r) {
        int sourceId = r.num("sourceId", 0);
        int userId = r.num("userId", 0);
        JSONObject source = s().users.get(sourceId);
        JSONObject owner = s().users.get(userId);
        if (source == null || owner == null) {
            return noUser();
        }
        JSONObject b = blocked(source);
        if (b != null) {
            return b;
        }
        if (r.str("content").isEmpty()) {
            return fail("1001", "评论内容不能为空");
        }
        JSONObject reply = addReply("user", userId, sourceId, r.num("targetId", 0), r.str("content"));
        JSONObject map = obj("userId", userId, "userName", str(owner, "name"), "userPic", str(owner, "headPic_s"));
        sendReplyNotices(reply, userId, 0, map);
        JSONArray list = new JSONArray();
        list.add(replyView(reply));
        return ok("message", "评论成功", "replies", list);
    }

    static JSONObject deleteReply(Req r) {
        return removeReply("user", r.num("replyId", 0), r.num("userId", 0));
    }

    static JSONObject report(Req r) {
        int sourceId = r.num("sourceId", 0);
        int targetId = r.num("targetId", 0);
        if (s().users.get(sourceId) == null || s().users.get(targetId) == null) {
            return noUser();
        }
        s().reports.add(obj("kind", "user", "sourceId", sourceId, "targetId", targetId, "cause", r.str("cause"),
                "imgIds", r.str("ids"), "time", System.currentTimeMillis()));
        return ok("message", "举报成功");
    }

    // ---------- 好友 ----------

    static JSONObject addFriendRequest(Req r) {
        int sourceId = r.num("sourceId", 0);
        int targetId = r.num("targetId", 0);
        JSONObject source = s().users.get(sourceId);
        if (source == null || s().users.get(targetId) == null || sourceId == targetId) {
            return noUser();
        }
        if (isFriend(sourceId, targetId)) {
            return fail("2062", "你们已经是好友了");
        }
        s().friendRequests.add(sourceId + ":" + targetId);
        s().notice(targetId, obj("messageType", "friend", "type", 0, "sourceId", sourceId,
                "sourceName", str(source, "name"), "sourcePic", str(source, "headPic_s"), "content", r.str("content")));
        return ok("message", "好友请求已发送");
    }

    /** 同意好友请求: sourceId 自己, targetId 发请求的人 */
    static JSONObject agreeFriendRequest(Req r) {
        int self = r.num("sourceId", 0);
        int requester = r.num("targetId", 0);
        if (s().users.get(self) == null || s().users.get(requester) == null) {
            return noUser();
        }
        if (isFriend(self, requester)) {
            return fail("2062", "你们已经是好友了");
        }
        if (!s().friendRequests.remove(requester + ":" + self)) {
            return fail("2063", "没有这个好友请求");
        }
        s().friendRequests.remove(self + ":" + requester);
        s().friends.add(self + ":" + requester);
        s().friends.add(requester + ":" + self);
        return ok("message", "已添加好友");
    }

    static JSONObject contacts(Req r) {
        int userId = r.num("userId", 0);
        if (s().users.get(userId) == null) {
            return noUser();
        }
        JSONArray list = new JSONArray();
        for (String key : s().friends) {
            String[] parts = key.split(":");
            if (Integer.parseInt(parts[0]) == userId) {
                JSONObject friend = s().users.get(Integer.parseInt(parts[1]));
                if (friend != null) {
                    list.add(userView(friend));
                }
            }
        }
        return ok("friends", list);
    }

    static JSONObject deleteFriend(Req r) {
        int a = r.num("sourceId", 0);
        int b = r.num("targetId", 0);
        if (!isFriend(a, b)) {
            return fail("2064", "你们还不是好友");
        }
        s().friends.remove(a + ":" + b);
        s().friends.remove(b + ":" + a);
        return ok("message", "删除成功");
    }
}
