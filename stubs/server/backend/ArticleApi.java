/* 替身 (stand-in): 应用服务器 partner-web 的后台替身, 真服务器在这里无法获得.
 * article/*: 创业说文章列表 (可带 keyword)、详情、收藏. 文章页的 HTML 在 Pages. */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ArticleApi extends Api {

    static void register(Map<String, Route> routes) {
        routes.put("article/list", ArticleApi::list);
        routes.put("article/details", ArticleApi::details);
        routes.put("article/collect", ArticleApi::collect);
        routes.put("article/uncollect", ArticleApi::uncollect);
    }

    /** 文章列表: userId, pageNum[, keyword 标题或摘要含有]; 看过后首页不再标新文章 */
    static JSONObject list(Req r) {
        int userId = r.num("userId", 0);
        String keyword = r.str("keyword");
        JSONObject u = s().users.get(userId);
        if (u != null && keyword.isEmpty()) {
            u.put("articleReadTime", System.currentTimeMillis());
        }
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject a : newestFirst(s().articles)) {
            if (keyword.isEmpty() || contains(str(a, "title"), keyword) || contains(str(a, "summary"), keyword)) {
                all.add(articleView(a, userId));
            }
        }
        int pageNum = r.num("pageNum", 1);
        return ok("articles", page(all, pageNum), "isLast", isLast(all, pageNum));
    }

    /** 详情: 文章的字段直接放在回复里 (EntrepreneurshipBean) */
    static JSONObject details(Req r) {
        JSONObject a = s().articles.get(r.num("articleId", 0));
        if (a == null) {
            return fail("7001", "文章不存在");
        }
        JSONObject reply = articleView(a, r.num("userId", 0));
        reply.putAll(ok());
        return reply;
    }

    static JSONObject collect(Req r) {
        JSONObject a = s().articles.get(r.num("articleId", 0));
        if (a == null) {
            return fail("7001", "文章不存在");
        }
        if (s().users.get(r.num("userId", 0)) == null) {
            return noUser();
        }
        if (!s().collects.add("article:" + a.getIntValue("id") + ":" + r.num("userId", 0))) {
            return fail("2052", "已经收藏过了");
        }
        return ok("message", "收藏成功");
    }

    static JSONObject uncollect(Req r) {
        if (!s().collects.remove("article:" + r.num("articleId", 0) + ":" + r.num("userId", 0))) {
            return fail("2053", "还没有收藏");
        }
        return ok("message", "已取消收藏");
    }
}
