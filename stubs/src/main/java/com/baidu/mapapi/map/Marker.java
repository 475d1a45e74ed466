/*
 * 替身 (stand-in): 百度地图 SDK 的地图标注 (com.baidu.mapapi.map), 无法从仓库获得, 按调用方需要自写.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    final LatLng position;
    final String title;

    Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }
}
