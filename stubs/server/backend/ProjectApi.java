/* 替身 (stand-in): 应用服务器 partner-web 的后台替身, 真服务器在这里无法获得.
 * project/*: 项目列表、热门、搜索、详情、赞、收藏、评论、举报、发布、修改、上下架、图片. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ProjectApi extends Api {

    static void register(Map<String, Route> routes) {
        routes.put("project/list", ProjectApi::list);
        routes.put("project/hot", ProjectApi::hot);
        routes.put("project/search", ProjectApi::search);
        routes.put("project/details", ProjectApi::details);
        routes.put("project/agree", ProjectApi::agree);
        routes.put("project/collect", ProjectApi::collect);
        routes.put("project/uncollect", ProjectApi::uncollect);
        routes.put("project/listReply", ProjectApi::listReply);
        routes.put("project/reply", ProjectApi::reply);
        routes.put("project/deleteReply", ProjectApi::deleteReply);
        routes.put("project/report", ProjectApi::report);
        routes.put("project/delete", ProjectApi::delete);
        routes.put("project/active", ProjectApi::active);
        routes.put("project/out", ProjectApi::out);
        routes.put("project/add", ProjectApi::add);
        routes.put("project/update", ProjectApi::update);
        routes.put("project/uploadImg", ProjectApi::uploadImg);
        routes.put("project/checkTeam", ProjectApi::checkTeam);
    }

    /** 在架的项目, 审核通过晚的在前 */
    static List<JSONObject> publicProjects() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : s().projects.values()) {
            if (isPublic(p)) {
                list.add(p);
            }
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("checkTime"), a.getLongValue("checkTime")));
        return list;
    }

    private static String noticeWords(String key) {
        JSONObject words = s().lookups.getJSONObject("noticeWords");
        return words == null ? "" : str(words, key);
    }

    /** 项目列表: fieldId, periodId, 学校筛选, isRecommend, pageNum */
    static JSONObject list(Req r) {
        int fieldId = r.num("fieldId", 0);
        int periodId = r.num("periodId", 0);
        boolean recommend = r.num("isRecommend", 0) == 1;
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : publicProjects()) {
            if (fieldId > 0 && p.getIntValue("fieldId") != fieldId
                    || periodId > 0 && p.getIntValue("periodId") != periodId
                    || recommend && p.getIntValue("isRecommend") != 1
                    || !schoolMatches(p.getIntValue("schoolId"), r)) {
                continue;
            }
            all.add(projectView(p));
        }
        int pageNum = r.num("pageNum", 1);
        return ok("projects", page(all, pageNum), "isLast", isLast(all, pageNum) ? "1" : "0",
                "noticeWords", noticeWords(recommend ? "recommend" : "project"),
                "noticeLink", noticeWords(recommend ? "recommendLink" : "projectLink"));
    }

    /** 热门: 浏览、赞、评论最多的在架项目, 一页 */
    static JSONObject hot(Req r) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : publicProjects()) {
            all.add(projectView(p));
        }
        all.sort((a, b) -> Long.compare(heat(b), heat(a)));
        return ok("projects", page(all, 1));
    }

    private static long heat(JSONObject view) {
        return view.getLongValue("readCount") + view.getLongValue("agreeCount") + view.getLongValue("replyCount");
    }

    /** 搜项目: 标题、一句话介绍、学校、领域含 keyword */
    static JSONObject search(Req r) {
        String keyword = r.str("keyword");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : publicProjects()) {
            JSONObject v = projectView(p);
            if (contains(v.getString("title"), keyword) || contains(v.getString("introduction"), keyword)
                    || contains(v.getString("school"), keyword) || contains(v.getString("field"), keyword)) {
                all.add(v);
            }
        }
        // 搜索的页码从 0 起 (SearchResultActivity 的第一页是 0)
        int pageNum = r.num("pageNum", 0) + 1;
        return ok("projects", page(all, pageNum), "isLast", isLast(all, pageNum) ? "1" : "0");
    }

    /** 按 id (没有时按 projectId) 找未删除的项目 */
    private static JSONObject find(Req r, String idName) {
        JSONObject p = s().projects.get(r.num(idName, 0));
        if (p == null && r.has("projectId")) {
            p = s().projects.get(r.num("projectId", 0));
        }
        return p == null || p.getIntValue("state") == 6 ? null : p;
    }

    private static JSONObject noProject() {
        return fail("4090", "项目不存在");
    }

    /** 详情: id (或 projectId), userId 看的人; 别人看不在架的项目时 code 为 4091 */
    static JSONObject details(Req r) {
        JSONObject p = find(r, "id");
        if (p == null) {
            return noProject();
        }
        int viewer = r.num("userId", 0);
        int id = p.getIntValue("id");
        if (!isPublic(p) && p.getIntValue("userId") != viewer) {
            JSONObject reply = fail("4091", p.getIntValue("state") == 0 ? "项目正在审核中" : "项目已下架");
            reply.put("project", projectView(p));
            return reply;
        }
        p.put("readCount", p.getLongValue("readCount") + 1);
        return ok("project", projectView(p), "imgs", projectImgs(p),
                "isAgree", s().likes.contains("project:" + id + ":" + viewer) ? 1 : 0,
                "isCollect", s().collects.contains("project:" + id + ":" + viewer) ? 1 : 0);
    }

    static JSONObject agree(Req r) {
        JSONObject p = find(r, "projectId");
        int userId = r.num("userId", 0);
        JSONObject u = s().users.get(userId);
        if (p == null) {
            return noProject();
        }
        if (u == null) {
            return noUser();
        }
        String key = "project:" + p.getIntValue("id") + ":" + userId;
        if (s().likes.contains(key)) {
            return fail("2051", "已经赞过了");
        }
        s().likes.add(key);
        if (p.getIntValue("userId") != userId) {
            s().notice(p.getIntValue("userId"), obj("messageType", "like", "type", 1, "userId", userId,
                    "userName", str(u, "name"), "userPic", str(u, "headPic_s"),
                    "map", obj("projectId", p.getIntValue("id"), "projectTitle", str(p, "title"))));
        }
        return ok("message", "点赞成功");
    }

    static JSONObject collect(Req r) {
        JSONObject p = find(r, "projectId");
        if (p == null) {
            return noProject();
        }
        if (s().users.get(r.num("userId", 0)) == null) {
            return noUser();
        }
        if (!s().collects.add("project:" + p.getIntValue("id") + ":" + r.num("userId", 0))) {
            return fail("2052", "已经收藏过了");
        }
        return ok("message", "收藏成功");
    }

    static JSONObject uncollect(Req r) {
        if (!s().collects.remove("project:" + r.num("projectId", 0) + ":" + r.num("userId", 0))) {
            return fail("2053", "还没有收藏");
        }
        return ok("message", "已取消收藏");
    }

    /** 评论: id 项目, lastReplyId 之前的一页 */
    static JSONObject listReply(Req r) {
        JSONObject p = find(r, "id");
        if (p == null) {
            return noProject();
        }
        List<JSONObject> rest = before(repliesOf("project", p.getIntValue("id")), r.num("lastReplyId", 0));
        JSONArray list = new JSONArray();
        for (JSONObject reply : page(rest, 1)) {
            list.add(replyView(reply));
        }
        return ok("replies", list, "isLast", rest.size() <= PAGE_SIZE);
    }

    static JSONObject reply(Req r) {
        JSONObject p = find(r, "projectId");
        int sourceId = r.num("sourceId", 0);
        JSONObject source = s().users.get(sourceId);
        if (p == null) {
            return noProject();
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
        JSONObject reply = addReply("project", p.getIntValue("id"), sourceId, r.num("targetId", 0), r.str("content"));
        sendReplyNotices(reply, p.getIntValue("userId"), 2, obj("projectId", p.getIntValue("id"),
                "projectTitle", str(p, "title"), "projectImg", str(p, "img")));
        JSONArray list = new JSONArray();
        list.add(replyView(reply));
        return ok("message", "评论成功", "replies", list);
    }

    static JSONObject deleteReply(Req r) {
        return removeReply("project", r.num("replyId", 0), r.num("userId", 0));
    }

    static JSONObject report(Req r) {
        JSONObject p = find(r, "projectId");
        if (p == null) {
            return noProject();
        }
        if (s().users.get(r.num("userId", 0)) == null) {
            return noUser();
        }
        s().reports.add(obj("kind", "project", "sourceId", r.num("userId", 0), "targetId", p.getIntValue("id"),
                "cause", r.str("cause"), "imgIds", r.str("imgStr"), "time", System.currentTimeMillis()));
        return ok("message", "举报成功");
    }

    // ---------- 项目主人的操作 ----------

    static JSONObject delete(Req r) {
        JSONObject p = find(r, "id");
        if (p == null) {
            return noProject();
        }
        s().setProjectState(p.getIntValue("id"), 6);
        return ok("message", "删除成功");
    }

    /** 激活: 自己下架或自动下架的项目重新上架 */
    static JSONObject active(Req r) {
        JSONObject p = find(r, "id");
        if (p == null) {
            return noProject();
        }
        int state = p.getIntValue("state");
        if (state == 3) {
            return fail("4094", "项目已被官方下架，不能激活");
        }
        if (state != 4 && state != 5) {
            return fail("4095", "项目当前不能激活");
        }
        s().setProjectState(p.getIntValue("id"), 1);
        return ok("message", "激活成功");
    }

    /** 下架 */
    static JSONObject out(Req r) {
        JSONObject p = find(r, "id");
        if (p == null) {
            return noProject();
        }
        if (!isPublic(p)) {
            return fail("4095", "项目当前不能下架");
        }
        s().setProjectState(p.getIntValue("id"), 5);
        return ok("message", "下架成功");
    }

    /** 是否团队创始人; 不是时返回错误回复 */
    private static JSONObject ownerCheck(JSONObject u) {
        JSONObject team = s().teams.get(teamIdOf(u));
        if (team == null) {
            return fail("4081", "你还没有团队，请先创建团队");
        }
        if (team.getIntValue("ownerId") != u.getIntValue("userId")) {
            return fail("4082", "团队创始人才能发布项目");
        }
        return null;
    }

    static JSONObject checkTeam(Req r) {
        JSONObject u = s().users.get(r.num("userId", 0));
        if (u == null) {
            return noUser();
        }
        JSONObject error = ownerCheck(u);
        return error != null ? error : ok("noticeWords", noticeWords("publish"));
    }

    /** 表单里的项目字段写进 p */
    private static JSONObject applyForm(JSONObject p, Req r) {
        Store s = s();
        if (s.row("schools", r.num("schoolId", 0)) == null) {
            return fail("1001", "请选择学校");
        }
        if (s.row("fields", r.num("fieldId", 0)) == null) {
            return fail("1001", "请选择项目领域");
        }
        if (s.row("periods", r.num("periodId", 0)) == null) {
            return fail("1001", "请选择项目阶段");
        }
        if (r.str("title").isEmpty()) {
            return fail("1001", "请填写项目名称");
        }
        p.put("schoolId", r.num("schoolId", 0));
        p.put("fieldId", r.num("fieldId", 0));
        p.put("periodId", r.num("periodId", 0));
        for (String key : new String[]{"title", "requirements", "introduction", "words", "visions", "painPoints",
                "marketSpace", "targetUser"}) {
            p.put(key, r.str(key));
        }
        List<String> ids = new ArrayList<>();
        for (JSONObject f : filesOf(r.str("imgIds"))) {
            ids.add(f.getString("id"));
        }
        p.put("imgIds", String.join(",", ids));
        // 项目 LOGO: 上传的图片, 没有时用团队的 LOGO
        JSONObject logo = s.files.get(r.num("imgId", 0));
        if (logo != null) {
            p.put("imgId", logo.getIntValue("id"));
            p.put("img", logo.getString("url"));
            p.put("img_s", logo.getString("url_s"));
        } else if (str(p, "img").isEmpty()) {
            JSONObject team = s.teams.get(p.getIntValue("teamId"));
            if (team != null) {
                p.put("img", str(team, "logo"));
                p.put("img_s", str(team, "logo_s"));
            }
        }
        return null;
    }

    /** 发布: 团队创始人发, 提交后审核中 */
    static JSONObject add(Req r) {
        JSONObject u = s().users.get(r.num("userId", 0));
        if (u == null) {
            return noUser();
        }
        JSONObject b = blocked(u);
        if (b != null) {
            return b;
        }
        JSONObject error = ownerCheck(u);
        if (error != null) {
            return error;
        }
        JSONObject p = obj("userId", u.getIntValue("userId"), "teamId", teamIdOf(u), "state", 0,
                "priviousState", 0, "isRecommend", 0, "isEarlyPlan", 0, "readCount", 0L, "version", 1,
                "addTime", System.currentTimeMillis());
        error = applyForm(p, r);
        if (error != null) {
            return error;
        }
        int id = s().nextId("project");
        p.put("id", id);
        s().projects.put(id, p);
        return ok("message", "项目已提交审核", "project", projectView(p));
    }

    /** 修改: 改完重新审核 */
    static JSONObject update(Req r) {
        JSONObject p = find(r, "id");
        if (p == null) {
            return noProject();
        }
        if (p.getIntValue("userId") != r.num("userId", 0)) {
            return fail("4093", "只能修改自己的项目");
        }
        JSONObject copy = (JSONObject) p.clone();
        JSONObject error = applyForm(copy, r);
        if (error != null) {
            return error;
        }
        p.putAll(copy);
        p.put("version", p.getIntValue("version") + 1);
        s().setProjectState(p.getIntValue("id"), 0);
        return ok("message", "修改成功", "project", projectView(p));
    }

    /** 项目图片或 LOGO: attach, userId[, index] */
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
