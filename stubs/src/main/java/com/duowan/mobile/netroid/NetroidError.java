/* 替身 (stand-in): Netroid (com.duowan.mobile.netroid) 的 NetroidError，无法从仓库获得 */
package com.duowan.mobile.netroid;

/**
 * 请求失败：连接出错、服务器回了非 2xx 状态码，或响应解析失败。
 */
public class NetroidError extends Exception {

    public NetroidError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public NetroidError(Throwable cause) {
        super(cause);
    }
}
