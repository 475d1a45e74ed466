/* 替身 (stand-in): xUtils 2 (com.lidroid.xutils) 的 RequestCallBack，无法从仓库获得 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 请求回调，全部在主线程调用：先 onStart，再 onSuccess 或 onFailure。
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
