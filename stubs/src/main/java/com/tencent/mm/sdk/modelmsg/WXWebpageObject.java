/*
 * 替身 (stand-in): 微信 SDK (com.tencent.mm.sdk, 旧包结构) 的网页分享内容, 无法从仓库获得, 按调用方需要自写.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    public WXWebpageObject() {
    }
}
