/*
 * 替身 (stand-in): 环信 EaseMob SDK (com.hyphenate) 的回调接口, 无法从仓库获得, 按调用方需要自写.
 */
package com.hyphenate;

/** 登录/退出等异步操作的回调 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
