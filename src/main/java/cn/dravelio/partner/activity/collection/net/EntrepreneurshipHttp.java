/*
 * Wraps the four server calls for articles: the paged list, marking an article as a favourite,
 * removing that mark, and fetching the detail. Each method checks connectivity, then sends userId
 * with either pageNum or articleId through HttpUtil.request and leaves result handling to the
 * callback. When there is no network, each method both shows a toast and calls onError, so callers
 * can also end a loading state on that path.
 */
package cn.dravelio.partner.activity.collection.net;

import android.content.Context;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.utils.HttpUtil;

import org.xutils.http.RequestParams;

/**
 * 创业资讯Http请求
 */
public class EntrepreneurshipHttp {

    /**
     * 获取创业资讯列表
     * @param userId
     * @param pageNum
     * @param context
     * @param callback
     */
    public void getEntrepreneurship(String userId, String pageNum, Context context, BaseCallback callback){
        boolean is = HttpUtil.isNetworkAvailable(context);
        if(!is){
            callback.showToast("请检查网络连接！");
            // onError receives a null throwable here, so callback code must not rely on the
            // exception argument for this path.
            callback.onError(null,true);
        }else{
            String preUserId = HttpUtil.checkNull(userId);
            String prePageNum = HttpUtil.checkNull(pageNum);
            RequestParams params = new RequestParams("http://www.app-host.example/partner-web/article/list.app");
            // 15 second connection timeout, the same for every request in this class.
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", preUserId);
            params.addParameter("pageNum", prePageNum);
            HttpUtil.request(params,callback);
        }
    }

    /**
     * 创业资讯收藏
     * @param userId
     * @param articleId
     * @param context
     * @param callback
     */
    public void collect(String userId, String articleId, Context context, BaseCallback callback){
        boolean is = HttpUtil.isNetworkAvailable(context);
        if(!is){
            callback.showToast("请检查网络连接！");
            callback.onError(null,true);
        }else{
            String preUserId = HttpUtil.checkNull(userId);
            String preArticleId = HttpUtil.checkNull(articleId);
            // collect and unCollect send identical parameters. Only the endpoint decides whether
            // the mark is added or removed, so swapping the two URLs would invert the action.
            RequestParams params=new RequestParams("http://www.app-host.example/partner-web/article/collect.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", preUserId);
            params.addParameter("articleId", preArticleId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * 创业资讯取消收藏
     * @param userId
     * @param articleId
     * @param context
     * @param callback
     */
    public void unCollect(String userId, String articleId, Context context, BaseCallback callback){
        boolean is = HttpUtil.isNetworkAvailable(context);
        if(!is){
            callback.showToast("请检查网络连接！");
            callback.onError(null,true);
        }else{
            String preUserId = HttpUtil.checkNull(userId);
            String preArticleId = HttpUtil.checkNull(articleId);
            RequestParams params=new RequestParams("http://www.app-host.example/partner-web/article/uncollect.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", preUserId);
            params.addParameter("articleId", preArticleId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * 获取创业资讯详情
     * @param userId
     * @param articleId
     * @param context
     * @param callback
     */
    public void getEntrepreneurshipDetail(String userId, String articleId, Context context, BaseCallback callback){
        boolean is = HttpUtil.isNetworkAvailable(context);
        if(!is){
            callback.showToast("请检查网络连接！");
            callback.onError(null,true);
        }else{
            String preUserId = HttpUtil.checkNull(userId);
            String preArticleId = HttpUtil.checkNull(articleId);
            // The detail request carries the same userId and articleId pair as collect.
            RequestParams params=new RequestParams("http://www.app-host.example/partner-web/article/details.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", preUserId);
            params.addParameter("articleId", preArticleId);
            HttpUtil.request(params, callback);
        }
    }
}
