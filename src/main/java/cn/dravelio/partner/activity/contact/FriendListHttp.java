/*
 * Sends the two friend requests: the friend list for a user, and the removal of a friendship. Each
 * one checks connectivity first; when there is no network it shows a toast and calls onError with
 * a null throwable. Otherwise the server response goes to the supplied callback.
 */
package cn.dravelio.partner.activity.contact;

import android.content.Context;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.utils.HttpUtil;

import org.xutils.http.RequestParams;

/**
 * 好友列表Http请求
 */
public class FriendListHttp {

    /**
     * 查询好友列表
     * @param userId
     * @param context
     * @param callback
     */
    public void getFriendList(String userId, Context context, BaseCallback callback){
        boolean is = HttpUtil.isNetworkAvailable(context);
        if(!is){
            callback.showToast("请检查网络连接！");
            callback.onError(null,true);
        }else{
            String preUserId = HttpUtil.checkNull(userId);
            RequestParams params=new RequestParams("http://www.app-host.example/partner-web/partner/contacts.app");
            // 15 second connection timeout, as in the other request classes.
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", preUserId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * 删除好友关系
     * @param sourceId
     * @param targetId
     * @param context
     * @param callback
     */
    public void deleteFriend(String sourceId, String targetId, Context context, BaseCallback callback){
        boolean is = HttpUtil.isNetworkAvailable(context);
        if(!is){
            callback.showToast("请检查网络连接！");
            callback.onError(null,true);
        }else{
            // sourceId is the user doing the removal and targetId is the friend.
            // FriendListViewAdapter passes the logged-in user and the long-pressed friend in that
            // order.
            String preSourceId = HttpUtil.checkNull(sourceId);
            String preTargetId = HttpUtil.checkNull(targetId);
            RequestParams params=new RequestParams("http://www.app-host.example/partner-web/partner/deleteFriend.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("sourceId", preSourceId);
            params.addParameter("targetId", preTargetId);
            HttpUtil.request(params, callback);
        }
    }
}
