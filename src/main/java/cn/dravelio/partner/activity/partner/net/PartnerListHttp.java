/*
 * Requests one page of the partner list, filtered by skill, school, condition, city and province,
 * along with userId and isNearSchool. When offline it shows a toast and calls onError with a null
 * throwable and true. Otherwise all eight strings go through HttpUtil.checkNull and are posted to
 * list.app with a 15-second connect timeout. HttpUtil.request reports the result to the callback.
 */
package cn.dravelio.partner.activity.partner.net;

import android.content.Context;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.utils.HttpUtil;

import org.xutils.http.RequestParams;

public class PartnerListHttp {
    /**
     * Every filter and pageNum is taken as a string. Each page is a separate call, so the caller
     * must advance pageNum and repeat the same filters to get the next page.
     */
    public void getPartner(String skillId, String schoolId, String conditionId,
                           String cityId, String pageNum, String provinceId,
                           String userId, String isNearSchool, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            callback.onError(null, true);
        } else {
            skillId = HttpUtil.checkNull(skillId);
            schoolId = HttpUtil.checkNull(schoolId);
            conditionId = HttpUtil.checkNull(conditionId);
            cityId = HttpUtil.checkNull(cityId);
            pageNum = HttpUtil.checkNull(pageNum);
            provinceId = HttpUtil.checkNull(provinceId);
            userId = HttpUtil.checkNull(userId);
            isNearSchool = HttpUtil.checkNull(isNearSchool);
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/partner/list.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("skillId", skillId);
            params.addParameter("schoolId", schoolId);
            params.addParameter("conditionId", conditionId);
            params.addParameter("cityId", cityId);
            params.addParameter("pageNum", pageNum);
            params.addParameter("provinceId", provinceId);
            params.addParameter("userId", userId);
            params.addParameter("isNearSchool", isNearSchool);
            HttpUtil.request(params, callback);
        }
    }
}
