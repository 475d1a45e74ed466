/*
 * Builds the four requests of the favourites screen: favourite projects, favourite users and
 * favourite articles, each paged by pageNum, plus a count summary. Every method checks
 * connectivity first, then sends userId (and pageNum where there is one) through HttpUtil.request,
 * and the given callback receives the response.
 */
package cn.dravelio.partner.activity.collection.net;

import android.content.Context;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.utils.HttpUtil;

import org.xutils.http.RequestParams;

/**
 * 收藏模块Http请求
 */
public class CollectionHttp {

    /**
     * 获取我的收藏 项目
     * @param userId
     * @param pageNum
     * @param context
     * @param callback
     */
    public void getCollectionProject(String userId, String pageNum, Context context, BaseCallback callback){
        // When there is no network, only a toast is shown and the callback receives no other call,
        // so any loading state the caller has set stays as it is.
        boolean is = HttpUtil.isNetworkAvailable(context);
        if(!is){
            callback.showToast("请检查网络连接！");
        }else{
            String preUserId = HttpUtil.checkNull(userId);
            String prePageNum = HttpUtil.checkNull(pageNum);
            RequestParams params = new RequestParams("http://www.app-host.example/partner-web/user/projectCollects.app");
            // 15 * 1000 ms gives a 15 second connection timeout.
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", preUserId);
            params.addParameter("pageNum", prePageNum);
            HttpUtil.request(params,callback);
        }
    }

    /**
     * 获取我的收藏 创客
     * @param userId
     * @param pageNum
     * @param context
     * @param callback
     */
    public void getCollectionPartner(String userId, String pageNum, Context context, BaseCallback callback){
        boolean is = HttpUtil.isNetworkAvailable(context);
        if(!is){
            callback.showToast("请检查网络连接！");
        }else{
            String preUserId = HttpUtil.checkNull(userId);
            String prePageNum = HttpUtil.checkNull(pageNum);
            // Same parameters as the project query; only the endpoint differs, so the server
            // decides which kind of favourite comes back.
            RequestParams params = new RequestParams("http://www.app-host.example/partner-web/user/userCollects.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", preUserId);
            params.addParameter("pageNum", prePageNum);
            HttpUtil.request(params,callback);
        }
    }

    /**
     * 获取我的收藏 创业资讯
     * @param userId
     * @param pageNum
     * @param context
     * @param callback
     */
    public void getCollectionEntrepreneurship(String userId, String pageNum, Context context, BaseCallback callback){
        boolean is = HttpUtil.isNetworkAvailable(context);
        if(!is){
            callback.showToast("请检查网络连接！");
        }else{
            String preUserId = HttpUtil.checkNull(userId);
            String prePageNum = HttpUtil.checkNull(pageNum);
            // Articles have their own endpoint, and the page parameter is sent the same way as for
            // projects and users.
            RequestParams params = new RequestParams("http://www.app-host.example/partner-web/user/articleCollects.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", preUserId);
            params.addParameter("pageNum", prePageNum);
            HttpUtil.request(params,callback);
        }
    }

    /**
     * 我的收藏统计
     * @param userId
     * @param context
     * @param callback
     */
    public void getCollectionCount(String userId, Context context, BaseCallback callback){
        boolean is = HttpUtil.isNetworkAvailable(context);
        if(!is){
            callback.showToast("请检查网络连接！");
        }else{
            String preUserId = HttpUtil.checkNull(userId);
            // Only userId is sent, because the totals take no paging.
            RequestParams params = new RequestParams("http://www.app-host.example/partner-web/user/collectCounts.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", preUserId);
            HttpUtil.request(params,callback);
        }
    }
}
