/*
 * Sends four kinds of server requests: hot words, project search, partner search and article
 * listing. Each method first checks connectivity through HttpUtil. Only when online does it build
 * xUtils RequestParams with a 15 000 ms connect timeout and pass them to HttpUtil.request, whose
 * callback receives the response. The class keeps no state, so any instance can make any call.
 */
package cn.dravelio.partner.activity.search.net;

import android.content.Context;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.utils.HttpUtil;

import org.xutils.http.RequestParams;

public class SearchHttp {
    public void getHotKey(Context context, BaseCallback callback){
        // When offline, this method only shows a toast and returns, and onError is not invoked
        // here.
        if (!HttpUtil.isNetworkAvailable(context)){
            callback.showToast("请检查网络连接！");
            return;
        }
        RequestParams params=new RequestParams("http://www.partner-api.example/partner-web/commons/listHotWords.app");
        params.setConnectTimeout(15000);
        HttpUtil.request(params,callback);
    }
    public void searchProject(String keyword, String pageNum, Context context, BaseCallback callback){
        if (!HttpUtil.isNetworkAvailable(context)){
            callback.showToast("请检查网络连接！");
            // Calls the error path with no throwable, so callers that react in onError are also
            // told when no request was sent.
            callback.onError(null,true);
            return;
        }
        // Both values go through HttpUtil.checkNull before they are added as request parameters.
        keyword=HttpUtil.checkNull(keyword);
        pageNum=HttpUtil.checkNull(pageNum);

        RequestParams params=new RequestParams("http://www.partner-api.example/partner-web/project/search.app");
        params.setConnectTimeout(15000);
        params.addParameter("keyword",keyword);
        params.addParameter("pageNum",pageNum);
        HttpUtil.request(params,callback);
    }
    public void searchPartner(String keyword, String pageNum, Context context,BaseCallback callback){
        if (!HttpUtil.isNetworkAvailable(context)){
            callback.showToast("请检查网络连接！");
            callback.onError(null,true);
            return;
        }
        keyword=HttpUtil.checkNull(keyword);
        pageNum=HttpUtil.checkNull(pageNum);

        RequestParams params=new RequestParams("http://www.partner-api.example/partner-web/partner/search.app");
        params.setConnectTimeout(15000);
        params.addParameter("keyword",keyword);
        params.addParameter("pageNum",pageNum);
        HttpUtil.request(params,callback);
    }
    /**
     * The parameter order here is userId, pageNum, keyword, unlike the other search methods where
     * keyword comes first, so callers must match this order.
     */
    public void searchEntrepreneurship(String userId, String pageNum,String keyword,Context context,BaseCallback callback){
        if (!HttpUtil.isNetworkAvailable(context)){
            callback.showToast("请检查网络连接！");
            callback.onError(null,true);
            return;
        }
        userId=HttpUtil.checkNull(userId);
        pageNum=HttpUtil.checkNull(pageNum);
        keyword=HttpUtil.checkNull(keyword);


        RequestParams params=new RequestParams("http://www.partner-api.example/partner-web/article/list.app");
        params.setConnectTimeout(15000);
        params.addParameter("userId",userId);
        params.addParameter("pageNum",pageNum);
        params.addParameter("keyword",keyword);
        HttpUtil.request(params,callback);
    }
}
