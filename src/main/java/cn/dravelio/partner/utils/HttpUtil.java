/*
 * Groups small helpers for networking and strings. request posts through the xUtils HTTP client
 * and hands each of the four CommonCallback events to the caller's BaseCallback.
 * isNetworkAvailable asks the connectivity service about the active network. The other methods
 * normalize or test strings and return a value for null input instead of throwing.
 */
package cn.dravelio.partner.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.dravelio.partner.activity.BaseCallback;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求工具<br/>
 * 所有新接口都通过request发送，结果交给BaseCallback
 */
public class HttpUtil {

    /**
     * 发送POST请求，结果转给BaseCallback<br/>
     * <br/>
     *
     * @param params
     * @param callback
     */
    public static void request(RequestParams params, final BaseCallback callback) {
        // The anonymous callback adds no logic of its own; success text, errors, cancellation and
        // the final onFinished reach BaseCallback as they arrive.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callback.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }

    /**
     * 是否有可用网络<br/>
     * <br/>
     *
     * @param context
     * @return true=已连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network rather than failing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which also counts as disconnected.
        return info != null && info.isConnected();
    }

    /**
     * null转为空字符串<br/>
     * <br/>
     *
     * @param str
     * @return
     */
    public static String checkNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * 字符串转int，无法转换时返回-1<br/>
     * <br/>
     *
     * @param str
     * @return
     */
    public static int StringToInt(String str) {
        try {
            // trim lets padded input such as " 42 " parse to 42. Null input and non-numeric text
            // are both caught and give -1, so the input "-1" returns the same value as a failed
            // parse.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 是否为null或空字符串
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only text such as " " is not empty here; only null and zero length count.
        return str == null || str.length() == 0;
    }

    /**
     * 不为null且不为空字符串
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
