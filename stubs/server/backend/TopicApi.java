/* 替身 (stand-in): 应用服务器 partner-web 的后台替身, 真服务器在这里无法获得.
 * topic/*: 动态列表、某人的动态、详情、评论、赞、举报、删除、发布和分享、图片. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TopicApi extends Api {

    static void register(Map<String, Route> routes) {
        routes.put("topic/list", TopicApi::list);
        routes.put("topic/listOwner", TopicApi::listOwner);
        routes.put("topic/details", TopicApi::details);
        routes.put("topic/listReply", TopicApi::listReply);
        routes.put("topic/reply", TopicApi::reply);
        routes.put("topic/deleteReply", TopicApi::deleteReply);
        routes.put("topic/agree", TopicApi::agree);
        routes.put("topic/report", TopicApi::report);
        routes.put("topic/delete", TopicApi::delete);
        routes.put("topic/add", TopicApi::add);
        routes.put("topic/uploadImg", TopicApi::uploadImg);
    }

    private static JSONObject noTopic() {
        return fail("5001", "动态不存在或已删除");
    }

    private static JSONObject pageOf(List<JSONObject> all, int pageNum, int viewer) {
        JSONArray topics = new JSONArray();
        for (JSONObject t : page(all, pageNum)) {
            topics.add(topicView(t, viewer));
        }
        return ok("topics", topics, "size", topics.size(), "isLast", isLast(all, pageNum));
    }

    /** 动态列表: userId, pageNum; 看过后 common/login 不再提示新动态 */
    static JSONObject list(Req r) {
        int viewer = r.num("userId", 0);
        JSONObject u = s().users.get(viewer);
        if (u != null) {
            u.put("topicReadTime", System.currentTimeMillis());
        }
        JSONObject reply = pageOf(newestFirst(s().topics), r.num("pageNum", 1), viewer);
        JSONObject words = s().lookups.getJSONObject("noticeWords");
        reply.put("noticeWords", words == null ? "" : str(words, "topic"));
        return reply;
    }

    /** 某人的动态: sourceId 看的人, userId 发动态的人 */
    static JSONObject listOwner(Req r) {
        int owner = r.num("userId", 0);
        if (s().users.get(owner) == null) {
            return noUser();
        }
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject t : newestFirst(s().topics)) {
            if (t.getIntValue("userId") == owner) {
                all.add(t);
            }
        }
        return pageOf(all, r.num("pageNum", 1), r.num("sourceId", 0));
    }

    static JSONObject details(Req r) {
        JSONObject t = s().topics.get(r.num("topicId", 0));
        if (t == null) {
            return noTopic();
        }
        JSONArray topics = new JSONArray();
        topics.add(topicView(t, r.num("userId", 0)));
        return ok("topics", topics, "size", 1);
    }

    /** 评论: topicId, lastReplyId 之前的一页 */
    static JSONObject listReply(Req r) {
        JSONObject t = s().topics.get(r.num("topicId", 0));
        if (t == null) {
            return noTopic();
        }
        List<JSONObject> rest = before(repliesOf("topic", t.getIntValue("id")), r.num("lastReplyId", 0));
        JSONArray list = new JSONArray();
        for (JSONObject reply : page(rest, 1)) {
            list.add(replyView(reply));
        }
        return ok("replies", list, "size", list.size(), "isLast", rest.size() <= PAGE_SIZE);
    }

    /** 评论动态: sourceId, targetId (0 为直接评论), topicId, content; 返回 replies[0] 为新评论 */
    static JSONObject reply(Req r) {
        JSONObject t = s().topics.get(r.num("topicId", 0));
        int sourceId = r.num("sourceId", 0);
        JSONObject source = s().users.get(sourceId);
        if (t == null) {
            return noTopic();
        }
        if (source == null) {
            return noUser();
        }
        JSONObject b = blocked(source);
        if (b != null) {
            return b;
        }
        if (r.str("content").isEmpty()) {
            return fail("1001", "评论内容不能为空");
        }
        JSONObject reply = addReply("topic", t.getIntValue("id"), sourceId, r.num("targetId", 0), r.str("content"));
        sendReplyNotices(reply, t.getIntValue("userId"), 4, topicMap(t));
        JSONArray list = new JSONArray();
        list.add(replyView(reply));
        return ok("message", "评论成功", "replies", list, "size", 1);
    }

    private static JSONObject topicMap(JSONObject t) {
        List<JSONObject> imgs = filesOf(str(t, "imgIds"));
        return obj("topicId", t.getIntValue("id"), "topicContent", str(t, "content"),
                "topicImg", imgs.isEmpty() ? "" : imgs.get(0).getString("url_s"));
    }

    /** 删评论: topicReplyId, userId (旧版发 selfId) */
    static JSONObject deleteReply(Req r) {
        int userId = r.has("userId") ? r.num("userId", 0) : r.num("selfId", 0);
        return removeReply("topic", r.num("topicReplyId", 0), userId);
    }

    static JSONObject agree(Req r) {
        JSONObject t = s().topics.get(r.num("topicId", 0));
        int userId = r.num("userId", 0);
        JSONObject u = s().users.get(userId);
        if (t == null) {
            return noTopic();
        }
        if (u == null) {
            return noUser();
        }
        String key = "topic:" + t.getIntValue("id") + ":" + userId;
        if (s().likes.contains(key)) {
            return fail("2051", "已经赞过了");
        }
        s().likes.add(key);
        if (t.getIntValue("userId") != userId) {
            s().notice(t.getIntValue("userId"), obj("messageType", "like", "type", 2, "userId", userId,
                    "userName", str(u, "name"), "userPic", str(u, "headPic_s"), "map", topicMap(t)));
        }
        return ok("message", "点赞成功");
    }

    static JSONObject report(Req r) {
        JSONObject t = s().topics.get(r.num("topicId", 0));
        if (t == null) {
            return noTopic();
        }
        if (s().users.get(r.num("userId", 0)) == null) {
            return noUser();
        }
        s().reports.add(obj("kind", "topic", "sourceId", r.num("userId", 0), "targetId", t.getIntValue("id"),
                "cause", r.str("cause"), "time", System.currentTimeMillis()));
        return ok("message", "举报成功");
    }

    /** 删除自己的动态 (连同它的评论) */
    static JSONObject delete(Req r) {
        JSONObject t = s().topics.get(r.num("topicId", 0));
        if (t == null) {
            return noTopic();
        }
        if (t.getIntValue("userId") != r.num("userId", 0)) {
            return fail("5003", "只能删除自己的动态");
        }
        int id = t.getIntValue("id");
        s().topics.remove(id);
        s().replies.values().removeIf(reply -> "topic".equals(reply.getString("kind")) && reply.getIntValue("ownerId") == id);
        return ok("message", "删除成功");
    }

    /** 发动态: userId, schoolId, content, imgIds; 分享时另有 type (1 项目 2 创业说) 和 variableId */
    static JSONObject add(Req r) {
        JSONObject u = s().users.get(r.num("userId", 0));
        if (u == null) {
            return noUser();
        }
        JSONObject b = blocked(u);
        if (b != null) {
            return b;
        }
        int type = r.num("type", 0);
        int variableId = r.num("variableId", 0);
        if (type == 1 && !s().projects.containsKey(variableId)) {
            return fail("4090", "项目不存在");
        }
        if (type == 2 && !s().articles.containsKey(variableId)) {
            return fail("7001", "文章不存在");
        }
        List<String> ids = new ArrayList<>();
        for (JSONObject f : filesOf(r.str("imgIds"))) {
            ids.add(f.getString("id"));
        }
        if (type == 0 && r.str("content").isEmpty() && ids.isEmpty()) {
            return fail("1001", "动态内容不能为空");
        }
        int id = s().nextId("topic");
        int schoolId = s().row("schools", r.num("schoolId", 0)) != null ? r.num("schoolId", 0) : u.getIntValue("schoolId");
        JSONObject t = obj("id", id, "userId", u.getIntValue("userId"), "schoolId", schoolId,
                "content", r.str("content"), "type", type, "variableId", variableId, "imgIds", String.join(",", ids),
                "publishTime", System.currentTimeMillis());
        s().topics.put(id, t);
        return ok("message", "发布成功", "topic", topicView(t, u.getIntValue("userId")));
    }

    /** 动态图片: userId, index, attach → attachId, index */
    static JSONObject uploadImg(Req r) {
        Req.Upload attach = r.files.get("attach");
        if (attach == null) {
            return missing("attach");
        }
        JSONObject f = s().saveFile(attach);
        return ok("attachId", f.getIntValue("id"), "url", f.getString("url"), "url_s", f.getString("url_s"),
                "index", r.num("index", 0));
    }
}
