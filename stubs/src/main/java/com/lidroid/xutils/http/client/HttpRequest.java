/* 替身 (stand-in): xUtils 2 (com.lidroid.xutils) 的 HttpRequest（只有 HttpMethod），无法从仓库获得 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
