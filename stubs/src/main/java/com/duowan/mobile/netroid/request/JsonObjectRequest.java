/* 替身 (stand-in): Netroid (com.duowan.mobile.netroid) 的 JsonObjectRequest，无法从仓库获得 */
package com.duowan.mobile.netroid.request;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;

import org.json.JSONObject;

/**
 * 响应体解析成 JSONObject。jsonRequest 为 null 时发 GET，否则把它作为 JSON 请求体 POST。
 */
public class JsonObjectRequest extends Request<JSONObject> {

    private final JSONObject mJsonRequest;

    public JsonObjectRequest(String url, JSONObject jsonRequest, Listener<JSONObject> listener) {
        super(jsonRequest == null ? Method.GET : Method.POST, url, listener);
        mJsonRequest = jsonRequest;
    }

    @Override
    public byte[] getBody() {
        if (mJsonRequest == null) {
            return null;
        }
        try {
            return mJsonRequest.toString().getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    protected JSONObject parseNetworkResponse(NetworkResponse response) throws Exception {
        return new JSONObject(new String(response.data, response.charset));
    }
}
