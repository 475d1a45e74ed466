/*
 * Sends four kinds of requests to the partner server: feedback, a version check by version code, a
 * version-name report tied to a user id, and a password change. Each request method first checks
 * the network. With no network it shows a toast, calls cb.onError(null, true) and sends nothing.
 * Otherwise it passes the string inputs through HttpUtil.checkNull, builds xUtils RequestParams
 * with a 15-second connect timeout, and hands them to HttpUtil.request, which reports the result
 * to the same callback. getVersionCode and getVersionName read the installed package's info and
 * supply the two version requests.
 */
package cn.dravelio.partner.activity.setting.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.utils.HttpUtil;

import org.xutils.http.RequestParams;

public class FeedbackHttp {
    public FeedbackHttp() {
    }

    /**
     * The four inputs become the form fields userId, type, content and contact, in that order.
     */
    public void feedback(String userId, String type, String content, String contact, Context context, BaseCallback cb) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            cb.showToast("请检查网络连接！");
            cb.onError(null, true);
        } else {
            String uid = HttpUtil.checkNull(userId);
            String mType = HttpUtil.checkNull(type);
            String mContent = HttpUtil.checkNull(content);
            String mContact = HttpUtil.checkNull(contact);

            String url = "http://www.partner.example/partner-web/feedback/add.app";
            RequestParams params = new RequestParams(url);
            // The timeout is in milliseconds, so 15000 allows 15 seconds to connect; every request
            // in this class uses the same value.
            params.setConnectTimeout(15000);
            params.addParameter("userId", uid);
            params.addParameter("type", mType);
            params.addParameter("content", mContent);
            params.addParameter("contact", mContact);
            HttpUtil.request(params, cb);
        }
    }

    public void updateVersion(Context context, BaseCallback cb) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            cb.showToast("请检查网络连接！");
            cb.onError(null, true);
        } else {
            int versionCode = getVersionCode(context);
            // getVersionCode returns 0 when the package lookup fails, so a code below 1 stops the
            // check before any request is made.
            if (versionCode < 1) {
                cb.showToast("更新出现严重问题！！！请去应用商店重新下载!");
                cb.onError(null, true);
            } else {
                String url = "http://www.partner.example/partner-web/commons/checkVersion.app";
                RequestParams params = new RequestParams(url);
                params.setConnectTimeout(15000);
                // The int is sent as a string parameter; for example, version code 12 becomes
                // "12".
                params.addParameter("versionCode", versionCode + "");
                HttpUtil.request(params, cb);
            }
        }
    }

    public void updateServerVersion(Context context, String userId, BaseCallback cb) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            cb.showToast("请检查网络连接！");
            cb.onError(null, true);
        } else {
            String versionName = getVersionName(context);
            // getVersionName returns an empty string when the package lookup fails. In that case
            // the request is skipped, and unlike the other failure paths no toast is shown.
            if (versionName.length() < 1) {
                cb.onError(null, true);
            } else {
                String id = HttpUtil.checkNull(userId);

                String url = "http://www.partner.example/partner-web/common/login.app";
                RequestParams params = new RequestParams(url);
                params.setConnectTimeout(15000);
                params.addParameter("userId", id);
                params.addParameter("versionName", versionName);
                HttpUtil.request(params, cb);
            }
        }
    }

    /**
     * Flag 0 asks getPackageInfo for the basic package info only. The method returns 0 if this
     * app's own package name cannot be found.
     */
    public int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * This works like getVersionCode, but the fallback value is the empty string that
     * updateServerVersion checks for.
     */
    public String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * The old and new passwords go as separate fields, oldPassword and password, together with
     * userId.
     */
    public void changePassword(String userId, String oldPassword, String password, Context context, BaseCallback cb) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            cb.showToast("请检查网络连接！");
            cb.onError(null, true);
        } else {
            String uid = HttpUtil.checkNull(userId);
            String oPassword = HttpUtil.checkNull(oldPassword);
            String nPassword = HttpUtil.checkNull(password);

            String url = "http://www.partner.example/partner-web/user/updatePwd.app";
            RequestParams params = new RequestParams(url);
            params.setConnectTimeout(15000);
            params.addParameter("userId", uid);
            params.addParameter("oldPassword", oPassword);
            params.addParameter("password", nPassword);
            HttpUtil.request(params, cb);
        }
    }
}
