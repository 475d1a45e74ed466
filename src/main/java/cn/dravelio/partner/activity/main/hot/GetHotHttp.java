/*
 * Requests the hot project list from a fixed server address with a 15-second connect timeout,
 * handing the request and its outcome to HttpUtil.request and the given callback.
 */
package cn.dravelio.partner.activity.main.hot;

import android.content.Context;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.utils.HttpUtil;

import org.xutils.http.RequestParams;

public class GetHotHttp {

    public void getHot(Context context, BaseCallback callback){
        // When offline it makes no request and reports onError(null, true) plus a toast.
        // HomeHotFragment treats that pair as the no-network case.
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.onError(null,true);
            callback.showToast("请检查网络连接！");
            return;
        }
        RequestParams params = new RequestParams("http://www.hotlist.example/partner-web/project/hot.app");
        params.setConnectTimeout(15000);
        HttpUtil.request(params,callback);
    }
}
