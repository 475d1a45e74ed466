/* 替身 (stand-in): xUtils 2 (com.lidroid.xutils) 的 HttpException，无法从仓库获得 */
package com.lidroid.xutils.exception;

/**
 * 请求失败：连接出错，或服务器回了非 2xx 状态码。
 */
public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }
}
