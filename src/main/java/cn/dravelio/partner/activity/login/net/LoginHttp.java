/*
 * Sends the login and registration requests in the same shape as the reset calls. An offline check
 * reports through the callback's onError with a null throwable; otherwise every parameter passes
 * through HttpUtil.checkNull, the connect timeout is set to 15 seconds, and HttpUtil.request is
 * called with the caller's callback. regist needs the code and sessionId from an earlier sendMsg
 * call. Both methods send the password unchanged, so callers hash it first.
 */
package cn.dravelio.partner.activity.login.net;

import android.content.Context;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.utils.HttpUtil;

import org.xutils.http.RequestParams;

/**
 * 登录
 */
public class LoginHttp {
    public LoginHttp() {
    }

    /**
     * 手机号+密码(md5)登录<br/>
     * <br/>
     *
     * @param phone
     * @param password
     * @param context
     * @param cb
     */
    public void login(String phone, String password, Context context, BaseCallback cb) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            cb.showToast("请检查网络连接！");
            // This happens synchronously, before any request, so the caller's onError runs while
            // login is still on the stack; LoginActivity has already shown its dialog and
            // dismisses it there.
            cb.onError(null, true);
        } else {
            String mPhone = HttpUtil.checkNull(phone);
            String mPassword = HttpUtil.checkNull(password);

            String url = "http://www.partner.example/partner-web/user/login.app";
            RequestParams params = new RequestParams(url);
            params.setConnectTimeout(15000);
            params.addParameter("phone", mPhone);
            params.addParameter("password", mPassword);
            HttpUtil.request(params, cb);
        }
    }

    /**
     * 手机号+短信验证码+密码(md5)注册<br/>
     * <br/>
     *
     * @param phone
     * @param code      短信验证码
     * @param sessionId 发送验证码时返回的sessionId
     * @param password
     * @param context
     * @param cb
     */
    public void regist(String phone, String code, String sessionId, String password, Context context, BaseCallback cb) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            cb.showToast("请检查网络连接！");
            cb.onError(null, true);
        } else {
            String mPhone = HttpUtil.checkNull(phone);
            String mCode = HttpUtil.checkNull(code);
            String mSessionId = HttpUtil.checkNull(sessionId);
            String mPassword = HttpUtil.checkNull(password);

            String url = "http://www.partner.example/partner-web/user/register.app";
            RequestParams params = new RequestParams(url);
            params.setConnectTimeout(15000);
            params.addParameter("phone", mPhone);
            params.addParameter("code", mCode);
            params.addParameter("sessionId", mSessionId);
            // The code goes to the server together with its sessionId in this single request;
            // RegistActivity does not call verifyCode before it.
            params.addParameter("password", mPassword);
            HttpUtil.request(params, cb);
        }
    }
}
