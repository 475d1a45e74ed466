/*
 * Sends the partner screen's requests: the partner list, the ad list and a like. Each method first
 * checks the network through HttpUtil and passes every argument through HttpUtil.checkNull. It
 * then builds RequestParams for its endpoint with a 15-second connect timeout and hands them, with
 * the caller's BaseCallback, to HttpUtil.request. Without a network, the partner-list and like
 * requests show a toast and report onError(null, true). Callers such as HomeProjectFragment read
 * that pair as the no-network case.
 */
package cn.dravelio.partner.activity.main.partner.net;

import android.content.Context;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.utils.HttpUtil;

import org.xutils.http.RequestParams;

/**
 *
 * 合伙网络请求
 * 包括以下接口:
 * 获取合伙列表接口
 * 获取广告列表
 * 点赞
 *
 */

public class GetPartnerHttp {
    /**
     * 获取合伙列表接口
     * @param skillId 搜索领域Id
     * @param schoolId 搜索院校id
     * @param conditionId 搜索条件Id
     * @param cityId 城市id
     * @param pageNum 页面数
     * @param provinceId 省id
     * @param userId 用户id
     * @param isNearSchool 是否附近的合伙 0否 1是
     * @param listener http监听类
     */
    public void getPartner(String skillId, String schoolId, String conditionId, String cityId, String pageNum, String provinceId, String userId, String isNearSchool, Context context, BaseCallback listener) {
        if (!HttpUtil.isNetworkAvailable(context)){
            listener.showToast("请检查网络连接！");
            // A null Throwable with isOnCallback true is how a caller tells this offline case
            // apart from a failed request.
            listener.onError(null,true);
            return;
        }
        // All eight values go through checkNull before they are added as parameters.
        skillId = HttpUtil.checkNull(skillId);
        schoolId = HttpUtil.checkNull(schoolId);
        conditionId = HttpUtil.checkNull(conditionId);
        cityId = HttpUtil.checkNull(cityId);
        pageNum = HttpUtil.checkNull(pageNum);
        provinceId = HttpUtil.checkNull(provinceId);
        userId = HttpUtil.checkNull(userId);
        isNearSchool = HttpUtil.checkNull(isNearSchool);
        RequestParams params = new RequestParams("http://partner.example/partner-web/partner/list.app");
        // 15000 ms connect timeout, the same for all three requests.
        params.setConnectTimeout(15000);
        params.addParameter("skillId", skillId);
        params.addParameter("schoolId",schoolId);
        params.addParameter("conditionId",conditionId);
        params.addParameter("cityId",cityId);
        params.addParameter("pageNum",pageNum);
        params.addParameter("provinceId",provinceId);
        params.addParameter("userId",userId);
        params.addParameter("isNearSchool",isNearSchool);
        HttpUtil.request(params, listener);
    }

    /**
     * 获取广告列表
     * @param schoolId 院校id
     * @param userId 用户id
     * @param listener http监听类
     */
    public void getAvdList(String schoolId, String userId, Context context, BaseCallback listener) {
        if (!HttpUtil.isNetworkAvailable(context)){
            listener.showToast("请检查网络连接！");
            // Here only the toast is shown; onError is not called, so the callback gets no result
            // at all when offline.
            return;
        }
        schoolId = HttpUtil.checkNull(schoolId);
        userId = HttpUtil.checkNull(userId);
        RequestParams params = new RequestParams("http://partner.example/partner-web/adv/list.app");
        params.setConnectTimeout(15000);
        params.addParameter("schoolId", schoolId);
        params.addParameter("userId",userId);
        HttpUtil.request(params, listener);
    }

    /**
     * 点赞
     * @param userId 用户id
     * @param listener http监听类
     */
    public void getPartnerLike(String userId, Context context, BaseCallback listener) {
        if (!HttpUtil.isNetworkAvailable(context)){
            listener.showToast("请检查网络连接！");
            listener.onError(null,true);
            return;
        }
        userId = HttpUtil.checkNull(userId);
        RequestParams params = new RequestParams("http://partner.example/partner-web/partner/like.app");
        params.setConnectTimeout(15000);
        params.addParameter("userId",userId);
        HttpUtil.request(params, listener);
    }
}
