/*
 * 替身 (stand-in): 百度地图 SDK 的 POI 信息 (com.baidu.mapapi.search.core), 无法从仓库获得, 按调用方需要自写.
 * 宿主端放进 PoiSearch.setHostPois 的地点就是这些对象.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String uid;
    public String address;
    public LatLng location;
}
