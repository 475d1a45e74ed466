/* 替身 (stand-in): Netroid (com.duowan.mobile.netroid) 的 Listener，无法从仓库获得 */
package com.duowan.mobile.netroid;

/**
 * 请求回调，全部在主线程调用：onPreExecute，然后 onSuccess 或 onError，最后 onFinish。
 */
public abstract class Listener<T> {

    public void onPreExecute() {
    }

    public void onFinish() {
    }

    public abstract void onSuccess(T response);

    public void onError(NetroidError error) {
    }

    public void onCancel() {
    }
}
