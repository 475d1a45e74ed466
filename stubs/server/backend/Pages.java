/* 替身 (stand-in): 应用服务器 partner-web 的后台替身, 真服务器在这里无法获得.
 * 应用在 WebView 里打开或分享出去的网页: 用户、项目、动态的 webDetails, 创业说文章页, 设置里的使用及服务条款, 旧版的给个好评页.
 * 由存储的内容拼成简单的 HTML. 还有广告 (横幅) 的图片: 每张一色的纯色占位图. */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class Pages extends Api {

    /** 路径 (不含 /partner-web) 对应的页面, 不是页面时为 null; 找不到对象时也返回一页说明 */
    static String page(String path, Req r) {
        switch (path) {
            case "user/webDetails.app":
                return user(r.num("userId", 0));
            case "project/webDetails.app":
                return project(r.num("projectId", 0));
            case "topic/webDetails.app":
                return topic(r.num("topicId", 0));
            case "article_details.do":
                return article(r.num("articleId", 0));
            case "resources/html/production.html":
                return html("使用及服务条款", "<h1>使用及服务条款</h1><p>条款全文由应用服务器提供, 此处是后台替身的简单页面。</p>");
            case "resources/html/praise.html":
                return html("给个好评", "<h1>给个好评</h1><p>喜欢这个应用, 就到应用商店给个好评吧。此处是后台替身的简单页面。</p>");
            default:
                return null;
        }
    }

    /** 广告的颜色, 第几个广告用第几个 */
    private static final int[] ADVERT_COLOURS = {0x4A7FB5, 0xB5714A, 0x5E9E5E};

    /** 路径 (不含 /partner-web 或 /service) 是后台广告 (lookups.json 的 advs) 的图片时, 一张纯色的 JPEG 占位图; 否则为 null */
    static byte[] picture(String path) {
        int i = 0;
        for (JSONObject a : s().adverts.values()) {
            if (("/" + path).equals(str(a, "picUrl"))) {
                BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 64; x++) {
                    for (int y = 0; y < 40; y++) {
                        image.setRGB(x, y, ADVERT_COLOURS[i % ADVERT_COLOURS.length]);
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    ImageIO.write(image, "jpg", out);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return out.toByteArray();
            }
            i++;
        }
        return null;
    }

    private static String user(int userId) {
        JSONObject u = s().users.get(userId);
        if (u == null) {
            return html("用户不存在", "<p>用户不存在</p>");
        }
        JSONObject v = userView(u);
        return html(v.getString("name"), img(v.getString("headPic"))
                + "<h1>" + esc(v.getString("name")) + "</h1>"
                + line("学校", v.getString("school")) + line("专业", v.getString("major"))
                + line("年级", v.getString("grade")) + line("状态", v.getString("condition"))
                + line("技能", v.getString("skill")) + line("标签", v.getString("label"))
                + "<p>" + esc(v.getString("description")) + "</p>");
    }

    private static String project(int projectId) {
        JSONObject p = s().projects.get(projectId);
        if (p == null || !isPublic(p)) {
            return html("项目不存在", "<p>项目不存在或已下架</p>");
        }
        JSONObject v = projectView(p);
        StringBuilder imgs = new StringBuilder();
        for (String url : v.getString("imgurl").split(",")) {
            imgs.append(img(url));
        }
        return html(v.getString("title"), img(v.getString("img"))
                + "<h1>" + esc(v.getString("title")) + "</h1>"
                + "<p>「" + esc(v.getString("introduction")) + "」</p>"
                + line("学校", v.getString("school")) + line("领域", v.getString("field"))
                + line("阶段", v.getString("period")) + line("招募", v.getString("requirements"))
                + line("一句话", v.getString("words")) + line("目标用户", v.getString("targetUser"))
                + line("市场空间", v.getString("marketSpace")) + line("痛点", v.getString("painPoints"))
                + line("愿景", v.getString("visions")) + imgs);
    }

    private static String topic(int topicId) {
        JSONObject t = s().topics.get(topicId);
        if (t == null) {
            return html("动态不存在", "<p>动态不存在或已删除</p>");
        }
        JSONObject v = topicView(t, 0);
        StringBuilder imgs = new StringBuilder();
        for (String url : v.getString("imgurl").split(",")) {
            imgs.append(img(url));
        }
        return html(v.getString("name") + "的动态", img(v.getString("userPic"))
                + "<h1>" + esc(v.getString("name")) + "</h1>"
                + line("学校", v.getString("school"))
                + "<p>" + esc(v.getString("content")) + "</p>" + imgs);
    }

    private static String article(int articleId) {
        JSONObject a = s().articles.get(articleId);
        if (a == null) {
            return html("文章不存在", "<p>文章不存在</p>");
        }
        StringBuilder body = new StringBuilder();
        for (String para : str(a, "content").split("\n")) {
            body.append("<p>").append(esc(para)).append("</p>");
        }
        return html(str(a, "title"), "<h1>" + esc(str(a, "title")) + "</h1>" + img(str(a, "imgurl"))
                + "<p><i>" + esc(str(a, "summary")) + "</i></p>" + body);
    }

    private static String line(String label, String value) {
        return value == null || value.isEmpty() ? "" : "<p>" + label + "：" + esc(value) + "</p>";
    }

    private static String img(String path) {
        return path == null || path.isEmpty() ? "" : "<img src=\"/partner-web" + esc(path) + "\" style=\"max-width:100%\"/>";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/>"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    static String esc(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
