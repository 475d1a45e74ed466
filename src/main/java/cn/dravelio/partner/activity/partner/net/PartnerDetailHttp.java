/*
 * Sends the requests for the partner detail page: it loads a user's profile and replies, likes,
 * collects and uncollects a source, posts and deletes replies, and sends friend requests. Each
 * method first checks connectivity with HttpUtil.isNetworkAvailable and, when offline, shows a
 * toast through the callback. Otherwise it passes its string arguments through HttpUtil.checkNull
 * and builds xUtils RequestParams for one endpoint with a 15-second connect timeout.
 * HttpUtil.request then sends them and reports to the same BaseCallback. The class holds no
 * fields, so each call is independent of the others.
 */
package cn.dravelio.partner.activity.partner.net;

import android.content.Context;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.utils.HttpUtil;

import org.xutils.http.RequestParams;

/**
 * 伙伴详情
 */
public class PartnerDetailHttp {

    /**
     * 获取伙伴详细资料
     *
     * @param selfId   自己的id
     * @param userId   目标id
     * @param callback 回调
     */
    public void getPersonalDetail(String selfId, String userId, Context context, BaseCallback callback) {
        // When offline, only a toast is shown and no callback error path runs; the caller receives
        // no further result for this call.
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            selfId = HttpUtil.checkNull(selfId);
            userId = HttpUtil.checkNull(userId);
            // selfId is the viewer and userId is the profile being opened; both go out as ordinary
            // request parameters.
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/user/details.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("selfId", selfId);
            params.addParameter("userId", userId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * Requests the reply list for userId from listReply.app, sending lastReplyId with it; the
     * caller supplies lastReplyId on every call.
     */
    public void getPersonalComment(String userId, String lastReplyId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            userId = HttpUtil.checkNull(userId);
            lastReplyId = HttpUtil.checkNull(lastReplyId);
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/partner/listReply.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", userId);
            params.addParameter("lastReplyId", lastReplyId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * Sends userId and sourceId to agree.app. collect and unCollect below have the same parameters
     * and differ only in endpoint.
     */
    public void like(String userId, String sourceId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            userId = HttpUtil.checkNull(userId);
            sourceId = HttpUtil.checkNull(sourceId);
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/partner/agree.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", userId);
            params.addParameter("sourceId", sourceId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * Collecting and uncollecting use separate endpoints, so a toggle in the UI must choose
     * between this method and unCollect itself.
     */
    public void collect(String userId, String sourceId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            userId = HttpUtil.checkNull(userId);
            sourceId = HttpUtil.checkNull(sourceId);
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/partner/collect.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", userId);
            params.addParameter("sourceId", sourceId);
            HttpUtil.request(params, callback);
        }
    }

    public void unCollect(String userId, String sourceId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            userId = HttpUtil.checkNull(userId);
            sourceId = HttpUtil.checkNull(sourceId);
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/partner/uncollect.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", userId);
            params.addParameter("sourceId", sourceId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * Posts a reply. It checks content only after the connectivity check and checkNull, so an
     * offline call shows the network toast even when content is empty.
     */
    public void comment(String sourceId, String targetId, String content, String userId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            sourceId = HttpUtil.checkNull(sourceId);
            targetId = HttpUtil.checkNull(targetId);
            content = HttpUtil.checkNull(content);
            userId = HttpUtil.checkNull(userId);
            // A targetId that HttpUtil.StringToInt turns into a number below 1 is sent as an empty
            // string instead of its original text.
            if (HttpUtil.StringToInt(targetId) < 1) {
                targetId = "";
            }
            // Empty content stops here with a toast and sends nothing; onError is not called in
            // this case.
            if (content.length() < 1) {
                callback.showToast("内容不能为空！");
            } else {
                RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/partner/reply.app");
                params.setConnectTimeout(15 * 1000);
                params.addParameter("sourceId", sourceId);
                params.addParameter("targetId", targetId);
                params.addParameter("content", content);
                params.addParameter("userId", userId);
                HttpUtil.request(params, callback);
            }
        }
    }

    /**
     * Sends userId and replyId to deleteReply.app to remove that reply.
     */
    public void cancelComment(String userId, String replyId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            userId = HttpUtil.checkNull(userId);
            replyId = HttpUtil.checkNull(replyId);
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/partner/deleteReply.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", userId);
            params.addParameter("replyId", replyId);
            HttpUtil.request(params, callback);
        }
    }

    public void addFriend(String sourceId, String targetId, String content, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            // Besides the toast, the offline case calls onError with a null throwable and true, so
            // the caller's error handling runs even though no request was made. The other methods
            // in this class only toast.
            callback.onError(null, true);
        } else {
            sourceId = HttpUtil.checkNull(sourceId);
            targetId = HttpUtil.checkNull(targetId);
            content = HttpUtil.checkNull(content);
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/partner/addFriendRequest.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("sourceId", sourceId);
            params.addParameter("targetId", targetId);
            params.addParameter("content", content);
            HttpUtil.request(params, callback);
        }
    }


}
