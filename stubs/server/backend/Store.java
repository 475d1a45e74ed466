/* 替身 (stand-in): 应用服务器 partner-web 的后台替身, 真服务器在这里无法获得.
 * 数据都放在内存里的 Map/List 中; 查询表 (省市、学校、技能等) 和后台发布的内容 (文章、横幅、分享活动) 来自 lookups.json.
 * 测试可以直接读写这些表, 也可以用下面的几个帮助方法. */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class Store {

    /** 用户: userId, phone, password(md5), name, headPic, headPic_s, sex, schoolId, major, grade, label, description,
     *  skills(技能ID逗号分隔), conditionId, teamId, accountState("0" 正常, "203" 受限, "204" 封号), token, 各种时间 */
    public final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    /** 项目: id, userId, teamId, schoolId, fieldId, periodId, title, imgId, img, img_s, imgIds, introduction, requirements,
     *  words, targetUser, marketSpace, painPoints, visions, state (0 审核中 1 审核通过 2 审核不通过 3 官方下架 4 自动下架
     *  5 已下架 6 用户删除), priviousState, isRecommend, isEarlyPlan, readCount, addTime, checkTime, outOfTime, version */
    public final Map<Integer, JSONObject> projects = new LinkedHashMap<>();
    /** 团队: id, name, introduction, logoId, logo, logo_s, ownerId, members (userId 列表, 第一个是创始人) */
    public final Map<Integer, JSONObject> teams = new LinkedHashMap<>();
    /** 动态: id, userId, schoolId, content, type (0 普通 1 项目分享 2 创业说分享), imgIds, variableId, publishTime */
    public final Map<Integer, JSONObject> topics = new LinkedHashMap<>();
    /** 评论: id, kind (user/project/topic), ownerId (被评论的用户/项目/动态), sourceId, targetId, content, publishTime */
    public final Map<Integer, JSONObject> replies = new LinkedHashMap<>();
    /** 经历: id, userId, startTime, endTime, agency, title, description */
    public final Map<Integer, JSONObject> experiences = new LinkedHashMap<>();
    /** 创业说文章: id, title, summary, content, imgurl, publishTime */
    public final Map<Integer, JSONObject> articles = new LinkedHashMap<>();
    /** 上传的文件: id, url, url_s, contentType, 以及 bytes (byte[]) */
    public final Map<Integer, JSONObject> files = new LinkedHashMap<>();
    /** 分享活动群: groupId, subject, time, adminName, notice, groupImg, state, link, maxUsers, introduction,
     *  members / applicants (userId 列表) */
    public final Map<String, JSONObject> events = new LinkedHashMap<>();

    /** 赞: "user:被赞用户:赞的人", "project:项目:用户", "topic:动态:用户" */
    public final Set<String> likes = new LinkedHashSet<>();
    /** 收藏: "user:被收藏用户:用户", "project:项目:用户", "article:文章:用户" */
    public final Set<String> collects = new LinkedHashSet<>();
    /** 好友关系, 双向各存一条 "a:b" */
    public final Set<String> friends = new LinkedHashSet<>();
    /** 好友请求 "发起人:对方" */
    public final Set<String> friendRequests = new LinkedHashSet<>();
    /** 团队邀请 "团队:被邀请人" */
    public final Set<String> teamInvites = new LinkedHashSet<>();

    /** 举报 (kind, 来源, 对象, cause, 图片), 反馈, 短信验证码 (phone → code, sessionId, verified) */
    public final List<JSONObject> reports = new ArrayList<>();
    public final List<JSONObject> feedbacks = new ArrayList<>();
    public final Map<String, JSONObject> sms = new HashMap<>();
    /** 要推送给用户的通知: userId, message (JPush 消息体 JSON, 即 JPushHelper.dealPush 读的格式) */
    public final List<JSONObject> notices = new ArrayList<>();

    // ---------- 只有旧版接口有的数据 ----------
    /** 八卦 (说说): id, userId, schoolName, content, publishTime; 八卦的评论: id, topicId, sourceUserId, targetUserId, content, publishTime.
     *  赞记在 likes 里: "gossip:八卦:用户", "gossipReply:评论:用户" */
    public final Map<Integer, JSONObject> gossips = new LinkedHashMap<>();
    public final Map<Integer, JSONObject> gossipReplies = new LinkedHashMap<>();
    /** 沙龙: id, type ("0" 沙龙, "1" 大赛), province, city, title, picUrl, detail, background, time, place, forPeople,
     *  enrollWay, publishTime; 赞、收藏记在 likes/collects 里: "salon:沙龙:用户", 评论在 replies 里 (kind "salon") */
    public final Map<Integer, JSONObject> salons = new LinkedHashMap<>();
    /** 签到: "用户:日期(yyyy-MM-dd)" */
    public final Set<String> signIns = new LinkedHashSet<>();
    /** 首页广告 (横幅): id, title, picUrl, link (点开的网页), content; 后台发布的来自 lookups.json 的 advs */
    public final Map<Integer, JSONObject> adverts = new LinkedHashMap<>();
    /** 发给好友的名片/卡片: sourceUserId, targetUserId, kind, content, time */
    public final List<JSONObject> cards = new ArrayList<>();
    /** 聊天 token: userId → token */
    public final Map<Integer, String> chatTokens = new HashMap<>();
    /** 旧版的融云通知 (ContactNotificationMessage, 写成 ConnectUtil 的监听器读的样子), 宿主一侧替融云服务器交给收件人:
     *  userId (收件人), operation, sourceUserId (发来的人, 即收到时会话的 targetId), targetUserId, message, extra,
     *  time, delivered (已交给设备) */
    public final List<JSONObject> rongNotices = new ArrayList<>();

    /** lookups.json 的内容 */
    public final JSONObject lookups;

    private final Map<String, Integer> counters = new HashMap<>();
    private final Random random = new Random();

    Store() {
        lookups = loadLookups();
        // 后台发布的内容: 文章、分享活动
        JSONArray list = lookups.getJSONArray("articles");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject a = (JSONObject) list.getJSONObject(i).clone();
            int id = nextId("article");
            a.put("id", id);
            a.put("publishTime", System.currentTimeMillis() - (list.size() - i) * 86400000L);
            articles.put(id, a);
        }
        list = lookups.getJSONArray("advs");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject a = new JSONObject();
            int id = nextId("advert");
            a.put("id", id);
            a.put("picUrl", list.getJSONObject(i).getString("url"));
            a.put("link", list.getJSONObject(i).getString("link"));
            adverts.put(id, a);
        }
        // 旧版: 后台发布的沙龙与大赛
        list = lookups.getJSONArray("salons");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject salon = (JSONObject) list.getJSONObject(i).clone();
            int id = nextId("salon");
            salon.put("id", id);
            salon.put("publishTime", System.currentTimeMillis() - (list.size() - i) * 86400000L);
            salons.put(id, salon);
        }
        list = lookups.getJSONArray("shareEvents");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject e = (JSONObject) list.getJSONObject(i).clone();
            e.put("members", new JSONArray());
            e.put("applicants", new JSONArray());
            events.put(e.getString("groupId"), e);
        }
    }

    /** 当前在用的数据 (BackendServer.reset() 后换成新的) */
    public static Store get() {
        return BackendServer.store();
    }

    synchronized int nextId(String table) {
        Integer n = counters.get(table);
        n = n == null ? 1 : n + 1;
        counters.put(table, n);
        return n;
    }

    // ---------- 给测试和种子数据用的帮助方法 ----------

    /** 加一个用户 (password 为应用发来的 md5 十六进制串), 返回 userId */
    public synchronized int addUser(String phone, String password, String name) {
        int id = nextId("user");
        JSONObject u = new JSONObject();
        u.put("userId", id);
        u.put("phone", phone);
        u.put("password", password);
        u.put("name", name == null ? "" : name);
        u.put("accountState", "0");
        u.put("registerTime", System.currentTimeMillis());
        users.put(id, u);
        return id;
    }

    /** 按手机号找用户, 没有时为 null */
    public synchronized JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (phone.equals(u.getString("phone"))) {
                return u;
            }
        }
        return null;
    }

    /** 最后一次发给这个手机号的短信验证码, 没发过时为 null */
    public synchronized String lastSmsCode(String phone) {
        JSONObject s = sms.get(phone);
        return s == null ? null : s.getString("code");
    }

    /** 发一条短信验证码: 记下并打印到服务器日志 (人从日志里读) */
    synchronized JSONObject sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject s = new JSONObject();
        s.put("code", code);
        s.put("sessionId", UUID.randomUUID().toString().replace("-", ""));
        s.put("verified", false);
        sms.put(phone, s);
        System.out.println("SMS code for " + phone + ": " + code);
        return s;
    }

    /** 后台审核或下架项目: state 取 0..6, 含义见 projects */
    public synchronized void setProjectState(int projectId, int state) {
        JSONObject p = projects.get(projectId);
        if (p != null) {
            p.put("priviousState", p.getIntValue("state"));
            p.put("state", state);
            if (state == 1) {
                p.put("checkTime", System.currentTimeMillis());
            }
        }
    }

    /** 后台审核或下架项目, 并告诉项目的主人: 新版推 NotificationProjectDBBean 读的字段 (type 0..4 同 state),
     *  旧版发融云通知 (1 审核通过 ProjectPass, 2 审核不通过 ProjectScreen, 3 官方下架 ProjectAbolish) */
    public synchronized void reviewProject(int projectId, int state, String checkReason) {
        setProjectState(projectId, state);
        JSONObject p = projects.get(projectId);
        if (p != null && state <= 4) {
            JSONObject message = new JSONObject();
            message.put("messageType", "project");
            message.put("type", state);
            message.put("oneWords", p.getString("introduction"));
            message.put("checkReason", checkReason == null ? "" : checkReason);
            notice(p.getIntValue("userId"), message);
        }
        // 旧版: 小助手 (8888) 发来的审核结果 (CommonMethod.addProjectMessage 读 extra 的 userId, id, profession, schoolName, title)
        if (p != null && state >= 1 && state <= 3) {
            int owner = p.getIntValue("userId");
            String extra = Api.obj("userId", String.valueOf(owner), "id", projectId, "profession", OldApi.professionOf(p),
                    "schoolName", OldApi.schoolNameOf(p), "title", p.getString("title")).toJSONString();
            rongNotice(owner, 8888, new String[]{"ProjectPass", "ProjectScreen", "ProjectAbolish"}[state - 1], "", extra);
        }
    }

    /** 用户 userId 的一个项目 (学校、领域、阶段取第 1 行, 状态 state 含义见 projects), 返回 id */
    public synchronized int addProject(int userId, String title, int state) {
        int id = nextId("project");
        JSONObject u = users.get(userId);
        JSONObject p = new JSONObject();
        p.put("id", id);
        p.put("userId", userId);
        p.put("teamId", u == null ? 0 : u.getIntValue("teamId"));
        p.put("schoolId", 1);
        p.put("fieldId", 1);
        p.put("periodId", 1);
        p.put("title", title);
        p.put("introduction", title + "的一句话介绍");
        p.put("state", state);
        p.put("priviousState", state);
        p.put("readCount", 0L);
        p.put("version", 1);
        p.put("addTime", System.currentTimeMillis());
        p.put("checkTime", System.currentTimeMillis());
        projects.put(id, p);
        return id;
    }

    /** 用户 ownerId 建的团队 (他是创始人和唯一成员), 返回 id */
    public synchronized int addTeam(int ownerId, String name) {
        int id = nextId("team");
        JSONObject t = new JSONObject();
        t.put("id", id);
        t.put("name", name);
        t.put("introduction", "");
        t.put("ownerId", ownerId);
        JSONArray members = new JSONArray();
        members.add(ownerId);
        t.put("members", members);
        teams.put(id, t);
        users.get(ownerId).put("teamId", id);
        return id;
    }

    /** 后台发布一篇创业说文章, 返回 id */
    public synchronized int addArticle(String title, String summary, String content) {
        int id = nextId("article");
        JSONObject a = new JSONObject();
        a.put("id", id);
        a.put("title", title);
        a.put("summary", summary);
        a.put("content", content);
        a.put("imgurl", "");
        a.put("publishTime", System.currentTimeMillis());
        articles.put(id, a);
        return id;
    }

    /** 后台通过分享活动群的入群申请 */
    public synchronized void acceptGroupApply(String groupId, int userId) {
        JSONObject e = events.get(groupId);
        if (e != null) {
            e.getJSONArray("applicants").remove((Object) userId);
            if (!e.getJSONArray("members").contains(userId)) {
                e.getJSONArray("members").add(userId);
            }
        }
    }

    /** 发给这个用户的通知 (JPush 消息体), 按时间先后 */
    public synchronized List<String> noticesFor(int userId) {
        List<String> result = new ArrayList<>();
        for (JSONObject n : notices) {
            if (n.getIntValue("userId") == userId) {
                result.add(n.getString("message"));
            }
        }
        return result;
    }

    /** 宿主一侧 (替融云服务器): 还没交给这个用户的融云通知, 按时间先后; 取出后记为已交 */
    public synchronized List<JSONObject> takeRongNotices(int userId) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject n : rongNotices) {
            if (n.getIntValue("userId") == userId && !n.getBooleanValue("delivered")) {
                n.put("delivered", true);
                result.add(n);
            }
        }
        return result;
    }

    /** 上传文件的内容, 按应用拼在 .../partner-web 后面的路径 (如 /upload/3.jpg 或 /upload/3_s.jpg) 找 */
    public synchronized byte[] fileBytes(String path) {
        JSONObject f = fileByPath(path);
        return f == null ? null : (byte[]) f.get("bytes");
    }

    synchronized JSONObject fileByPath(String path) {
        for (JSONObject f : files.values()) {
            if (path.equals(f.getString("url")) || path.equals(f.getString("url_s"))) {
                return f;
            }
        }
        return null;
    }

    /** 存一个上传的文件, 返回文件行 (id, url, url_s) */
    synchronized JSONObject saveFile(Req.Upload upload) {
        int id = nextId("file");
        String ext = "jpg";
        String name = upload.fileName == null ? "" : upload.fileName;
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            ext = name.substring(dot + 1).toLowerCase();
        }
        JSONObject f = new JSONObject();
        f.put("id", id);
        f.put("url", "/upload/" + id + "." + ext);
        f.put("url_s", "/upload/" + id + "_s." + ext);
        f.put("contentType", upload.contentType);
        f.put("bytes", upload.bytes);
        files.put(id, f);
        return f;
    }

    synchronized void notice(int userId, JSONObject message) {
        if (!message.containsKey("time")) {
            message.put("time", System.currentTimeMillis());
        }
        JSONObject n = new JSONObject();
        n.put("userId", userId);
        n.put("message", message.toJSONString());
        notices.add(n);
    }

    /** from 做的事告诉 userId 的一条融云通知 (sourceUserId 为 from, targetUserId 为 userId); 自己做的不告诉自己 */
    synchronized void rongNotice(int userId, int from, String operation, String message, String extra) {
        if (userId == from || !users.containsKey(userId)) {
            return;
        }
        JSONObject n = new JSONObject();
        n.put("userId", userId);
        n.put("operation", operation);
        n.put("sourceUserId", String.valueOf(from));
        n.put("targetUserId", String.valueOf(userId));
        n.put("message", message);
        n.put("extra", extra);
        n.put("time", System.currentTimeMillis());
        n.put("delivered", false);
        rongNotices.add(n);
    }

    // ---------- 查询表 ----------

    JSONArray table(String name) {
        JSONArray t = lookups.getJSONArray(name);
        return t == null ? new JSONArray() : t;
    }

    JSONObject row(String table, int id) {
        for (Object o : table(table)) {
            JSONObject r = (JSONObject) o;
            if (r.getIntValue("id") == id) {
                return r;
            }
        }
        return null;
    }

    String nameOf(String table, int id) {
        JSONObject r = row(table, id);
        return r == null ? "" : r.getString("name");
    }

    /** 子技能 (skills 表里各父技能的 childs) */
    JSONObject skill(int id) {
        for (Object o : table("skills")) {
            JSONArray childs = ((JSONObject) o).getJSONArray("childs");
            for (int i = 0; childs != null && i < childs.size(); i++) {
                if (childs.getJSONObject(i).getIntValue("id") == id) {
                    return childs.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private static JSONObject loadLookups() {
        try (InputStream in = Store.class.getResourceAsStream("/backend/lookups.json")) {
            if (in == null) {
                throw new IllegalStateException("/backend/lookups.json not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
