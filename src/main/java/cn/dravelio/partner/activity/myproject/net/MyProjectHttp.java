/*
 * Sends a request for a user's projects, filtered by state, to a fixed endpoint once the device
 * has a network connection. The reply or error goes to the given callback.
 */
package cn.dravelio.partner.activity.myproject.net;

import android.content.Context;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.utils.HttpUtil;

import org.xutils.http.RequestParams;

public class MyProjectHttp {

    public void getProject(String userId,String state, Context context, BaseCallback baseCallback) {
        // With no network, the callback gets a toast and an error call, and no request is built or
        // sent.
        if (!HttpUtil.isNetworkAvailable(context)) {
            baseCallback.showToast("请检查网络连接！");
            baseCallback.onError(null, true);
            return;
        }
        userId = HttpUtil.checkNull(userId);
        state = HttpUtil.checkNull(state);
        RequestParams requestParams = new RequestParams("http://api.example/partner-web/user/listProject.app");
        requestParams.addParameter("userId", userId);
        requestParams.addParameter("state", state);
        HttpUtil.request(requestParams, baseCallback);
    }
}
