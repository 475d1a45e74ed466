/* 替身 (stand-in): 应用服务器 partner-web 的后台替身, 真服务器在这里无法获得.
 * 查询表 (省、市、学校、技能、状态、领域、阶段、合伙人类型、标签)、热词、版本、启动统计、通用上传、反馈、首页横幅. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class CommonApi extends Api {

    static void register(Map<String, Route> routes) {
        routes.put("province/list", r -> ok("provinceList", s().table("provinces")));
        routes.put("city/list", r -> ok("cityList", s().table("cities")));
        routes.put("school/list", r -> ok("schoolList", s().table("schools")));
        routes.put("skill/list", r -> ok("skills", s().table("skills")));
        routes.put("condition/list", r -> ok("conditions", s().table("conditions")));
        routes.put("field/list", r -> ok("fields", s().table("fields")));
        routes.put("period/list", r -> ok("periods", s().table("periods")));
        routes.put("partnerType/list", r -> ok("partnerTypes", names(s().table("partnerTypes"))));
        routes.put("label/list", r -> ok("labels", names(s().table("labels"))));
        routes.put("commons/listHotWords", CommonApi::hotWords);
        routes.put("commons/checkVersion", CommonApi::checkVersion);
        routes.put("common/login", CommonApi::commonLogin);
        routes.put("common/fileUpload", CommonApi::fileUpload);
        routes.put("feedback/add", CommonApi::feedback);
        routes.put("adv/list", CommonApi::advList);
    }

    /** 名字表 → [{name}] */
    private static JSONArray names(JSONArray table) {
        JSONArray list = new JSONArray();
        for (Object name : table) {
            list.add(obj("name", name));
        }
        return list;
    }

    static JSONObject hotWords(Req r) {
        JSONObject words = s().lookups.getJSONObject("hotWords");
        return ok("partnerWords", names(words.getJSONArray("partner")), "projectWords", names(words.getJSONArray("project")));
    }

    /** 最新版本 (maxVersion); 应用自己比较 versionCode */
    static JSONObject checkVersion(Req r) {
        JSONObject version = s().lookups.getJSONObject("version");
        String message = r.num("versionCode", 0) >= version.getIntValue("versionCode") ? "已是最新版本" : "有新版本";
        return ok("message", message, "maxVersion", version);
    }

    /** 应用启动: userId, versionName → 上次看过之后有没有新动态、新文章 */
    static JSONObject commonLogin(Req r) {
        JSONObject u = s().users.get(r.num("userId", 0));
        if (u == null) {
            return noUser();
        }
        u.put("versionName", r.str("versionName"));
        return ok("topicNotice", newTopics(u), "articleNotice", hasNewArticle(u) ? 1 : 0);
    }

    /** 别人在这个用户上次看动态列表之后发的动态数 */
    private static int newTopics(JSONObject u) {
        long since = u.getLongValue("topicReadTime");
        int n = 0;
        for (JSONObject t : s().topics.values()) {
            if (t.getLongValue("publishTime") > since && t.getIntValue("userId") != u.getIntValue("userId")) {
                n++;
            }
        }
        return n;
    }

    /** 这个用户上次看文章列表之后有没有新文章 */
    private static boolean hasNewArticle(JSONObject u) {
        long since = u.getLongValue("articleReadTime");
        for (JSONObject a : s().articles.values()) {
            if (a.getLongValue("publishTime") > since) {
                return true;
            }
        }
        return false;
    }

    /** 通用上传 (举报图片): attach, index → attachId, index */
    static JSONObject fileUpload(Req r) {
        Req.Upload attach = r.files.get("attach");
        if (attach == null) {
            return missing("attach");
        }
        JSONObject f = s().saveFile(attach);
        return ok("attachId", f.getIntValue("id"), "url", f.getString("url"), "url_s", f.getString("url_s"),
                "index", r.num("index", 0));
    }

    static JSONObject feedback(Req r) {
        if (s().users.get(r.num("userId", 0)) == null) {
            return noUser();
        }
        if (r.str("content").isEmpty()) {
            return fail("1001", "请填写反馈内容");
        }
        s().feedbacks.add(obj("userId", r.num("userId", 0), "type", r.str("type"), "content", r.str("content"),
                "contact", r.str("contact"), "time", System.currentTimeMillis()));
        return ok("message", "感谢您的反馈");
    }

    /** 首页横幅: advs (后台配置的), title, earlyPlanLink, articleNotice (有没看过的新文章为 1) */
    static JSONObject advList(Req r) {
        JSONObject u = s().users.get(r.num("userId", 0));
        return ok("advs", s().table("advs"), "title", str(s().lookups, "advTitle"),
                "earlyPlanLink", str(s().lookups, "earlyPlanLink"),
                "articleNotice", u != null && hasNewArticle(u) ? 1 : 0);
    }
}
