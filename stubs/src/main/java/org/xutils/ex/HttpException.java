/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的 HTTP 异常, 无法从仓库获得, 按调用方需要自写.
 */
package org.xutils.ex;

/** 服务器回了非 2xx: 状态码和状态说明 */
public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
