/* 替身 (stand-in): Netroid (com.duowan.mobile.netroid) 的 StringRequest，无法从仓库获得 */
package com.duowan.mobile.netroid.request;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;

/**
 * 响应体按字符集解码成字符串。
 */
public class StringRequest extends Request<String> {

    public StringRequest(int method, String url, Listener<String> listener) {
        super(method, url, listener);
    }

    public StringRequest(String url, Listener<String> listener) {
        this(Method.GET, url, listener);
    }

    @Override
    protected String parseNetworkResponse(NetworkResponse response) throws Exception {
        return new String(response.data, response.charset);
    }
}
