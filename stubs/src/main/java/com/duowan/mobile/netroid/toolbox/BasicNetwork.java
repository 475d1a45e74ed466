/* 替身 (stand-in): Netroid (com.duowan.mobile.netroid) 的 BasicNetwork，无法从仓库获得 */
package com.duowan.mobile.netroid.toolbox;

import com.duowan.mobile.netroid.Network;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.stack.HurlStack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 经 HurlStack 执行请求，读出整个响应体。非 2xx 状态码算失败。
 * 响应没写 charset 时用 defaultCharset 解码。
 */
public class BasicNetwork implements Network {

    private final HurlStack mHttpStack;
    private final String mDefaultCharset;

    public BasicNetwork(HurlStack httpStack, String defaultCharset) {
        mHttpStack = httpStack;
        mDefaultCharset = defaultCharset;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws NetroidError {
        HttpURLConnection conn = null;
        try {
            conn = mHttpStack.performRequest(request);
            int statusCode = conn.getResponseCode();
            if (statusCode < 200 || statusCode > 299) {
                throw new NetroidError("HTTP " + statusCode + " " + conn.getResponseMessage() + " : " + request.getUrl());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            return new NetworkResponse(statusCode, out.toByteArray(), charsetOf(conn.getContentType()));
        } catch (IOException e) {
            throw new NetroidError(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring("charset=".length()).replace("\"", "");
                }
            }
        }
        return mDefaultCharset;
    }
}
