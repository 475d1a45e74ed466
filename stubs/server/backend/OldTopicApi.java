/* 替身 (stand-in): 应用服务器旧版接口 (/service/*.do) 的后台替身, 真服务器在这里无法获得.
 * 八卦 (说说)、创业说文章、沙龙 (含按省找城市), 以及分享出去的网页 (项目、伙伴、文章). */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OldTopicApi extends OldApi {

    /** 文章页 (微信分享和详情页的 WebView 打开的), 旧版 Config.WECHAT_BUSINESS */
    static final String ARTICLE_PAGE = "http://www.app-host.example/service/article_show.do?articleId=";

    static void register(Map<String, OldRoute> routes) {
        // 八卦: state "1" 成功; 否则 code 402 八卦已删, 403 未登录, 404 评论已删
        routes.put("topic_appList", OldTopicApi::topicList);
        routes.put("topic_appDetails", OldTopicApi::topicDetails);
        routes.put("topic_appAdd", OldTopicApi::topicAdd);
        routes.put("topic_appDelete", r -> s().gossips.containsKey(r.num("topicId", 0))
                ? removeGossip(r.num("topicId", 0)) : state("0", "402"));
        routes.put("topic_appAgree", OldTopicApi::topicAgree);
        routes.put("topic_appReply", OldTopicApi::topicReply);
        routes.put("topicReply_appAgree", OldTopicApi::replyAgree);
        routes.put("topicReply_appDelete", r -> s().gossipReplies.remove(r.num("topicReplyId", 0)) != null
                ? state("1", null) : state("0", "404"));
        // 创业说文章: 与新版同一批文章、收藏 "article:文章:用户"
        routes.put("article_appList", OldTopicApi::articleList);
        routes.put("article_appDetail", OldTopicApi::articleDetail);
        routes.put("article_appAgree", r -> mark(s().likes, "article", s().articles.containsKey(r.num("articleId", 0)), r, "articleId", true));
        routes.put("article_appCollect", r -> mark(s().collects, "article", s().articles.containsKey(r.num("articleId", 0)), r, "articleId", true));
        routes.put("article_appUnCollect", r -> mark(s().collects, "article", true, r, "articleId", false));
        routes.put("article_show", r -> Pages.page("article_details.do", r));
        // 分享出去的项目、伙伴网页 (WXEntryActivity 的 Config.WECHAT_PROJECT / WECHAT_PARTNER)
        routes.put("project_webDetails", r -> Pages.page("project/webDetails.app", r));
        routes.put("user_webDetails", r -> Pages.page("user/webDetails.app", r));
        routes.put("user_appArticleCollectList", OldTopicApi::articleCollectList);
        // 沙龙与大赛
        routes.put("salon_appList", OldTopicApi::salonList);
        routes.put("city_listByName", OldTopicApi::citiesOf);
        routes.put("salon_appShow", OldTopicApi::salonShow);
        routes.put("salon_appAgree", r -> mark(s().likes, "salon", s().salons.containsKey(r.num("salonId", 0)), r, "salonId", true));
        routes.put("salon_appCollect", r -> mark(s().collects, "salon", s().salons.containsKey(r.num("salonId", 0)), r, "salonId", true));
        routes.put("salon_appUnCollect", r -> mark(s().collects, "salon", true, r, "salonId", false));
        routes.put("salon_appReply", OldTopicApi::salonReply);
        routes.put("user_appSalonCollectList", OldTopicApi::salonCollectList);
    }

    static JSONObject state(String state, String code) {
        JSONObject o = obj("state", state);
        if (code != null) {
            o.put("code", code);
        }
        return o;
    }

    // ---------- 八卦 ----------

    static JSONObject gossipView(JSONObject g, int viewerId) {
        int id = g.getIntValue("id");
        int replies = 0;
        for (JSONObject reply : s().gossipReplies.values()) {
            if (reply.getIntValue("topicId") == id) {
                replies++;
            }
        }
        return obj("id", String.valueOf(id), "content", str(g, "content"), "schoolName", str(g, "schoolName"),
                "agreeSum", String.valueOf(count(s().likes, "gossip:" + id + ":")), "replySum", String.valueOf(replies),
                "isAgree", s().likes.contains("gossip:" + id + ":" + viewerId) ? "1" : "0",
                "userId", String.valueOf(g.getIntValue("userId")));
    }

    /** 八卦列表: 从新到旧, 按 pageNum 分页 */
    static JSONObject topicList(Req r) {
        int viewer = r.num("userId", 0);
        JSONArray topics = new JSONArray();
        for (JSONObject g : page(newestFirst(s().gossips), r.num("pageNum", 1))) {
            topics.add(gossipView(g, viewer));
        }
        JSONObject o = state("1", null);
        o.put("topics", topics);
        return o;
    }

    /** 八卦详情: topic 加上它的评论 (从旧到新) */
    static JSONObject topicDetails(Req r) {
        JSONObject g = s().gossips.get(r.num("topicId", 0));
        if (g == null) {
            return state("0", "402");
        }
        int viewer = r.num("userId", 0);
        JSONArray replies = new JSONArray();
        for (JSONObject reply : s().gossipReplies.values()) {
            if (reply.getIntValue("topicId") != g.getIntValue("id")) {
                continue;
            }
            int id = reply.getIntValue("id");
            JSONObject source = s().users.get(reply.getIntValue("sourceUserId"));
            JSONObject target = s().users.get(reply.getIntValue("targetUserId"));
            replies.add(obj("id", String.valueOf(id), "sourceUserId", String.valueOf(reply.getIntValue("sourceUserId")),
                    "sourceUserName", source == null ? "" : str(source, "name"),
                    "targetUserId", target == null ? "" : String.valueOf(target.getIntValue("userId")),
                    "targetUserName", target == null ? "" : str(target, "name"),
                    "content", str(reply, "content"),
                    "agreeSum", String.valueOf(count(s().likes, "gossipReply:" + id + ":")),
                    "isAgree", s().likes.contains("gossipReply:" + id + ":" + viewer) ? "1" : "0"));
        }
        JSONObject topic = gossipView(g, viewer);
        topic.remove("id");
        JSONObject o = state("1", null);
        o.put("topic", topic);
        o.put("replies", replies);
        return o;
    }

    /** 发八卦: userId, schoolName (发帖时定位的学校), content */
    static JSONObject topicAdd(Req r) {
        JSONObject u = user(r, "userId");
        if (u == null) {
            return state("0", "403");
        }
        if (r.str("content").isEmpty()) {
            return state("0", "400");
        }
        int id = s().nextId("gossip");
        s().gossips.put(id, obj("id", id, "userId", u.getIntValue("userId"), "schoolName", r.str("schoolName"),
                "content", r.str("content"), "publishTime", System.currentTimeMillis()));
        return state("1", null);
    }

    /** 删八卦, 连同它的评论和赞 */
    static JSONObject removeGossip(int id) {
        s().gossips.remove(id);
        List<Integer> gone = new ArrayList<>();
        for (JSONObject reply : s().gossipReplies.values()) {
            if (reply.getIntValue("topicId") == id) {
                gone.add(reply.getIntValue("id"));
            }
        }
        for (Integer replyId : gone) {
            s().gossipReplies.remove(replyId);
            s().likes.removeIf(k -> k.startsWith("gossipReply:" + replyId + ":"));
        }
        s().likes.removeIf(k -> k.startsWith("gossip:" + id + ":"));
        return state("1", null);
    }

    static JSONObject topicAgree(Req r) {
        int topicId = r.num("topicId", 0);
        if (!s().gossips.containsKey(topicId)) {
            return state("0", "402");
        }
        if (user(r, "userId") == null) {
            return state("0", "403");
        }
        if (!s().likes.add("gossip:" + topicId + ":" + r.num("userId", 0))) {
            return state("0", "405");
        }
        JSONObject g = s().gossips.get(topicId);
        gossipNotice(g, g.getIntValue("userId"), r.num("userId", 0), "topicAgree");
        return state("1", null);
    }

    /** 八卦的融云通知给 userId (GossipAnalytical 读消息体 JSON 的 topicId, content (八卦的内容), operation) */
    static void gossipNotice(JSONObject g, int userId, int from, String operation) {
        s().rongNotice(userId, from, operation, obj("topicId", String.valueOf(g.getIntValue("id")),
                "content", str(g, "content"), "operation", operation).toJSONString(), "");
    }

    /** 评论八卦 (sourceUserId, content), 回复评论时还有 targetUserId */
    static JSONObject topicReply(Req r) {
        int topicId = r.num("topicId", 0);
        if (!s().gossips.containsKey(topicId)) {
            return state("0", "402");
        }
        if (user(r, "sourceUserId") == null) {
            return state("0", "403");
        }
        if (r.str("content").isEmpty()) {
            return state("0", "400");
        }
        int id = s().nextId("gossipReply");
        s().gossipReplies.put(id, obj("id", id, "topicId", topicId, "sourceUserId", r.num("sourceUserId", 0),
                "targetUserId", r.num("targetUserId", 0), "content", r.str("content"),
                "publishTime", System.currentTimeMillis()));
        // 被回复的人收到 replyComment, 八卦的主人收到 topicReply
        JSONObject g = s().gossips.get(topicId);
        int target = r.num("targetUserId", 0);
        if (target > 0) {
            gossipNotice(g, target, r.num("sourceUserId", 0), "replyComment");
        }
        if (target != g.getIntValue("userId")) {
            gossipNotice(g, g.getIntValue("userId"), r.num("sourceUserId", 0), "topicReply");
        }
        return state("1", null);
    }

    static JSONObject replyAgree(Req r) {
        JSONObject reply = s().gossipReplies.get(r.num("topicReplyId", 0));
        if (reply == null) {
            return state("0", "404");
        }
        if (!s().gossips.containsKey(reply.getIntValue("topicId"))) {
            return state("0", "402");
        }
        if (user(r, "userId") == null) {
            return state("0", "403");
        }
        if (!s().likes.add("gossipReply:" + reply.getIntValue("id") + ":" + r.num("userId", 0))) {
            return state("0", "405");
        }
        gossipNotice(s().gossips.get(reply.getIntValue("topicId")), reply.getIntValue("sourceUserId"), r.num("userId", 0),
                "replyAgree");
        return state("1", null);
    }

    // ---------- 赞、收藏 (文章、沙龙) ----------

    /** 记下或取消 "kind:对象:用户"; 对象不存在时 code 402, 用户不存在时 403 */
    static JSONObject mark(java.util.Set<String> set, String kind, boolean exists, Req r, String idName, boolean add) {
        if (!exists) {
            return state("0", "402");
        }
        if (user(r, "userId") == null) {
            return state("0", "403");
        }
        String key = kind + ":" + r.num(idName, 0) + ":" + r.num("userId", 0);
        return (add ? set.add(key) : set.remove(key)) ? state("1", null) : state("0", "405");
    }

    static JSONArray idList(List<Integer> ids) {
        JSONArray list = new JSONArray();
        for (Integer id : ids) {
            list.add(obj("ID", String.valueOf(id)));
        }
        return list;
    }

    // ---------- 创业说文章 ----------

    /** 文章列表 (大写的字段) 加上用户收藏的 ID 和横幅 */
    static JSONObject articleList(Req r) {
        JSONArray articles = new JSONArray();
        for (JSONObject a : page(newestFirst(s().articles), r.num("pageNum", 1))) {
            articles.add(obj("id", String.valueOf(a.getIntValue("id")), "TITLE", str(a, "title"),
                    "INTRODUCTION", str(a, "summary"), "PIC_URL", str(a, "imgurl"),
                    "PUBLISH_TIME", String.valueOf(a.getLongValue("publishTime"))));
        }
        return obj("articles", articles, "articleCollects", idList(collected("article", r.num("userId", 0))),
                "ads", s().table("advs"));
    }

    /** 详情: 文章页的地址和是否已收藏; 文章不存在时 url 为 "-1" */
    static JSONObject articleDetail(Req r) {
        int id = r.num("articleId", 0);
        if (!s().articles.containsKey(id)) {
            return obj("url", "-1", "isCollect", "0");
        }
        return obj("url", ARTICLE_PAGE + id,
                "isCollect", s().collects.contains("article:" + id + ":" + r.num("userId", 0)) ? "1" : "0");
    }

    /** 收藏的文章 (小写的字段), 新收藏的在前 */
    static JSONObject articleCollectList(Req r) {
        List<Integer> ids = collected("article", r.num("userId", 0));
        JSONArray articles = new JSONArray();
        for (Integer id : page(ids, r.num("pageNum", 1))) {
            JSONObject a = s().articles.get(id);
            if (a != null) {
                articles.add(obj("id", String.valueOf(id), "title", str(a, "title"), "introduction", str(a, "summary"),
                        "picURL", str(a, "imgurl"), "publishTime", String.valueOf(a.getLongValue("publishTime"))));
            }
        }
        return obj("articles", articles, "articleCollects", idList(ids));
    }

    // ---------- 沙龙与大赛 ----------

    static JSONObject salonRow(JSONObject salon, String detailKey) {
        int id = salon.getIntValue("id");
        return obj("ID", String.valueOf(id), "TITLE", str(salon, "title"), "PIC_URL", str(salon, "picUrl"),
                detailKey, str(salon, "detail"), "PUBLISH_TIME", String.valueOf(salon.getLongValue("publishTime")),
                "AGREE_SUM", String.valueOf(count(s().likes, "salon:" + id + ":")),
                "COLLECT_SUM", String.valueOf(count(s().collects, "salon:" + id + ":")),
                "REPLY_SUM", String.valueOf(replyCount("salon", id)));
    }

    static JSONArray salonsLikedBy(int userId) {
        List<Integer> ids = new ArrayList<>();
        for (JSONObject salon : s().salons.values()) {
            if (s().likes.contains("salon:" + salon.getIntValue("id") + ":" + userId)) {
                ids.add(salon.getIntValue("id"));
            }
        }
        return idList(ids);
    }

    /** 沙龙 (type "0") 或大赛 ("1") 的列表, 可按城市 (cityName) 筛选; 加上用户赞过、收藏过的 ID 和有活动的省份 */
    static JSONObject salonList(Req r) {
        int userId = r.num("userId", 0);
        String city = r.str("cityName");
        List<JSONObject> all = new ArrayList<>();
        JSONArray provinces = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (JSONObject salon : newestFirst(s().salons)) {
            if (!str(salon, "type").equals(r.str("type"))) {
                continue;
            }
            if (!seen.contains(str(salon, "province"))) {
                seen.add(str(salon, "province"));
                provinces.add(obj("name", str(salon, "province")));
            }
            if (city.isEmpty() || city.equals(str(salon, "city"))) {
                all.add(salon);
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject salon : page(all, r.num("pageNum", 1))) {
            rows.add(salonRow(salon, "ACTIVITY_DETAIL"));
        }
        return obj("salonList", rows, "agrees", salonsLikedBy(userId),
                "collects", idList(collected("salon", userId)), "provinceList", provinces);
    }

    /** 省份的城市 (查询表 cities), 省名不认识时为全部城市 */
    static JSONArray citiesOf(Req r) {
        int provinceId = 0;
        for (Object o : s().table("provinces")) {
            if (((JSONObject) o).getString("name").equals(r.str("provinceName"))) {
                provinceId = ((JSONObject) o).getIntValue("id");
            }
        }
        JSONArray list = new JSONArray();
        for (Object o : s().table("cities")) {
            JSONObject c = (JSONObject) o;
            if (provinceId == 0 || c.getIntValue("provinceId") == provinceId) {
                list.add(obj("name", c.getString("name")));
            }
        }
        return list;
    }

    /** 沙龙详情: salon, 这个用户的赞 (agrees, 没赞过为空), 评论 (reply, 从旧到新) */
    static JSONObject salonShow(Req r) {
        JSONObject salon = s().salons.get(r.num("salonId", 0));
        if (salon == null) {
            return state("0", "402");
        }
        int id = salon.getIntValue("id");
        int userId = r.num("userId", 0);
        JSONArray replies = new JSONArray();
        List<JSONObject> list = repliesOf("salon", id);
        java.util.Collections.reverse(list);
        for (JSONObject reply : list) {
            JSONObject u = s().users.get(reply.getIntValue("sourceId"));
            replies.add(obj("ID", String.valueOf(reply.getIntValue("id")), "CONTENT", str(reply, "content"),
                    "PUBLIC_TIME", String.valueOf(reply.getLongValue("publishTime")),
                    "USER_NAME", u == null ? "" : str(u, "name"), "USER_PIC_URL", u == null ? "" : str(u, "headPic_s")));
        }
        JSONArray agrees = new JSONArray();
        if (s().likes.contains("salon:" + id + ":" + userId)) {
            agrees.add(obj("ID", String.valueOf(id)));
        }
        JSONObject view = obj("id", String.valueOf(id), "title", str(salon, "title"), "picURL_l", str(salon, "picUrl"),
                "time", str(salon, "time"), "place", str(salon, "place"), "forPeople", str(salon, "forPeople"),
                "enrollWay", str(salon, "enrollWay"), "backGround", str(salon, "background"),
                "activityDetail", str(salon, "detail"),
                "agreeSum", String.valueOf(count(s().likes, "salon:" + id + ":")),
                "replySum", String.valueOf(list.size()));
        return obj("salon", view, "agrees", agrees, "reply", replies);
    }

    /** 评论沙龙 (GET userId, salonId, content): flag "1" 和评论人的 user{NAME, PIC_URL}, publicTime */
    static JSONObject salonReply(Req r) {
        JSONObject u = user(r, "userId");
        if (u == null || !s().salons.containsKey(r.num("salonId", 0)) || r.str("content").isEmpty()) {
            return obj("flag", "-1");
        }
        JSONObject reply = addReply("salon", r.num("salonId", 0), u.getIntValue("userId"), 0, r.str("content"));
        return obj("flag", "1", "user", obj("NAME", str(u, "name"), "PIC_URL", str(u, "headPic_s")),
                "publicTime", reply.getLongValue("publishTime"));
    }

    /** 收藏的沙龙和大赛 (DETAIL 字段), 新收藏的在前 */
    static JSONObject salonCollectList(Req r) {
        int userId = r.num("userId", 0);
        JSONArray rows = new JSONArray();
        for (Integer id : page(collected("salon", userId), r.num("pageNum", 1))) {
            JSONObject salon = s().salons.get(id);
            if (salon != null) {
                rows.add(salonRow(salon, "DETAIL"));
            }
        }
        return obj("salons", rows, "agrees", salonsLikedBy(userId));
    }
}
