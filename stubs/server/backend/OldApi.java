/* 替身 (stand-in): 应用服务器旧版接口 (/service/*.do) 的后台替身, 真服务器在这里无法获得.
 * 旧版客户端 (Netroid, xUtils 2, utils.Config) 的接口与新版共用同一份 Store; 回复是 JSON 对象、数组或纯文本,
 * 字段名按旧代码读的样子 (常有大写的 ID, NAME, PIC_URL 等). 各区的接口在 Old*Api 里, 各区共用的在这里:
 * 会话的 token、旧版的用户和项目、按名字找表里的行、收藏的 ID.
 * 告诉别人的事 (赞、评论、回复、好友、项目审核) 由各接口写成融云通知 (Store.rongNotices), 宿主一侧替融云服务器交给收件人. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OldApi extends Api {

    /** 一个旧接口: 回 JSONObject / JSONArray (写成 JSON) 或别的 (写成它的 toString) */
    interface OldRoute {
        Object handle(Req r);
    }

    static void register(Map<String, OldRoute> routes) {
        OldUserApi.register(routes);
        OldProjectApi.register(routes);
        OldPartnerApi.register(routes);
        OldTopicApi.register(routes);
        OldProfileApi.register(routes);
    }

    // ---------- 会话 ----------

    /** 聊天 token: 第一次要时发给用户, 以后不变. 融云替身像融云服务器那样凭 token 认人, 它把 token 当作连上的用户 id,
     *  所以 token 就是 userId 的文本. user_login 发的就是它, 应用存在 admin_sp 的 token 里, 要认人的接口拿它来比 */
    static String chatTokenOf(int userId) {
        String token = s().chatTokens.get(userId);
        if (token == null) {
            token = String.valueOf(userId);
            s().chatTokens.put(userId, token);
        }
        return token;
    }

    /** 请求带的 token 是登录时发给 u 的 */
    static boolean tokenRight(JSONObject u, Req r) {
        return chatTokenOf(u.getIntValue("userId")).equals(r.str("token"));
    }

    /** 请求参数 key 指的用户 (游客 "0" 或不存在时为 null) */
    static JSONObject user(Req r, String key) {
        return s().users.get(r.num(key, 0));
    }

    // ---------- 存储的行 → 旧代码读的 JSON ----------

    /** 等级: 旧版才有, 没存时为 1 */
    static int level(JSONObject u) {
        return Math.max(1, u.getIntValue("levelGrade"));
    }

    /** 旧版的用户资料 (大写字段): 登录的 detail、user_appInformation (UserAnalytical)、合伙人列表与详情、收藏 */
    static JSONObject oldUser(JSONObject u) {
        JSONObject v = userView(u);
        JSONObject o = new JSONObject();
        o.put("USER_ID", v.get("userId"));
        o.put("ID", v.get("userId"));
        o.put("NAME", v.get("name"));
        o.put("SCHOOL_NAME", v.get("school"));
        o.put("GRADE", v.get("grade"));
        o.put("MAJOR", v.get("major"));
        // 新版 sex "0" 男 "1" 女; 没填按 0 (旧界面没值时也当男)
        o.put("SEX", "1".equals(v.getString("sex")) ? 1 : 0);
        o.put("SITUATION", v.get("condition"));
        o.put("ABILITY", v.get("skill"));
        o.put("PIC_URL", v.get("headPic"));
        // 完整度 0..10 (MainActivity 显示 "完整度N0%", Const.isFull 与 7 比, 即 70%)
        o.put("IS_FULL", dataIntegrity(u) / 10);
        o.put("LEVEL_GRADE", level(u));
        o.put("PROFESSION", str(u, "profession"));
        o.put("HOBBY", str(u, "hobby"));
        o.put("DESCRIPTION", v.get("description"));
        o.put("AGREE_SUM", Integer.parseInt(v.getString("agreeCount")));
        o.put("REPLY_SUM", Integer.parseInt(v.getString("replyCount")));
        return o;
    }

    /** 旧版的状态: 0 审核中 1 在架 2 审核失败 3 已下架 (可激活) */
    static int oldState(JSONObject p) {
        int state = p.getIntValue("state");
        return state >= 3 ? 3 : state;
    }

    static String schoolNameOf(JSONObject p) {
        return filled(p, "schoolName") ? str(p, "schoolName") : s().nameOf("schools", p.getIntValue("schoolId"));
    }

    static String professionOf(JSONObject p) {
        return filled(p, "profession") ? str(p, "profession") : s().nameOf("fields", p.getIntValue("fieldId"));
    }

    /** 个人 0 / 团队 1: 旧版发布时选的, 新版的项目按有没有团队 */
    static String typeOf(JSONObject p) {
        return p.containsKey("type") ? p.getString("type") : p.getIntValue("teamId") > 0 ? "1" : "0";
    }

    /** 上传的图的中图地址 (旧版在点前加 _m) */
    static String mediumUrl(JSONObject f) {
        return f.getString("url").replaceFirst("\\.(\\w+)$", "_m.$1");
    }

    /** 项目图片的中图地址, 逗号分隔 */
    static String picUrls(JSONObject p) {
        List<String> urls = new ArrayList<>();
        for (JSONObject f : filesOf(str(p, "imgIds"))) {
            urls.add(mediumUrl(f));
        }
        return String.join(",", urls);
    }

    /** 旧版的项目 (ProjectListAnalytical、ProjectDetailsActivity、PartnerDetailsActivity 读的大写字段):
     *  项目列表、详情、搜索、收藏、合伙人的项目 */
    static JSONObject oldProject(JSONObject p) {
        Store s = s();
        int id = p.getIntValue("id");
        JSONObject owner = s.users.get(p.getIntValue("userId"));
        JSONObject o = new JSONObject();
        o.put("ID", id);
        o.put("TARGET_ID", String.valueOf(p.getIntValue("userId")));
        o.put("USER_ID", String.valueOf(p.getIntValue("userId")));
        o.put("NAME", owner == null ? "" : str(owner, "name"));
        o.put("USER_PIC_URL", owner == null ? "" : str(owner, "headPic"));
        o.put("IS_FULL", String.valueOf(owner == null ? 0 : dataIntegrity(owner) / 10));
        o.put("TITLE", str(p, "title"));
        o.put("TYPE", typeOf(p));
        o.put("PROFESSION", professionOf(p));
        o.put("SCHOOL_NAME", schoolNameOf(p));
        o.put("CONTENT", str(p, "words"));
        o.put("INTRODUCTION", str(p, "introduction"));
        o.put("PUBLISH_TIME", p.getLongValue("addTime"));
        o.put("AGREE_SUM", count(s.likes, "project:" + id + ":"));
        o.put("REPLY_SUM", replyCount("project", id));
        o.put("READ_SUM", String.valueOf(p.getLongValue("readCount")));
        o.put("PIC_URL", picUrls(p));
        o.put("STATE", oldState(p));
        return o;
    }

    /** 项目或用户 (kind) 的评论, 从旧到新 (ReplyAnalytical 读的大写字段; 不是回复别人时 TARGET_NAME 为 "null") */
    static JSONArray oldReplies(String kind, int ownerId) {
        List<JSONObject> replies = repliesOf(kind, ownerId);
        java.util.Collections.reverse(replies);
        JSONArray list = new JSONArray();
        for (JSONObject reply : replies) {
            JSONObject source = s().users.get(reply.getIntValue("sourceId"));
            JSONObject target = s().users.get(reply.getIntValue("targetId"));
            list.add(obj("CONTENT", str(reply, "content"), "PUBLIC_TIME", reply.getLongValue("publishTime"),
                    "USER_ID", String.valueOf(reply.getIntValue("sourceId")),
                    "USER_NAME", source == null ? "" : str(source, "name"),
                    "USER_PIC_URL", source == null ? "" : str(source, "headPic"),
                    "TARGET_NAME", target == null ? "null" : str(target, "name")));
        }
        return list;
    }

    /** 评论被回复的融云通知里的 JSON (ConnectUtil 的 project/userReplyCommentMessage 读): 回复人的头像、名字, 内容, 时间 */
    static JSONObject replyNotice(JSONObject reply) {
        JSONObject source = s().users.get(reply.getIntValue("sourceId"));
        return obj("sendDate", obj("time", reply.getLongValue("publishTime")), "picUrl", str(source, "headPic"),
                "name", str(source, "name"), "content", str(reply, "content"));
    }

    /** 表 (状态、领域...) 的行 [{id, name}]; 项目领域即新版的领域表 fields */
    static JSONArray names(String table) {
        JSONArray list = new JSONArray();
        for (Object o : s().table(table)) {
            JSONObject row = (JSONObject) o;
            list.add(obj("id", row.getIntValue("id"), "name", row.getString("name")));
        }
        return list;
    }

    /** 全部技能 (各父技能下的子技能) [{id, name}] */
    static JSONArray abilities() {
        JSONArray list = new JSONArray();
        for (Object o : s().table("skills")) {
            JSONArray childs = ((JSONObject) o).getJSONArray("childs");
            for (int i = 0; childs != null && i < childs.size(); i++) {
                list.add(obj("id", childs.getJSONObject(i).getIntValue("id"), "name", childs.getJSONObject(i).getString("name")));
            }
        }
        return list;
    }

    // ---------- 查找 ----------

    /** 表 (学校、状态、领域...) 里名字为 name 的行; 没有时为 null */
    static JSONObject named(String table, String name) {
        for (Object o : s().table(table)) {
            if (name.equals(((JSONObject) o).getString("name"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** 表里名字为 name 的行的 id, 没有时为 0 */
    static int idByName(String table, String name) {
        JSONObject row = named(table, name);
        return row == null ? 0 : row.getIntValue("id");
    }

    /** 用户收藏了的 kind (project, user, article, salon) 的 ID, 新收藏的在前 */
    static List<Integer> collected(String kind, int userId) {
        List<Integer> ids = new ArrayList<>();
        for (String k : s().collects) {
            String[] parts = k.split(":");
            if (parts.length == 3 && parts[0].equals(kind) && parts[2].equals(String.valueOf(userId))) {
                ids.add(0, Integer.parseInt(parts[1]));
            }
        }
        return ids;
    }
}
