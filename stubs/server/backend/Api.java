/* 替身 (stand-in): 应用服务器 partner-web 的后台替身, 真服务器在这里无法获得.
 * 各接口共用的东西: 回复的 code/message, 分页, 以及把存储的行变成应用的 bean 读的 JSON. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class Api {

    /** 一个接口 */
    interface Route {
        JSONObject handle(Req r);
    }

    static final int PAGE_SIZE = 10;

    static Store s() {
        return Store.get();
    }

    // ---------- 回复 ----------

    static JSONObject ok(Object... keyValues) {
        JSONObject o = obj(keyValues);
        o.put("code", "200");
        if (!o.containsKey("message")) {
            o.put("message", "成功");
        }
        return o;
    }

    static JSONObject fail(String code, String message) {
        return obj("code", code, "message", message);
    }

    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    static JSONObject noUser() {
        return fail("2001", "用户不存在");
    }

    static JSONObject missing(String what) {
        return fail("1001", "缺少参数" + what);
    }

    /** 账号受限 (203) 或被封 (204) 时的回复, 正常时为 null */
    static JSONObject blocked(JSONObject u) {
        String state = u.getString("accountState");
        if ("203".equals(state)) {
            return fail("203", "你的账号已被限制使用该功能");
        }
        if ("204".equals(state)) {
            return fail("204", "你的账号已被封停");
        }
        return null;
    }

    // ---------- 分页 ----------

    /** 第 pageNum 页 (从 1 起; 小于 1 按第 1 页) */
    static <T> List<T> page(List<T> all, int pageNum) {
        int from = (Math.max(pageNum, 1) - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static boolean isLast(List<?> all, int pageNum) {
        return Math.max(pageNum, 1) * PAGE_SIZE >= all.size();
    }

    /** 比 lastId 更早 (id 更小) 的一页; lastId 小于 1 时从最新的起. list 按 id 从新到旧 */
    static List<JSONObject> before(List<JSONObject> newestFirst, int lastId) {
        List<JSONObject> rest = new ArrayList<>();
        for (JSONObject o : newestFirst) {
            if (lastId < 1 || o.getIntValue("id") < lastId) {
                rest.add(o);
            }
        }
        return rest;
    }

    static <T> List<T> newestFirst(Map<Integer, T> table) {
        List<T> list = new ArrayList<>(table.values());
        Collections.reverse(list);
        return list;
    }

    // ---------- 通用查询 ----------

    static int count(java.util.Set<String> set, String prefix) {
        int n = 0;
        for (String k : set) {
            if (k.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    static boolean isFriend(int a, int b) {
        return s().friends.contains(a + ":" + b);
    }

    static String str(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    static boolean filled(JSONObject o, String key) {
        return str(o, key).length() > 0;
    }

    /** 资料完整度: 头像、昵称、性别、学校、专业、年级、状态、技能、标签、描述各占 10 */
    static int dataIntegrity(JSONObject u) {
        String[] keys = {"headPic", "name", "sex", "schoolId", "major", "grade", "conditionId", "skills", "label", "description"};
        int n = 0;
        for (String k : keys) {
            String v = str(u, k);
            // 性别 "0" 是男, 也算已填; 其余的 ID 为 0 算没填
            boolean set = k.equals("sex") ? v.length() > 0 : v.length() > 0 && !"0".equals(v);
            if (set) {
                n += 10;
            }
        }
        return n;
    }

    /** 逗号分隔的技能ID → 技能名 */
    static String skillNames(String ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            try {
                JSONObject skill = s().skill(Integer.parseInt(id.trim()));
                if (skill != null) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(skill.getString("name"));
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return sb.toString();
    }

    /** 逗号分隔的附件ID → 各文件行 (不存在的跳过) */
    static List<JSONObject> filesOf(String ids) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            try {
                JSONObject f = s().files.get(Integer.parseInt(id.trim()));
                if (f != null) {
                    list.add(f);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return list;
    }

    static String urlsOf(List<JSONObject> files, String key) {
        StringBuilder sb = new StringBuilder();
        for (JSONObject f : files) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(f.getString(key));
        }
        return sb.toString();
    }

    static int teamIdOf(JSONObject u) {
        return u.getIntValue("teamId");
    }

    /** 学校 schoolId 是否合 provinceId / cityId / schoolId / isNearSchool 的筛选 (都为 0 时不筛) */
    static boolean schoolMatches(int schoolId, Req r) {
        int filterSchool = r.num("schoolId", 0);
        int city = r.num("cityId", 0);
        int province = r.num("provinceId", 0);
        JSONObject school = s().row("schools", schoolId);
        if (filterSchool > 0) {
            if (r.num("isNearSchool", 0) == 1) {
                // 校园周边: 与所选学校同城的学校
                JSONObject near = s().row("schools", filterSchool);
                return school != null && near != null && school.getIntValue("cityId") == near.getIntValue("cityId");
            }
            return schoolId == filterSchool;
        }
        if (city > 0) {
            return school != null && school.getIntValue("cityId") == city;
        }
        if (province > 0) {
            return school != null && school.getIntValue("provinceId") == province;
        }
        return true;
    }

    static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    // ---------- 存储的行 → 应用读的 JSON ----------

    /** 用户资料, 各种用户 bean 共用 (登录的 UserInfoBean, 列表的 PartnerUserBean, 详情的 UserInfoBean, 好友, 成员) */
    static JSONObject userView(JSONObject u) {
        Store s = s();
        int id = u.getIntValue("userId");
        int schoolId = u.getIntValue("schoolId");
        int conditionId = u.getIntValue("conditionId");
        JSONObject team = s.teams.get(teamIdOf(u));
        String school = schoolId > 0 ? s.nameOf("schools", schoolId) : "";
        String condition = conditionId > 0 ? s.nameOf("conditions", conditionId) : "";
        JSONObject v = new JSONObject();
        v.put("userId", id);
        v.put("name", str(u, "name"));
        v.put("headPic", str(u, "headPic"));
        v.put("headPic_s", str(u, "headPic_s"));
        v.put("sex", str(u, "sex"));
        v.put("schoolId", schoolId > 0 ? String.valueOf(schoolId) : "");
        v.put("school", school);
        v.put("schoolName", school);
        v.put("major", str(u, "major"));
        v.put("grade", str(u, "grade"));
        v.put("label", str(u, "label"));
        v.put("description", str(u, "description"));
        v.put("skills", str(u, "skills"));
        v.put("skill", skillNames(str(u, "skills")));
        v.put("conditionId", conditionId > 0 ? String.valueOf(conditionId) : "");
        v.put("condition", condition);
        v.put("conditionName", condition);
        v.put("state", conditionId > 0 ? String.valueOf(conditionId) : "");
        v.put("teamId", team == null ? "" : String.valueOf(team.getIntValue("id")));
        v.put("teamName", team == null ? "" : team.getString("name"));
        v.put("dataIntegrity", String.valueOf(dataIntegrity(u)));
        v.put("agreeCount", String.valueOf(count(s.likes, "user:" + id + ":")));
        v.put("replyCount", String.valueOf(replyCount("user", id)));
        return v;
    }

    /** 登录返回的 userInfo: 资料 + team + user{token} */
    static JSONObject loginInfo(JSONObject u) {
        JSONObject v = userView(u);
        JSONObject team = s().teams.get(teamIdOf(u));
        v.put("team", team == null ? null : teamView(team));
        v.put("user", obj("token", str(u, "token")));
        return v;
    }

    static JSONObject teamView(JSONObject t) {
        return obj("id", t.getIntValue("id"), "name", str(t, "name"), "introduction", str(t, "introduction"),
                "logo", str(t, "logo"), "logo_s", str(t, "logo_s"), "ownerId", t.getIntValue("ownerId"));
    }

    static int replyCount(String kind, int ownerId) {
        int n = 0;
        for (JSONObject r : s().replies.values()) {
            if (kind.equals(r.getString("kind")) && r.getIntValue("ownerId") == ownerId) {
                n++;
            }
        }
        return n;
    }

    /** 某对象下的评论, 从新到旧 */
    static List<JSONObject> repliesOf(String kind, int ownerId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : newestFirst(s().replies)) {
            if (kind.equals(r.getString("kind")) && r.getIntValue("ownerId") == ownerId) {
                list.add(r);
            }
        }
        return list;
    }

    /** 存一条评论 */
    static JSONObject addReply(String kind, int ownerId, int sourceId, int targetId, String content) {
        int id = s().nextId("reply");
        JSONObject reply = obj("id", id, "kind", kind, "ownerId", ownerId, "sourceId", sourceId,
                "targetId", s().users.containsKey(targetId) ? targetId : 0, "content", content,
                "publishTime", System.currentTimeMillis());
        s().replies.put(id, reply);
        return reply;
    }

    /** 评论的推送: 被回复的人收到 baseType+1, 对象的主人收到 baseType (自己评论自己的不推) */
    static void sendReplyNotices(JSONObject reply, int ownerUserId, int baseType, JSONObject map) {
        int sourceId = reply.getIntValue("sourceId");
        int targetId = reply.getIntValue("targetId");
        JSONObject view = replyView(reply);
        JSONObject message = obj("messageType", "reply", "sourceId", sourceId, "sourceName", view.get("sourceName"),
                "sourceUserPic", view.get("headPic"), "content", view.get("content"), "targetId", targetId,
                "targetName", view.get("targetName"), "map", map);
        if (targetId > 0 && targetId != sourceId) {
            JSONObject m = (JSONObject) message.clone();
            m.put("type", baseType + 1);
            s().notice(targetId, m);
        }
        if (ownerUserId != sourceId && ownerUserId != targetId) {
            JSONObject m = (JSONObject) message.clone();
            m.put("type", baseType);
            s().notice(ownerUserId, m);
        }
    }

    /** 删评论: 评论人或对象的主人可以删 */
    static JSONObject removeReply(String kind, int replyId, int userId) {
        JSONObject reply = s().replies.get(replyId);
        if (reply == null || !kind.equals(reply.getString("kind"))) {
            return fail("5002", "评论不存在");
        }
        int ownerId = reply.getIntValue("ownerId");
        int ownerUser = ownerId;
        if (kind.equals("project")) {
            JSONObject p = s().projects.get(ownerId);
            ownerUser = p == null ? 0 : p.getIntValue("userId");
        } else if (kind.equals("topic")) {
            JSONObject t = s().topics.get(ownerId);
            ownerUser = t == null ? 0 : t.getIntValue("userId");
        }
        if (reply.getIntValue("sourceId") != userId && ownerUser != userId) {
            return fail("5003", "不能删除他人的评论");
        }
        s().replies.remove(replyId);
        return ok("message", "删除成功");
    }

    /** 一条评论 (ProjectReplyBean / UserReplyBean / DynamicReplyBean) */
    static JSONObject replyView(JSONObject r) {
        JSONObject source = s().users.get(r.getIntValue("sourceId"));
        JSONObject target = s().users.get(r.getIntValue("targetId"));
        return obj("id", r.getIntValue("id"), "sourceId", r.getIntValue("sourceId"),
                "sourceName", source == null ? "" : str(source, "name"),
                "headPic", source == null ? "" : str(source, "headPic_s"),
                "targetId", r.getIntValue("targetId"),
                "targetName", target == null ? "" : str(target, "name"),
                "content", str(r, "content"), "publishTime", r.getLongValue("publishTime"));
    }

    /** 项目列表/详情里的阶段值 (ProjectDetailActivity: 1 审核中 2 审核失败 3 已激活 4/5 已下架) */
    static int currentState(int state) {
        switch (state) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
                return 2;
            case 3:
                return 4;
            case 4:
            case 5:
                return 5;
            default:
                return 0;
        }
    }

    /** 项目 (列表的 ProjectBean, 我的项目的 MyProjectBean, 详情的 ProjectDetailBean 共用) */
    static JSONObject projectView(JSONObject p) {
        Store s = s();
        int id = p.getIntValue("id");
        List<JSONObject> imgs = filesOf(str(p, "imgIds"));
        JSONObject owner = s.users.get(p.getIntValue("userId"));
        JSONObject v = new JSONObject();
        v.put("id", id);
        v.put("userId", p.getIntValue("userId"));
        v.put("schoolId", p.getIntValue("schoolId"));
        v.put("fieldId", p.getIntValue("fieldId"));
        v.put("periodId", p.getIntValue("periodId"));
        v.put("school", s.nameOf("schools", p.getIntValue("schoolId")));
        v.put("field", s.nameOf("fields", p.getIntValue("fieldId")));
        v.put("period", s.nameOf("periods", p.getIntValue("periodId")));
        for (String k : new String[]{"title", "img", "img_s", "introduction", "requirements", "words", "targetUser",
                "marketSpace", "painPoints", "visions"}) {
            v.put(k, str(p, k));
        }
        v.put("imgurl", urlsOf(imgs, "url"));
        v.put("imgurl_s", urlsOf(imgs, "url_s"));
        v.put("state", p.getIntValue("state"));
        v.put("currentState", currentState(p.getIntValue("state")));
        v.put("priviousState", currentState(p.getIntValue("priviousState")));
        v.put("isRecommend", p.getIntValue("isRecommend"));
        v.put("isEarlyPlan", p.getIntValue("isEarlyPlan"));
        v.put("isAllTop", 0);
        v.put("isSchoolTop", 0);
        v.put("version", p.getIntValue("version"));
        v.put("addTime", p.get("addTime"));
        v.put("checkTime", p.get("checkTime"));
        v.put("outOfTime", p.get("outOfTime"));
        v.put("readCount", p.getLongValue("readCount"));
        v.put("agreeCount", count(s.likes, "project:" + id + ":"));
        v.put("collectCount", count(s.collects, "project:" + id + ":"));
        v.put("reportCount", reportCount("project", id));
        v.put("replyCount", replyCount("project", id));
        v.put("userInfo", owner == null ? null : userView(owner));
        return v;
    }

    static int reportCount(String kind, int id) {
        int n = 0;
        for (JSONObject r : s().reports) {
            if (kind.equals(r.getString("kind")) && r.getIntValue("targetId") == id) {
                n++;
            }
        }
        return n;
    }

    /** 项目的图片 (ProjectImgBean) */
    static JSONArray projectImgs(JSONObject p) {
        JSONArray list = new JSONArray();
        for (JSONObject f : filesOf(str(p, "imgIds"))) {
            list.add(obj("id", f.getIntValue("id"), "isUse", 1, "url", f.getString("url")));
        }
        return list;
    }

    /** 审核通过、在架的项目 */
    static boolean isPublic(JSONObject p) {
        return p.getIntValue("state") == 1;
    }

    /** 动态 (DynamicBean), viewerId 看到的赞和好友关系 */
    static JSONObject topicView(JSONObject t, int viewerId) {
        Store s = s();
        int id = t.getIntValue("id");
        int authorId = t.getIntValue("userId");
        JSONObject author = s.users.get(authorId);
        List<JSONObject> imgs = filesOf(str(t, "imgIds"));
        JSONObject v = new JSONObject();
        v.put("id", id);
        v.put("userId", authorId);
        v.put("name", author == null ? "" : str(author, "name"));
        v.put("userPic", author == null ? "" : str(author, "headPic_s"));
        int schoolId = t.getIntValue("schoolId") > 0 ? t.getIntValue("schoolId")
                : author == null ? 0 : author.getIntValue("schoolId");
        v.put("school", s.nameOf("schools", schoolId));
        v.put("content", str(t, "content"));
        v.put("publishTime", t.getLongValue("publishTime"));
        v.put("agreeCount", count(s.likes, "topic:" + id + ":"));
        v.put("replyCount", replyCount("topic", id));
        v.put("isAgree", s.likes.contains("topic:" + id + ":" + viewerId) ? 1 : 0);
        v.put("isCollect", 0);
        v.put("isFriend", authorId == viewerId || isFriend(viewerId, authorId) ? 1 : 0);
        v.put("type", t.getIntValue("type"));
        v.put("imgurl", urlsOf(imgs, "url"));
        v.put("variable", variableOf(t));
        return v;
    }

    /** 分享动态的内容 (DynamicVariableBean 的 JSON 串): 项目或文章当前的标题和图片 */
    static String variableOf(JSONObject t) {
        int type = t.getIntValue("type");
        int variableId = t.getIntValue("variableId");
        if (type == 1) {
            JSONObject p = s().projects.get(variableId);
            if (p != null) {
                return obj("title", str(p, "title"), "img", str(p, "img"), "variableId", String.valueOf(variableId),
                        "projectId", String.valueOf(variableId)).toJSONString();
            }
        } else if (type == 2) {
            JSONObject a = s().articles.get(variableId);
            if (a != null) {
                return obj("title", str(a, "title"), "img", str(a, "imgurl"), "variableId", String.valueOf(variableId),
                        "projectId", "").toJSONString();
            }
        }
        return "";
    }

    /** 创业说文章 (EntrepreneurshipBean) */
    static JSONObject articleView(JSONObject a, int viewerId) {
        int id = a.getIntValue("id");
        return obj("id", id, "title", str(a, "title"), "summary", str(a, "summary"), "imgurl", str(a, "imgurl"),
                "publishTime", a.getLongValue("publishTime"),
                "isCollect", s().collects.contains("article:" + id + ":" + viewerId) ? 1 : 0);
    }
}
