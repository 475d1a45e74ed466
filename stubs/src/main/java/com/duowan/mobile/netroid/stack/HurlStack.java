/* 替身 (stand-in): Netroid (com.duowan.mobile.netroid) 的 HurlStack，无法从仓库获得 */
package com.duowan.mobile.netroid.stack;

import com.duowan.mobile.netroid.Request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 用 HttpURLConnection 发请求（JVM 的代理设置生效）。userAgent 作为 User-Agent 头发出。
 */
public class HurlStack {

    private static final int TIMEOUT = 10 * 1000;

    private final String mUserAgent;
    private final SSLSocketFactory mSslSocketFactory;

    public HurlStack(String userAgent, SSLSocketFactory sslSocketFactory) {
        mUserAgent = userAgent;
        mSslSocketFactory = sslSocketFactory;
    }

    /**
     * 打开连接并写好请求体，返回的连接由调用方读响应并断开。
     */
    public HttpURLConnection performRequest(Request<?> request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        if (conn instanceof HttpsURLConnection && mSslSocketFactory != null) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(mSslSocketFactory);
        }
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setUseCaches(false);
        if (mUserAgent != null) {
            conn.setRequestProperty("User-Agent", mUserAgent);
        }
        // Any method other than POST is sent as GET here, while Netroid's stack also sends PUT,
        // DELETE and the other HTTP methods.
        if (request.getMethod() == Request.Method.POST) {
            conn.setRequestMethod("POST");
            byte[] body = request.getBody();
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
        } else {
            conn.setRequestMethod("GET");
        }
        return conn;
    }
}
