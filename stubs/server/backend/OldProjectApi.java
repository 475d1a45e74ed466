/* 替身 (stand-in): 应用服务器旧版接口 (/service/*.do) 的后台替身, 真服务器在这里无法获得.
 * 首页、签到、项目 (列表、详情、评论、点赞、收藏、发布、修改、激活、撤销、举报)、上传图片. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class OldProjectApi extends OldApi {

    /** 激活后在架的天数 (旧版我的项目显示 "N天后过期") */
    static final long ACTIVE_DAYS = 30;

    static void register(Map<String, OldRoute> routes) {
        routes.put("index_appList", OldProjectApi::index);
        routes.put("user_appSign", OldProjectApi::sign);
        routes.put("project_appList", OldProjectApi::list);
        routes.put("project_appNewList", OldProjectApi::list);
        routes.put("project_appHotList", OldProjectApi::hot);
        routes.put("project_appDetail", OldProjectApi::detail);
        routes.put("project_appReply", OldProjectApi::reply);
        routes.put("project_appAgree", OldProjectApi::agree);
        routes.put("project_appCollect", OldProjectApi::collect);
        routes.put("project_appAdd", OldProjectApi::add);
        routes.put("project_appUpdate", OldProjectApi::update);
        routes.put("project_appActive", OldProjectApi::active);
        routes.put("project_appAbolish", OldProjectApi::abolish);
        routes.put("project_appReport", OldProjectApi::report);
        routes.put("project_picUrl", OldProjectApi::picUrl);
        routes.put("user_appOwnProjectList", OldProjectApi::ownList);
        routes.put("attachment_adds", OldProjectApi::attachmentAdds);
        routes.put("attachment_list", OldProjectApi::attachmentList);
    }

    // ---------- 首页、签到 ----------

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** 首页: 广告 adPic[link,url], 今天是否已签到 signState, 签到天数 signSum */
    static Object index(Req r) {
        int userId = r.num("userId", 0);
        JSONArray ads = new JSONArray();
        for (JSONObject a : s().adverts.values()) {
            ads.add(obj("link", str(a, "link"), "url", str(a, "picUrl")));
        }
        return obj("adPic", ads, "signState", s().signIns.contains(userId + ":" + today()),
                "signSum", count(s().signIns, userId + ":"));
    }

    /** 签到: flag "1" 签到成功, "0" 今天已签过, "-1" 用户不存在 */
    static Object sign(Req r) {
        int userId = r.num("userId", 0);
        if (s().users.get(userId) == null) {
            return obj("flag", "-1");
        }
        return obj("flag", s().signIns.add(userId + ":" + today()) ? "1" : "0");
    }

    // ---------- 项目的旧版字段 (一个项目的大写字段见 OldApi.oldProject) ----------

    /** 用户赞过的项目 agree[PROJECT_ID, STATE] */
    static JSONArray agreesOf(int userId) {
        JSONArray list = new JSONArray();
        for (String key : s().likes) {
            String[] k = key.split(":");
            if (k[0].equals("project") && k[2].equals(String.valueOf(userId))) {
                list.add(obj("PROJECT_ID", k[1], "STATE", "1"));
            }
        }
        return list;
    }

    // ---------- 项目列表 ----------

    /** 项目列表: schoolName (逗号分隔的几所学校, 空为全部), type, profession ("全部"或空为全部), pageNum */
    static Object list(Req r) {
        String schools = r.str("schoolName");
        String type = r.str("type");
        String profession = r.str("profession");
        List<String> names = new ArrayList<>();
        for (String name : schools.split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : ProjectApi.publicProjects()) {
            if (!names.isEmpty() && !names.contains(schoolNameOf(p))
                    || !type.isEmpty() && !type.equals(typeOf(p))
                    || !profession.isEmpty() && !profession.equals("全部") && !profession.equals(professionOf(p))) {
                continue;
            }
            all.add(oldProject(p));
        }
        return obj("projects", page(all, r.num("pageNum", 1)), "agree", agreesOf(r.num("userId", 0)),
                "professions", names("fields"));
    }

    /** 热门: 浏览、赞、评论最多的在架项目, 一页 */
    static Object hot(Req r) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : ProjectApi.publicProjects()) {
            all.add(oldProject(p));
        }
        all.sort((a, b) -> Long.compare(heat(b), heat(a)));
        return obj("projects", page(all, 1), "agree", agreesOf(r.num("userId", 0)));
    }

    private static long heat(JSONObject o) {
        return Long.parseLong(o.getString("READ_SUM")) + o.getIntValue("AGREE_SUM") + o.getIntValue("REPLY_SUM");
    }

    /** 自己的项目 (不含已删除的): projects[id, TITLE, PIC_URL, STATE, PUBLISH_TIME, ACTIVE_TIME], 按 pageNum 分页 */
    static Object ownList(Req r) {
        int userId = r.num("userId", 0);
        JSONObject owner = s().users.get(userId);
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : newestFirst(s().projects)) {
            if (p.getIntValue("userId") != userId || p.getIntValue("state") == 6) {
                continue;
            }
            String pics = picUrls(p);
            all.add(obj("id", p.getIntValue("id"), "TITLE", str(p, "title"),
                    "PIC_URL", pics.isEmpty() ? owner == null ? "" : str(owner, "headPic") : pics.split(",")[0],
                    "STATE", oldState(p), "PUBLISH_TIME", p.getLongValue("addTime"),
                    "ACTIVE_TIME", activeTime(p)));
        }
        return obj("projects", page(all, r.num("pageNum", 1)));
    }

    /** 在架到期的时间: 审核通过或激活后 ACTIVE_DAYS 天 */
    static long activeTime(JSONObject p) {
        return p.containsKey("outOfTime") && p.get("outOfTime") != null ? p.getLongValue("outOfTime")
                : p.getLongValue("checkTime") + ACTIVE_DAYS * 86400000L;
    }

    // ---------- 详情、评论、赞、收藏 ----------

    private static JSONObject find(Req r) {
        JSONObject p = s().projects.get(r.num("projectId", 0));
        return p == null || p.getIntValue("state") == 6 ? null : p;
    }

    /** 详情: collect, agree ("1"/"0"), reply[] 从旧到新, project[一个] */
    static Object detail(Req r) {
        JSONObject p = find(r);
        int viewer = r.num("userId", 0);
        if (p == null) {
            return obj("collect", 0, "agree", "0", "reply", new JSONArray(), "project", new JSONArray());
        }
        int id = p.getIntValue("id");
        p.put("readCount", p.getLongValue("readCount") + 1);
        JSONArray project = new JSONArray();
        project.add(oldProject(p));
        return obj("collect", s().collects.contains("project:" + id + ":" + viewer) ? 1 : 0,
                "agree", s().likes.contains("project:" + id + ":" + viewer) ? "1" : "0",
                "reply", oldReplies("project", id), "project", project);
    }

    /** 评论或回复 (targetUserId): flag "1", user{PIC_URL, NAME}, publicTime; 失败 flag "-1" */
    static Object reply(Req r) {
        JSONObject p = find(r);
        int userId = r.num("userId", 0);
        JSONObject u = s().users.get(userId);
        if (p == null || u == null || blocked(u) != null || r.str("content").isEmpty()) {
            return obj("flag", "-1");
        }
        JSONObject reply = addReply("project", p.getIntValue("id"), userId, r.num("targetUserId", 0), r.str("content"));
        sendReplyNotices(reply, p.getIntValue("userId"), 2, obj("projectId", p.getIntValue("id"),
                "projectTitle", str(p, "title"), "projectImg", str(p, "img")));
        // 旧版: 被回复的人收到 projectReplyComment (消息体是 JSON), 项目的主人收到 ProjectComments (extra 为项目 ID)
        int target = reply.getIntValue("targetId");
        String projectId = String.valueOf(p.getIntValue("id"));
        if (target > 0) {
            s().rongNotice(target, userId, "projectReplyComment", replyNotice(reply)
                    .fluentPut("projectId", p.getIntValue("id")).fluentPut("sourceUserId", userId).toJSONString(), "");
        }
        if (target != p.getIntValue("userId")) {
            s().rongNotice(p.getIntValue("userId"), userId, "ProjectComments", r.str("content"), projectId);
        }
        return obj("flag", "1", "user", obj("PIC_URL", str(u, "headPic"), "NAME", str(u, "name")),
                "publicTime", reply.getLongValue("publishTime"));
    }

    /** 赞 (与新版同一份赞): AgreeSum 赞后的总数; 失败 (已赞过、没有此项目或用户) 为 "-1" */
    static Object agree(Req r) {
        JSONObject reply = ProjectApi.agree(r);
        if (!"200".equals(reply.getString("code"))) {
            return obj("AgreeSum", "-1");
        }
        // 旧版: 项目的主人收到 ProjectAgree (extra 为项目 ID)
        s().rongNotice(s().projects.get(r.num("projectId", 0)).getIntValue("userId"), r.num("userId", 0), "ProjectAgree",
                "", r.str("projectId"));
        return obj("AgreeSum", count(s().likes, "project:" + r.num("projectId", 0) + ":"));
    }

    /** 收藏和取消收藏发同一个请求: 收藏过的取消, 没收藏的收藏; 回 "1", 失败 "-1" */
    static Object collect(Req r) {
        JSONObject p = find(r);
        int userId = r.num("userId", 0);
        if (p == null || s().users.get(userId) == null) {
            return "-1";
        }
        String key = "project:" + p.getIntValue("id") + ":" + userId;
        if (!s().collects.remove(key)) {
            s().collects.add(key);
        }
        return "1";
    }

    /** 主人撤下在架的项目 (成为已下架, 可再激活) */
    static Object abolish(Req r) {
        JSONObject p = find(r);
        if (p == null || !isPublic(p)) {
            return "-1";
        }
        s().setProjectState(p.getIntValue("id"), 5);
        return "1";
    }

    /** 激活: 到期或下架的项目重新在架 ACTIVE_DAYS 天; flag, activeTime */
    static Object active(Req r) {
        JSONObject p = find(r);
        if (p == null || !(p.getIntValue("state") == 1 && activeTime(p) <= System.currentTimeMillis()
                || p.getIntValue("state") == 4 || p.getIntValue("state") == 5)) {
            return obj("flag", false);
        }
        s().setProjectState(p.getIntValue("id"), 1);
        p.put("outOfTime", System.currentTimeMillis() + ACTIVE_DAYS * 86400000L);
        return obj("flag", true, "activeTime", p.getLongValue("outOfTime"));
    }

    /** 举报项目: userId, projectId, content (原因); flag "1", 失败 "-1" */
    static Object report(Req r) {
        JSONObject p = find(r);
        int userId = r.num("userId", 0);
        if (p == null || s().users.get(userId) == null || r.str("content").isEmpty()) {
            return obj("flag", "-1");
        }
        s().reports.add(obj("kind", "project", "sourceId", userId, "targetId", p.getIntValue("id"),
                "cause", r.str("content"), "imgIds", "", "time", System.currentTimeMillis()));
        return obj("flag", "1");
    }

    // ---------- 发布、修改 ----------

    /** 表单写进项目: title, type, picIds, schoolName, content, introduction, profession; 缺项时 false */
    private static boolean applyForm(JSONObject p, Req r) {
        if (r.str("title").isEmpty() || r.str("schoolName").isEmpty() || r.str("profession").isEmpty()) {
            return false;
        }
        p.put("title", r.str("title"));
        p.put("type", r.str("type").equals("0") ? "0" : "1");
        p.put("words", r.str("content"));
        p.put("introduction", r.str("introduction"));
        // 学校和领域: 表里有这个名字时记 ID (新版读 ID), 否则记名字
        p.remove("schoolName");
        p.remove("profession");
        int schoolId = idByName("schools", r.str("schoolName"));
        p.put("schoolId", schoolId);
        if (schoolId == 0) {
            p.put("schoolName", r.str("schoolName"));
        }
        int fieldId = idByName("fields", r.str("profession"));
        p.put("fieldId", fieldId);
        if (fieldId == 0) {
            p.put("profession", r.str("profession"));
        }
        List<String> ids = new ArrayList<>();
        for (JSONObject f : filesOf(r.str("picIds"))) {
            ids.add(f.getString("id"));
        }
        p.put("imgIds", String.join(",", ids));
        return true;
    }

    /** 发布: 提交后审核中; flag "1", projectId; 失败 flag "0" */
    static Object add(Req r) {
        JSONObject u = s().users.get(r.num("userId", 0));
        JSONObject p = obj("userId", r.num("userId", 0), "teamId", u == null ? 0 : teamIdOf(u), "state", 0,
                "priviousState", 0, "isRecommend", 0, "isEarlyPlan", 0, "readCount", 0L, "version", 1,
                "addTime", System.currentTimeMillis());
        if (u == null || blocked(u) != null || !applyForm(p, r)) {
            return obj("flag", "0", "projectId", "");
        }
        int id = s().nextId("project");
        p.put("id", id);
        s().projects.put(id, p);
        return obj("flag", "1", "projectId", String.valueOf(id));
    }

    /** 修改自己的项目: 改完重新审核; flag "1", projectId; 失败 flag "0" */
    static Object update(Req r) {
        JSONObject p = find(r);
        if (p == null || p.getIntValue("userId") != r.num("userId", 0)) {
            return obj("flag", "0", "projectId", r.str("projectId"));
        }
        JSONObject copy = (JSONObject) p.clone();
        if (!applyForm(copy, r)) {
            return obj("flag", "0", "projectId", r.str("projectId"));
        }
        p.clear();
        p.putAll(copy);
        p.put("version", p.getIntValue("version") + 1);
        s().setProjectState(p.getIntValue("id"), 0);
        return obj("flag", "1", "projectId", String.valueOf(p.getIntValue("id")));
    }

    /** 项目的图片: flag "1", urls[id, url] */
    static Object picUrl(Req r) {
        JSONObject p = find(r);
        JSONArray urls = new JSONArray();
        for (JSONObject f : filesOf(p == null ? "" : str(p, "imgIds"))) {
            urls.add(obj("id", f.getIntValue("id"), "url", f.getString("url")));
        }
        return obj("flag", p == null ? "0" : "1", "urls", urls);
    }

    // ---------- 上传 ----------

    /** 几张图 (file0, file1, ...): 各图的 ID, 逗号分隔 */
    static Object attachmentAdds(Req r) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; r.files.containsKey("file" + i); i++) {
            ids.add(s().saveFile(r.files.get("file" + i)).getString("id"));
        }
        return ids.isEmpty() ? "-1" : String.join(",", ids);
    }

    /** 图片信息: ids 逗号分隔 → flag 1, ats[id, url_m] */
    static Object attachmentList(Req r) {
        JSONArray ats = new JSONArray();
        for (JSONObject f : filesOf(r.str("ids"))) {
            ats.add(obj("id", f.getIntValue("id"), "url_m", mediumUrl(f)));
        }
        return obj("flag", 1, "ats", ats);
    }
}
