/*
 * Starts an asynchronous Hyphenate login with the given user id and password. The callback only
 * writes the outcome to the log, so the method returns nothing to its caller and nothing in it
 * retries after a failure.
 */
package cn.dravelio.partner.huanxin.util;

import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 环信登录
 */
public class Login {

    /**
     * 注册/完善资料后第一次登录环信
     *
     * @param userId   用户id (环信用户名)
     * @param password 密码 (md5)
     */
    public void firstLogin(String userId, String password) {
        EMClient.getInstance().login(userId, password, new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.i("test", "环信登录成功");
            }

            @Override
            public void onError(int code, String error) {
                // The error code and message are only logged under the tag "test"; no state is
                // changed on failure.
                Log.e("test", "环信登录失败 code=" + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
