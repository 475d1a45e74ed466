/*
 * Wraps the three server calls of password reset: sending an SMS code, checking it and setting a
 * new password. Each method first checks connectivity; when offline it shows a toast and calls the
 * callback's onError with a null throwable. Otherwise it builds a request with a 15-second connect
 * timeout and hands it to HttpUtil.request with the same callback. verifyCode takes the sessionId
 * returned by sendMsg, so sendMsg has to come first.
 */
package cn.dravelio.partner.activity.login.net;

import android.content.Context;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.utils.HttpUtil;

import org.xutils.http.RequestParams;

/**
 * 忘记密码：发送验证码、校验验证码、重设密码
 */
public class ForgetPasswordHttp {
    public ForgetPasswordHttp() {
    }

    /**
     * 发送短信验证码，返回sessionId<br/>
     * <br/>
     *
     * @param phone
     * @param context
     * @param cb
     */
    public void sendMsg(String phone, Context context, BaseCallback cb) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            cb.showToast("请检查网络连接！");
            // In the offline case onError is the only signal and onSuccess never runs, so callers
            // that disable buttons or show dialogs must undo that in onError.
            cb.onError(null, true);
        } else {
            String mPhone = HttpUtil.checkNull(phone);

            String url = "http://www.partner.example/partner-web/user/sendMsg.app";
            RequestParams params = new RequestParams(url);
            // The 15000 ms limit applies to establishing the connection; the result reaches the
            // caller only through the callback passed to HttpUtil.request.
            params.setConnectTimeout(15000);
            params.addParameter("phone", mPhone);
            HttpUtil.request(params, cb);
        }
    }

    /**
     * 校验验证码<br/>
     * <br/>
     *
     * @param phone
     * @param code
     * @param sessionId sendMsg返回的sessionId
     * @param context
     * @param cb
     */
    public void verifyCode(String phone, String code, String sessionId, Context context, BaseCallback cb) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            cb.showToast("请检查网络连接！");
            cb.onError(null, true);
        } else {
            String mPhone = HttpUtil.checkNull(phone);
            String mCode = HttpUtil.checkNull(code);
            // The sessionId must be the one from this phone's sendMsg response, or it will not
            // line up with the code being checked.
            String mSessionId = HttpUtil.checkNull(sessionId);

            String url = "http://www.partner.example/partner-web/user/verifyCode.app";
            RequestParams params = new RequestParams(url);
            params.setConnectTimeout(15000);
            params.addParameter("phone", mPhone);
            params.addParameter("code", mCode);
            params.addParameter("sessionId", mSessionId);
            HttpUtil.request(params, cb);
        }
    }

    /**
     * 重设密码<br/>
     * <br/>
     *
     * @param phone
     * @param password 新密码(md5)
     * @param context
     * @param cb
     */
    public void changePassword(String phone, String password, Context context, BaseCallback cb) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            cb.showToast("请检查网络连接！");
            cb.onError(null, true);
        } else {
            String mPhone = HttpUtil.checkNull(phone);
            String mPassword = HttpUtil.checkNull(password);

            String url = "http://www.partner.example/partner-web/user/changePassword.app";
            RequestParams params = new RequestParams(url);
            params.setConnectTimeout(15000);
            params.addParameter("phone", mPhone);
            params.addParameter("password", mPassword);
            HttpUtil.request(params, cb);
        }
    }
}
