/*
 * 替身 (stand-in): 百度地图 SDK 的经纬度 (com.baidu.mapapi.model.LatLng), 无法从仓库获得, 按调用方需要自写.
 */
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
