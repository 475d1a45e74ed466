/*
 * Seeds the backend store with users, projects, pictures and gossip posts, and rebuilds the local
 * state the older screens expect after login, using endpoints under Config.preUrl. signIn(int)
 * posts the login form, then writes four preference files, static fields in Const and Config, and
 * one row of the local user table. home builds the MainActivity intent from the token saved there.
 * Other helpers feed location, places and chat notices into SDK classes, pick a school from an
 * autocomplete drop-down, and capture a started intent without launching it.
 */
package cn.dravelio.partner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.parse.codec.digest.DigestUtils;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.activity.main.MainActivity;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.ConnectUtil;
import cn.dravelio.partner.utils.Const;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ContactNotificationMessage;

/**
 * 旧版界面的测试数据和会话. signIn 在后台替身里种一个资料完整的用户 (密码 123456, 北京大学, 大二),
 * 再像 personal.LoginActivity 那样登录: 问 user_login.do, 存 admin_sp (userId, phone, password, token, myToken)、
 * Const.myToken、Config.userId、本地 userinfo 表, 像登录后的首页那样记下完善度 (Const.isFull);
 * 定位过的学校和看过的引导页像老用户那样已存好. 不碰新版的会话.
 */
public class OldSession {

    /** 一个资料完整的用户 (密码 123456): schoolId 学校, skills 技能ID, conditionId 状态; 返回 userId */
    public static int user(String phone, String name, int schoolId, String skills, int conditionId) {
        Store s = BackendServer.store();
        // Uses the same hash that signIn(int) sends, so any user made here can log in.
        int id = s.addUser(phone, DigestUtils.md5Hex("123456"), name);
        JSONObject u = s.users.get(id);
        u.put("headPic", "/upload/head_" + id + ".jpg");
        u.put("sex", "0");
        u.put("schoolId", schoolId);
        u.put("major", "计算机");
        u.put("grade", "大二");
        u.put("conditionId", conditionId);
        u.put("skills", skills);
        u.put("description", "想找合伙人");
        return id;
    }

    /** 种一个北京大学的用户并登录; 返回 userId */
    public static int signIn(String phone, String name) {
        return signIn(user(phone, name, 1, "", 2));
    }

    /** 后台替身里的 userId 登录; 返回 userId */
    public static int signIn(int id) {
        // The phone is read back from the store, so id must already exist there.
        String phone = BackendServer.store().users.get(id).getString("phone");
        // The reply carries tokens under result and the profile under detail.
        JSONObject reply = JSON.parseObject(post("user_login.do", "name=" + phone + "&password=" + DigestUtils.md5Hex("123456")));
        JSONObject result = reply.getJSONObject("result");
        JSONObject d = reply.getJSONObject("detail");
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("firststart", 0).edit().putString("firststart", "北京大学").commit();
        app.getSharedPreferences("userGuide", 0).edit().putInt("guide", 0).commit();
        app.getSharedPreferences("personalGuide", 0).edit().putInt("personalGuide", 0).commit();
        // The password is stored as its md5 hash. home later reads token back from this file.
        app.getSharedPreferences("admin_sp", 0).edit().putString("userId", String.valueOf(id))
                .putString("phone", phone).putString("password", DigestUtils.md5Hex("123456"))
                .putString("token", result.getString("token")).putString("myToken", result.getString("myToken"))
                .commit();
        Const.myToken = result.getString("myToken");
        // getIntValue gives 0 when IS_FULL is absent.
        Const.isFull = d.getIntValue("IS_FULL");
        // deliverNotices parses this id later, so signIn must run before it.
        Config.setUserId(String.valueOf(id));
        // 0密码,1姓名,2学校,3年级,4专业,5职业,6爱好,7个人介绍,8头像,9手机,10性别,11完善度,12能力,13状态,14等级
        new UserDAO(app).saveAll(String.valueOf(id), new String[]{"123456", d.getString("NAME"),
                d.getString("SCHOOL_NAME"), d.getString("GRADE"), d.getString("MAJOR"), d.getString("PROFESSION"),
                d.getString("HOBBY"), d.getString("DESCRIPTION"), d.getString("PIC_URL"), phone, d.getString("SEX"),
                d.getString("IS_FULL"), d.getString("ABILITY"), d.getString("SITUATION"), d.getString("LEVEL_GRADE")});
        return id;
    }

    /** 登录后打开首页的 intent (LoginActivity 带的 extras: userId, 聊天 token) */
    public static Intent home(int userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("userId", String.valueOf(userId));
        // The token signIn saved, or null if no sign-in has run.
        intent.putExtra("token", RuntimeEnvironment.getApplication().getSharedPreferences("admin_sp", 0)
                .getString("token", null));
        return intent;
    }

