/*
 * 替身 (stand-in): 微信 SDK (com.tencent.mm.sdk, 旧包结构) 的请求基类, 无法从仓库获得, 按调用方需要自写.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** 请求的标识, 原样带回响应 */
    public String transaction;
}
