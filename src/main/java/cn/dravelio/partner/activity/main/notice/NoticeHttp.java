/*
 * Sends two accept requests to the server: accepting a friend request and accepting a team
 * invitation. Each method checks connectivity first and, when offline, reports through the
 * callback with a toast and onError(null, true) without sending anything. When online, both ids go
 * through HttpUtil.checkNull and are added as request parameters with a 15-second connect timeout.
 * HttpUtil.request then sends the request and delivers the result to the same callback.
 */
package cn.dravelio.partner.activity.main.notice;

import android.content.Context;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.utils.HttpUtil;

import org.xutils.http.RequestParams;

public class NoticeHttp {


    /**
     * sourceId is the accepting user and targetId the requester, as the friend list adapter calls
     * it.
     */
    public void agreeAddFriend(String sourceId, String targetId, final Context context, final BaseCallback callback) {

        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            callback.onError(null, true);
            return;
        } else {
            sourceId = HttpUtil.checkNull(sourceId);
            targetId = HttpUtil.checkNull(targetId);
            RequestParams params = new RequestParams("http://www.partner.example/partner-web/partner/agreeFriendRequest.app");
            params.setConnectTimeout(15 * 1000);

            params.addParameter("sourceId", sourceId);
            params.addParameter("targetId", targetId);
            HttpUtil.request(params, callback);
        }
    }


    public void agreeAddTeam(String userId, String teamId, final Context context, final BaseCallback callback) {

        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            callback.onError(null, true);
            return;
        } else {
            userId = HttpUtil.checkNull(userId);
            teamId = HttpUtil.checkNull(teamId);
            RequestParams params = new RequestParams("http://www.partner.example/partner-web/team/agreeInvate.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", userId);
            params.addParameter("teamId", teamId);
            HttpUtil.request(params, callback);
        }
    }
}
