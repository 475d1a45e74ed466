package cn.dravelio.partner.activity.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Const;

/** 旧版界面的测试数据: 后台替身里的用户, 和旧版登录存下的会话 */
public class OldSeed {

    /** 一个资料完整的用户: schoolId 学校, skills 技能ID, conditionId 状态; 返回 userId */
    public static int user(String phone, String name, int schoolId, String skills, int conditionId) {
        Store s = BackendServer.store();
        int id = s.addUser(phone, "e10adc3949ba59abbe56e057f20f883e", name);
        JSONObject u = s.users.get(id);
        u.put("headPic", "/upload/head_" + id + ".jpg");
        u.put("sex", "0");
        u.put("schoolId", schoolId);
        u.put("major", "计算机");
        u.put("grade", "2015");
        u.put("conditionId", conditionId);
        u.put("skills", skills);
        u.put("description", "想找合伙人");
        u.put("token", "token" + id);
        return id;
    }

    /** 像旧版登录那样存下会话: admin_sp 的 userId、token、myToken, 本地的用户资料 (UserDAO), Config.userId 和完善度 */
    public static void signIn(int userId) {
        JSONObject u = BackendServer.store().users.get(userId);
        new UserDAO(RuntimeEnvironment.getApplication()).saveAll(String.valueOf(userId), new String[]{
                u.getString("password"), u.getString("name"), "", "2015", "计算机", "", "", "想找合伙人", "",
                u.getString("phone"), "0", "8", "", "", "1"});
        Const.isFull = 8;
        RuntimeEnvironment.getApplication().getSharedPreferences("admin_sp", Context.MODE_PRIVATE).edit()
                .putString("userId", String.valueOf(userId))
                .putString("token", BackendServer.store().users.get(userId).getString("token"))
                .putString("myToken", "myToken" + userId).commit();
        Config.setUserId(String.valueOf(userId));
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
        LocationClient.setHostLocation(null);
        PoiSearch.setHostPois(null);
    }

    /** 在学校输入框里打几个字, 点下拉出来的第一所学校 */
    public static void choose(AppRunner app, AutoCompleteTextView box, String typed) {
        box.requestFocus();
        box.setText(typed);
        app.settle(200);
        box.showDropDown();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        app.settle(100);
    }

    private static PoiInfo poi(String name, double lat, double lng) {
        PoiInfo p = new PoiInfo();
        p.name = name;
        p.uid = name;
        p.location = new LatLng(lat, lng);
        return p;
    }
}
