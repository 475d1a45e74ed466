/*
 * 替身 (stand-in): 微信 SDK (com.tencent.mm.sdk, 旧包结构) 的响应基类, 无法从仓库获得, 按调用方需要自写.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** 错误码 */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    /** 对应请求的 transaction */
    public String transaction;
}