    /** 别人 (或新版) 发的一个在架项目 */
    public static int project(int userId, String title, String school, String profession, String type) {
        Store s = BackendServer.store();
        int id = s.addProject(userId, title, 1);
        JSONObject p = s.projects.get(id);
        p.put("schoolName", school);
        p.put("schoolId", 0);
        p.put("profession", profession);
        p.put("type", type);
        p.put("words", title + "的需求");
        // Adding id keeps checkTime distinct and increasing for projects created within the same
        // millisecond.
        p.put("checkTime", System.currentTimeMillis() + id);
        return id;
    }

    /** 项目的一张图片 (后台替身里的文件 fileId) */
    public static void picture(int projectId, int fileId) {
        JSONObject file = new JSONObject();
        file.put("id", fileId);
        file.put("url", "/upload/" + fileId + ".jpg");
        file.put("url_s", "/upload/" + fileId + "_s.jpg");
        file.put("bytes", new byte[]{1});
        BackendServer.store().files.put(fileId, file);
        // imgIds is overwritten, so a project keeps only the last picture set through this method.
        BackendServer.store().projects.get(projectId).put("imgIds", String.valueOf(fileId));
    }

    /** userId 在 schoolName 发的一条八卦 */
    public static int gossip(int userId, String schoolName, String content) {
        Store s = BackendServer.store();
        JSONObject g = new JSONObject();
        // Ids follow the map size from 100 up. With 3 gossips stored, the next id is 103, provided
        // entries were only added this way.
        int id = s.gossips.size() + 100;
        g.put("id", id);
        g.put("userId", userId);
        g.put("schoolName", schoolName);
        g.put("content", content);
        g.put("publishTime", System.currentTimeMillis());
        s.gossips.put(id, g);
        return id;
    }

    /** 像首页那样用登录时的聊天 token 连上融云 (收到的通知交给 ConnectUtil 的监听器) */
    public static void connectRong() {
        ConnectUtil.connectRongCloud(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getSharedPreferences("admin_sp", 0).getString("token", null),
                new Handler(Looper.getMainLooper()));
    }

    /** 宿主端替融云服务器: 把后台替身写给登录用户、还没交的融云通知 (系统消息) 交给设备 */
    public static void deliverNotices() {
        // Needs Config's user id set, or parseInt fails. Each notice goes into the SYSTEM
        // conversation as sent by its sourceUserId.
        for (JSONObject n : BackendServer.store().takeRongNotices(Integer.parseInt(Config.getUserId()))) {
            ContactNotificationMessage m = ContactNotificationMessage.obtain(n.getString("operation"),
                    n.getString("sourceUserId"), n.getString("targetUserId"), n.getString("message"));
            m.setExtra(n.getString("extra"));
            RongIMClient.getInstance().deliverMessage(Conversation.ConversationType.SYSTEM, n.getString("sourceUserId"), m);
        }
    }

    /** 宿主端给百度替身的位置和地点: 人在北京大学; 5 公里内有北京大学、清华大学和一所中学, 复旦大学在上海 */
    public static void inBeijing() {
        BDLocation here = new BDLocation();
        here.setLatitude(39.9929);
        here.setLongitude(116.3106);
        here.setLocType(61);
        LocationClient.setHostLocation(here);
        PoiSearch.setHostPois(Arrays.asList(poi("北京大学", 39.9929, 116.3106), poi("清华大学", 40.0003, 116.3264),
                poi("人大附中", 39.9697, 116.3183), poi("复旦大学", 31.2989, 121.5015)));
    }

    /** 宿主端收回位置和地点 */
    public static void noPlaces() {
        // null clears both host values.
        LocationClient.setHostLocation(null);
        PoiSearch.setHostPois(null);
    }

    private static PoiInfo poi(String name, double lat, double lng) {
        PoiInfo p = new PoiInfo();
        p.name = name;
        p.uid = name;
        p.location = new LatLng(lat, lng);
        return p;
    }

    /** 在学校输入框里打几个字, 点下拉出来的第一所学校 */
    public static void choose(AppRunner app, AutoCompleteTextView box, String typed) {
        box.requestFocus();
        box.setText(typed);
        // Settling lets filtering and any replies finish before the drop-down is shown.
        app.settle(200);
        box.showDropDown();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Item 0 is clicked with a freshly built row view and id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        app.settle(100);
    }

    /**
     * 让主线程跑 (含网络回调), 直到有界面被打开, 取走它的 Intent 而不打开它 (至多等 millis 毫秒, 没有时为 null).
     * 用来看一个界面 (如 MainActivity) 被怎样打开, 而不跑它.
     */
    public static Intent nextStarted(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Unlike settle, the intent is removed from the started queue without being launched, and
        // an intent with no component still counts.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    /** 向旧版接口发一个表单 POST, 返回回复的正文 (JSON 或纯文本) */
    public static String post(String path, String form) {
        // path is appended to Config.preUrl after a slash.
        return AppRunner.post(Config.preUrl + "/" + path, form);
    }
}
