/*
 * 替身 (stand-in): 百度地图 SDK (com.baidu.mapapi) 的 SDKInitializer, 无法从仓库获得, 按调用方需要自写.
 * 这里没有地图服务, 没有要初始化的东西.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** 地图服务在这里不存在, 不做事 */
    public static void initialize(Context context) {
    }
}
