package cn.dravelio.partner.activity.main;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.jpush.android.api.JPushInterface;

/** 首页各测试的种子数据: 直接写进后台替身的表 (id 从 500 起, 不与替身自己发的号相撞) */
public class MainSeed {

    /**
     * Pre-incremented before use, so the first id handed out is 501.
     */
    private static int next = 500;

    /** 北京大学的一个在架项目 */
    public static int project(int userId, String title, int fieldId, int periodId, boolean recommend) {
        Store s = BackendServer.store();
        int id = ++next;
        JSONObject p = new JSONObject();
        p.put("id", id);
        p.put("userId", userId);
        // The team id is copied from the owner's user row, so the owner must already exist. Call
        // team first if the project should carry that team. A user row without teamId gives 0.
        p.put("teamId", s.users.get(userId).getIntValue("teamId"));
        p.put("schoolId", 1);
        p.put("fieldId", fieldId);
        p.put("periodId", periodId);
        p.put("title", title);
        p.put("introduction", title + "的一句话介绍");
        p.put("requirements", "技术合伙人");
        p.put("state", 1);
        p.put("isRecommend", recommend ? 1 : 0);
        p.put("readCount", 0L);
        p.put("addTime", System.currentTimeMillis());
        // Adding the id in milliseconds keeps the order stable for projects seeded within the same
        // millisecond. For example, ids 501 and 502 get now+501 and now+502.
        p.put("checkTime", System.currentTimeMillis() + id);
        s.projects.put(id, p);
        return id;
    }

    /** 一条普通动态 */
    public static int topic(int userId, String content) {
        Store s = BackendServer.store();
        int id = ++next;
        JSONObject t = new JSONObject();
        t.put("id", id);
        t.put("userId", userId);
        t.put("schoolId", 1);
        t.put("content", content);
        t.put("type", 0);
        t.put("imgIds", "");
        // One minute in the past plus the id, so a topic seeded now still counts as older than
        // anything the app posts during the test.
        t.put("publishTime", System.currentTimeMillis() - 60000 + id);
        s.topics.put(id, t);
        return id;
    }

    /** ownerId 创建的团队, members 里的人也加入 */
    public static int team(int ownerId, String name, int... members) {
        Store s = BackendServer.store();
        int id = ++next;
        JSONArray list = new JSONArray();
        list.add(ownerId);
        // The owner's user row and each member's user row get this team's id, overwriting any
        // earlier teamId.
        s.users.get(ownerId).put("teamId", id);
        for (int m : members) {
            list.add(m);
            s.users.get(m).put("teamId", id);
        }
        JSONObject t = new JSONObject();
        t.put("id", id);
        t.put("name", name);
        t.put("introduction", "");
        t.put("ownerId", ownerId);
        t.put("members", list);
        s.teams.put(id, t);
        return id;
    }

    /** 动态 topicId 下 sourceId 的一条评论 (targetId 为 0 时是直接评论动态) */
    public static int reply(int topicId, int sourceId, int targetId, String content) {
        int id = ++next;
        JSONObject r = new JSONObject();
        r.put("id", id);
        r.put("kind", "topic");
        r.put("ownerId", topicId);
        r.put("sourceId", sourceId);
        r.put("targetId", targetId);
        r.put("content", content);
        // Thirty seconds ago plus the id, so replies sort after topics seeded in the same test.
        // Topic 501 gets now-60000+501 and reply 502 gets now-30000+502.
        r.put("publishTime", System.currentTimeMillis() - 30000 + id);
        BackendServer.store().replies.put(id, r);
        return id;
    }

    /** 别人的手机发给后台的请求 (表单) */
    public static void post(String path, String form) {
        // The path is relative to the backend's base address, for example a service name with its
        // method.
        AppRunner.post("http://www.partner.example/partner-web/" + path, form);
    }

    /** 后台给 userId 的通知像 JPush 那样发给应用的接收器 */
    public static void pushNotices(int userId) {
        Application context = RuntimeEnvironment.getApplication();
        // One broadcast is sent per queued notice, in order. The category and the package are both
        // set to the app's own package, so only the app's receivers get the broadcast.
        for (String message : BackendServer.store().noticesFor(userId)) {
            Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
            intent.addCategory(context.getPackageName());
            intent.setPackage(context.getPackageName());
            intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
            context.sendBroadcast(intent);
        }
    }
}
