/*
 * Sends the profile-editing requests: uploading an avatar, changing single profile fields,
 * fetching popular labels, and adding, deleting, updating and listing experience entries. Every
 * field update posts to the same update.app endpoint with userId plus exactly one field parameter.
 * Changing several fields therefore takes several separate requests, one per method call. Each
 * method checks connectivity first and, when offline, shows a toast through the BaseCallback; only
 * updateSchool also calls onError. Otherwise it builds xUtils RequestParams and runs them through
 * HttpUtil.request, which reports to the same callback.
 */
package cn.dravelio.partner.activity.partner.net;

import android.content.Context;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.utils.HttpUtil;

import java.io.File;

import org.xutils.http.RequestParams;

/**
 * 伙伴编辑
 */
public class PartnerEditHttp {
    /**
     * Sends image as the body part "attach" along with userId. No connect timeout is set here, so
     * the library default applies rather than the 15 seconds used elsewhere in this class.
     */
    public void uploadHeader(File image, String userId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            userId = HttpUtil.checkNull(userId);
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/user/uploadPic.app");
            params.addBodyParameter("attach", image);
            params.addParameter("userId", userId);
            HttpUtil.request(params, callback);
        }
    }


    /**
     * Sends only name and userId to update.app. Other profile fields are not part of this request,
     * so a separate call is needed for each of them.
     */
    public void updateName(String newName, String userId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            newName = HttpUtil.checkNull(newName);
            userId = HttpUtil.checkNull(userId);
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/user/update.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("name", newName);
            params.addParameter("userId", userId);
            HttpUtil.request(params, callback);
        }
    }

    public void updateSchool(String schoolId, String userId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            // The offline case also calls onError with a null throwable and false, so the caller's
            // error path runs even though no request was sent.
            callback.onError(null, false);
        } else {
            schoolId = HttpUtil.checkNull(schoolId);
            userId = HttpUtil.checkNull(userId);
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/user/update.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("schoolId", schoolId);
            params.addParameter("userId", userId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * skillIds is a single string sent after checkNull. If several skills are to be sent, the
     * caller must combine them into this one string first.
     */
    public void updateSkill(String skillIds, String userId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            skillIds = HttpUtil.checkNull(skillIds);
            userId = HttpUtil.checkNull(userId);
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/user/update.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("skillIds", skillIds);
            params.addParameter("userId", userId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * The int cid is sent under the parameter name conditionId, alongside userId.
     */
    public void updateState(int cid, String userId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            userId = HttpUtil.checkNull(userId);
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/user/update.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("conditionId", cid);
            params.addParameter("userId", userId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * gender is sent as an int under the parameter name sex.
     */
    public void updateGender(int gender, String userId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            userId = HttpUtil.checkNull(userId);
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/user/update.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("sex", gender);
            params.addParameter("userId", userId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * grade is added to the request under the name grade, and only userId goes through checkNull
     * here.
     */
    public void updateGrade(String grade, String userId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            userId = HttpUtil.checkNull(userId);
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/user/update.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("grade", grade);
            params.addParameter("userId", userId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * major is added under the name major, with userId passed through checkNull, on the same
     * update.app endpoint as the other field updates.
     */
    public void updateMajor(String major, String userId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            userId = HttpUtil.checkNull(userId);
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/user/update.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("major", major);
            params.addParameter("userId", userId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * Fetches the label list from label/list.app. The request carries no parameters besides the
     * connect timeout, so the result does not depend on the user.
     */
    public void getHotLabel(Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/label/list.app");
            params.setConnectTimeout(15 * 1000);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * Sends label as one string with userId. Any list of labels has to be combined into this
     * string by the caller.
     */
    public void updateLabel(String label, String userId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            userId = HttpUtil.checkNull(userId);
            label = HttpUtil.checkNull(label);
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/user/update.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("label", label);
            params.addParameter("userId", userId);
            HttpUtil.request(params, callback);
        }
    }

    public void updateDescription(String description, String userId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {

            description = HttpUtil.checkNull(description);
            userId = HttpUtil.checkNull(userId);
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/user/update.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("description", description);
            params.addParameter("userId", userId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * Creates an experience entry. All six strings pass through checkNull; startTime and endTime
     * are sent as strings in whatever format the caller provides.
     */
    public void addExperience(String userId, String startTime, String endTime, String title, String agency, String description, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            userId = HttpUtil.checkNull(userId);
            startTime = HttpUtil.checkNull(startTime);
            endTime = HttpUtil.checkNull(endTime);
            title = HttpUtil.checkNull(title);
            agency = HttpUtil.checkNull(agency);
            description = HttpUtil.checkNull(description);

            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/user/addExperience.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", userId);
            params.addParameter("startTime", startTime);
            params.addParameter("endTime", endTime);
            params.addParameter("title", title);
            params.addParameter("agency", agency);
            params.addParameter("description", description);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * Deletes the entry experienceId for userId through deleteExperience.app.
     */
    public void deleteExperience(String experienceId, String userId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            experienceId = HttpUtil.checkNull(experienceId);
            userId = HttpUtil.checkNull(userId);

            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/user/deleteExperience.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("experienceId", experienceId);
            params.addParameter("userId", userId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * The argument order differs from addExperience: here it is id, userId, title, startTime,
     * endTime, description, agency. A call that copies addExperience's positions, such as (userId,
     * startTime, endTime, title, ...), would send startTime as userId and shift every other field.
     * The server parameters themselves are set by name below.
     */
    public void updateExperience(String id, String userId, String title, String startTime, String endTime, String description, String agency, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            id = HttpUtil.checkNull(id);
            userId = HttpUtil.checkNull(userId);
            startTime = HttpUtil.checkNull(startTime);
            endTime = HttpUtil.checkNull(endTime);
            title = HttpUtil.checkNull(title);
            agency = HttpUtil.checkNull(agency);
            description = HttpUtil.checkNull(description);

            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/user/updateExperience.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("id", id);
            params.addParameter("userId", userId);
            params.addParameter("title", title);
            params.addParameter("startTime", startTime);
            params.addParameter("endTime", endTime);
            params.addParameter("description", description);
            params.addParameter("agency", agency);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * Lists the experience entries for userId; the result arrives only through the callback.
     */
    public void listExperience(String userId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            userId = HttpUtil.checkNull(userId);
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/user/listExperience.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", userId);
            HttpUtil.request(params, callback);
        }
    }
}
