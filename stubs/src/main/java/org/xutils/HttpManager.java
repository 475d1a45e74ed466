/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的 HTTP 管理器接口, 无法从仓库获得, 按调用方需要自写.
 */
package org.xutils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/** x.http() 返回的对象 */
public interface HttpManager {

    /** POST 请求; 回调的结果是回复正文 (String) */
    <T> Callback.Cancelable post(RequestParams entity, Callback.CommonCallback<T> callback);
}
