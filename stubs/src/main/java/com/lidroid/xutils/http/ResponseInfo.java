/* 替身 (stand-in): xUtils 2 (com.lidroid.xutils) 的 ResponseInfo，无法从仓库获得 */
package com.lidroid.xutils.http;

/**
 * 请求成功时交给回调的结果，result 是响应体。
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
