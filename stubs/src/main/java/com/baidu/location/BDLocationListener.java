/*
 * 替身 (stand-in): 百度定位 SDK (com.baidu.location) 的定位监听, 无法从仓库获得, 按调用方需要自写.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
