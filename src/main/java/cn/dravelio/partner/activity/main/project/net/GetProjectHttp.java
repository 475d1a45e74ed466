/*
 * Sends requests for a page of the project list, either filtered by field, period, place and
 * school, or asking for recommended projects. Each method first checks the network; when none is
 * available it tells the callback and sends nothing. Otherwise it runs every argument through
 * HttpUtil.checkNull, builds RequestParams with a 15-second connect timeout and passes them with
 * the callback to HttpUtil.request.
 */
package cn.dravelio.partner.activity.main.project.net;

import android.content.Context;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.utils.HttpUtil;

import org.xutils.http.RequestParams;

/**
 * 获取项目列表信息后台网络交互类
 */

public class GetProjectHttp {
    //获取项目列表
    public void getProject(String fieldId, String periodId, String provinceId,
                           String cityId, String isNearSchool,
                           String schoolId, String pageNum, String userId,
                           Context context, BaseCallback callback) {
        // Both methods call this same endpoint, and the recommended list is told apart only by the
        // isRecommend parameter.
        String url = "http://www.host.example/partner-web/project/list.app";

        boolean isConnectNet = HttpUtil.isNetworkAvailable(context);
        // When offline, no request is built: a toast is shown and onError gets null and true, so
        // the callback's error path runs without any response.
        if (!isConnectNet) {
            callback.showToast("请检查网络连接！");
            callback.onError(null, true);
        } else {
            fieldId = HttpUtil.checkNull(fieldId);
            periodId = HttpUtil.checkNull(periodId);
            provinceId = HttpUtil.checkNull(provinceId);
            cityId = HttpUtil.checkNull(cityId);
            isNearSchool = HttpUtil.checkNull(isNearSchool);
            schoolId = HttpUtil.checkNull(schoolId);
            pageNum = HttpUtil.checkNull(pageNum);
            userId = HttpUtil.checkNull(userId);

            RequestParams params;
            params = new RequestParams(url);
            // The connect timeout is 15000 ms, that is 15 seconds.
            params.setConnectTimeout(15000);
            params.addParameter("fieldId", fieldId);//项目领域
            params.addParameter("periodId", periodId);//项目所处阶段
            params.addParameter("provinceId", provinceId);//省
            params.addParameter("cityId", cityId);//市
            params.addParameter("isNearSchool", isNearSchool);//是否校园周边
            params.addParameter("schoolId", schoolId);//学校ID
            params.addParameter("pageNum", pageNum);//当前页
            params.addParameter("userId", userId);//用户ID
            // The outcome of the request is reported through the given callback.
            HttpUtil.request(params, callback);
        }
    }

    //获取推荐列表
    public void getRecommendProject(String userId, String isRecommend, String pageNum, Context context,
                                    BaseCallback callback) {
        String url = "http://www.host.example/partner-web/project/list.app";

        boolean isConnectNet = HttpUtil.isNetworkAvailable(context);
        if (!isConnectNet) {
            callback.showToast("请检查网络连接！");
            callback.onError(null, true);
        } else {
            // Only user, recommend flag and page are sent; the filter parameters of getProject are
            // left out.
            userId = HttpUtil.checkNull(userId);
            isRecommend = HttpUtil.checkNull(isRecommend);
            pageNum = HttpUtil.checkNull(pageNum);

            RequestParams params;
            params = new RequestParams(url);
            params.setConnectTimeout(15000);
            params.addParameter("userId", userId);//用户ID
            params.addParameter("isRecommend", isRecommend);//是否推荐项目
            params.addParameter("pageNum", pageNum);//当前页号
            HttpUtil.request(params, callback);
        }
    }
}
