/* 替身 (stand-in): Netroid (com.duowan.mobile.netroid) 的 NetworkResponse，无法从仓库获得 */
package com.duowan.mobile.netroid;

/**
 * 一次响应：状态码、响应体和解码用的字符集。
 */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final String charset;

    public NetworkResponse(int statusCode, byte[] data, String charset) {
        this.statusCode = statusCode;
        this.data = data;
        this.charset = charset;
    }
}
