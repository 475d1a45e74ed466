/*
 * 替身 (stand-in): 微信 SDK (com.tencent.mm.sdk, 旧包结构) 的接口, 无法从仓库获得, 按调用方需要自写.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** 从微信回到应用的 Intent 里取出响应, 交给 handler */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
