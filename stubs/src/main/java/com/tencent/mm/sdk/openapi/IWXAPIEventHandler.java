/*
 * 替身 (stand-in): 微信 SDK (com.tencent.mm.sdk, 旧包结构) 的回调接口, 无法从仓库获得, 按调用方需要自写.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    /** 微信发给应用的请求 */
    void onReq(BaseReq req);

    /** 应用发给微信的请求的结果 */
    void onResp(BaseResp resp);
}
