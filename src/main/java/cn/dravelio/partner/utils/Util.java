/*
 * Collects static helpers used by pages: device identity as JSON, screen width and version name,
 * keyboard hiding through ViewUtil, tab icons, a filter query string, time arithmetic and
 * formatting, network image loading through ConnectUtil, and resolving an image Uri to a file
 * path. The methods share no state, and each one that needs an Activity or Context takes it as an
 * argument.
 */
package cn.dravelio.partner.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 旧版页面的通用工具
 */
public class Util {

    /**
     * 设备信息（设备ID、型号），JSON文本
     *
     * @param context
     * @return 出错时为null
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            // A JSONException from put leads to the null return below.
            json.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            json.put("model", Build.MODEL);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 屏幕宽度（像素）
     *
     * @param activity
     * @return
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 隐藏软键盘
     *
     * @param context 所在的Activity
     */
    public static void hide(Context context) {
        // Contexts that are not an Activity are ignored without error, since hideKeyboard needs an
        // Activity's focused view.
        if (context instanceof Activity) {
            ViewUtil.hideKeyboard((Activity) context);
        }
    }

    /**
     * 底部四个模块的图标
     */
    public static void setModelBackground(ImageView main, ImageView project, ImageView friendship,
                                          ImageView personal, int mainRes, int projectRes,
                                          int friendshipRes, int personalRes) {
        // Each tab shows whatever resource the caller passes, so the caller marks the selected tab
        // by choosing these ids.
        main.setImageResource(mainRes);
        project.setImageResource(projectRes);
        friendship.setImageResource(friendshipRes);
        personal.setImageResource(personalRes);
    }

    /**
     * 项目列表的筛选参数（Config.PROJECTLIST 之后的查询串）<br/>
     * 类型：全部=不限，个人=0，团队=1（与发布项目的type相同）；领域为"领域"时不限
     *
     * @param type       全部/个人/团队 (找合伙人页为学校名)
     * @param school     学校名称，空为不限
     * @param profession 领域
     * @return 以"?"开头的查询串
     */
    public static String selectUrl(String type, String school, String profession) {
        // An empty value means no type filter. Example: selectUrl("个人", "", "领域") gives
        // "?userId=<id>&schoolName=&type=0&profession=".
        String typeValue = "";
        // type and profession must be non-null because equals is called on them, and school must
        // be non-null for URLEncoder.
        if (type.equals("个人")) {
            typeValue = "0";
        } else if (type.equals("团队")) {
            typeValue = "1";
        } else if (!type.equals("全部")) {
            // 找合伙人页 (main.SearchPartnerActivity) 传的是 (学校, 技能, 状态): 学校名原样放在 type
            typeValue = type;
        }
        String professionValue = profession.equals("领域") ? "" : profession;
        try {
            // Each value is percent-encoded as UTF-8 so Chinese names survive in the URL. The
            // value from Config.getUserId is appended without encoding.
            return "?userId=" + Config.getUserId()
                    + "&schoolName=" + URLEncoder.encode(school, "utf-8")
                    + "&type=" + URLEncoder.encode(typeValue, "utf-8")
                    + "&profession=" + URLEncoder.encode(professionValue, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The empty string is returned only if UTF-8 is reported unsupported.
        return "";
    }

    /**
     * 两个时间（毫秒）相差的天数，end晚于start时为正
     *
     * @param start
     * @param end
     * @return
     */
    public static long getDaySub(long start, long end) {
        // Integer division truncates toward zero. Times 36 hours apart give 1, and the same gap
        // with start after end gives -1.
        return (end - start) / (1000L * 60 * 60 * 24);
    }

    /**
     * 当前时间，yyyy-MM-dd HH:mm:ss，可按文本排序
     *
     * @return
     */
    public static String getTime() {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. The
        // default time zone and locale apply.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * 时间（毫秒）的时:分
     *
     * @param time
     * @return
     */
    public static String getTimeShort(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(time));
    }

    /**
     * 版本名称
     *
     * @param context
     * @return
     * @throws Exception 取不到包信息时
     */
    public static String getVersionName(Context context) throws Exception {
        // Flag 0 asks for no extra package details; NameNotFoundException propagates to the
        // caller.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * 从网络地址读取图片，失败时为null
     *
     * @param url
     * @return
     */
    public static Bitmap returnBitMap(String url) {
        return ConnectUtil.getNetWorkBitmap(url);
    }

    /**
     * 图片Uri对应的本地文件路径
     *
     * @param activity
     * @param uri      file:// 或 content://
     * @return 找不到时为null
     */
    public static String getImageAbsolutePath(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Other URIs are queried for the DATA column and only the first row is read. A null cursor
        // or an empty result leaves path null.
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
