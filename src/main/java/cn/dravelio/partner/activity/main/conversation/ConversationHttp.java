/*
 * Wraps the chat-related server calls used by the conversation screens: event details for a user,
 * joining a group, checking group membership, removing a user from a group and listing a group's
 * users. Each of the five methods follows the same path. It first checks connectivity through the
 * supplied Context. If there is no connection, it reports to the callback and sends nothing.
 * Otherwise it puts the ids into xUtils RequestParams and hands them to HttpUtil.request together
 * with the same BaseCallback. No state is kept between calls, so a fresh instance per request
 * works, as the fragment does.
 */
package cn.dravelio.partner.activity.main.conversation;

import android.content.Context;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.utils.HttpUtil;

import org.xutils.http.RequestParams;

/**
 * @Description: 消息页面Http
 */

public class ConversationHttp {

    /**
     * 活动页面详情
     *
     * @param userId
     * @param context
     * @param callback
     */
    public void getActivityDetail(String userId, Context context, final BaseCallback callback) {
        // With no network the request is never built: the callback gets a toast and then onError
        // with a null first argument and true, so callers go through their normal error path when
        // offline.
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            callback.onError(null, true);
        } else {
            String userIds = HttpUtil.checkNull(userId);
            RequestParams params = new RequestParams("http://www.server.example/partner-web/chat/eventDetails.app");
            params.addParameter("userId", userIds);
            // The result reaches the caller only through the callback; this method returns
            // nothing.
            HttpUtil.request(params, callback);
        }
    }

    /**
     * 报名活动
     *
     * @param userId   用户id
     * @param groupId  群id
     * @param context
     * @param callback
     */
    public void groupApply(String userId, String groupId, Context context, final BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            callback.onError(null, true);
        } else {
            String userIds = HttpUtil.checkNull(userId);
            String groupIds = HttpUtil.checkNull(groupId);
            // Joining follows the same offline handling and parameter steps as the event-details
            // call, with the group id sent alongside the user id.
            RequestParams params = new RequestParams("http://www.server.example/partner-web/chat/groupApply.app");
            params.addParameter("userId", userIds);
            params.addParameter("groupId", groupIds);
            HttpUtil.request(params, callback);
        }
    }


    /**
     * 判断是不是群成员
     *
     * @param userId   用户id
     * @param groupId  群id
     * @param context
     * @param callback
     */
    public void getInGroup(String userId, String groupId, Context context, final BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            callback.onError(null, true);
        } else {
            String userIds = HttpUtil.checkNull(userId);
            String groupIds = HttpUtil.checkNull(groupId);
            // The fragment's event entry calls this on every tap and branches on the result code
            // it parses from the response.
            RequestParams params = new RequestParams("http://www.server.example/partner-web/chat/inGroup.app");
            params.addParameter("userId", userIds);
            params.addParameter("groupId", groupIds);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * 删除群成员
     *
     * @param userId   用户id
     * @param groupId  群id
     * @param context
     * @param callback
     */
    public void deleteUserFromGroup(String userId, String groupId, Context context, final BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            callback.onError(null, true);
        } else {
            String userIds = HttpUtil.checkNull(userId);
            String groupIds = HttpUtil.checkNull(groupId);
            RequestParams params = new RequestParams("http://www.server.example/partner-web/chat/deleteUserFromGroup.app");
            params.addParameter("userId", userIds);
            params.addParameter("groupId", groupIds);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * 获取群成员
     *
     * @param groupId  群id
     * @param context
     * @param callback
     */
    public void getGroupUsers(String groupId, Context context, final BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            callback.onError(null, true);
        } else {
            String groupIds = HttpUtil.checkNull(groupId);
            // Only the group id is sent; listing members needs no user id.
            RequestParams params = new RequestParams("http://www.server.example/partner-web/chat/users.app");
            params.addParameter("groupId", groupIds);
            HttpUtil.request(params, callback);
        }
    }
}
