/*
 * Wraps two friend-list server calls. Each method first checks the network, and if it is
 * unavailable it shows a toast through the callback and calls onError(null, true) without sending
 * anything. Otherwise it builds RequestParams with a 15-second connect timeout and hands them to
 * HttpUtil.request with the same callback, which receives the reply.
 */
package cn.dravelio.partner.activity.contact.net;

import android.content.Context;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.utils.HttpUtil;

import org.xutils.http.RequestParams;

/**
 * FriendListHttp 好友列表相关接口
 */

public class FriendListHttp {

    //获取好友列表
    public void getFriendList(String userId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            callback.onError(null, true);
        } else {
            String userIdStr = HttpUtil.checkNull(userId);
            // The only parameter is the user whose contacts are requested.
            RequestParams params = new RequestParams("http://app.example/partner-web/partner/contacts.app");
            params.setConnectTimeout(15000);
            params.addParameter("userId", userIdStr);
            HttpUtil.request(params, callback);
        }
    }

    //删除好友
    public void deleteFriend(String sourceId, String targetId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            callback.onError(null, true);
        } else {
            String sourceIdStr = HttpUtil.checkNull(sourceId);
            String targetIdStr = HttpUtil.checkNull(targetId);
            // The adapter passes the logged-in user as sourceId and the friend to remove as
            // targetId.
            RequestParams params = new RequestParams("http://app.example/partner-web/partner/deleteFriend.app");
            params.setConnectTimeout(15000);
            params.addParameter("sourceId", sourceIdStr);
            params.addParameter("targetId", targetIdStr);
            HttpUtil.request(params, callback);
        }
    }

}
