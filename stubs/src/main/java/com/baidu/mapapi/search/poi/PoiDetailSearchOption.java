/*
 * 替身 (stand-in): 百度地图 SDK 的 POI 详情检索参数 (com.baidu.mapapi.search.poi), 无法从仓库获得, 按调用方需要自写.
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
    String poiUid;

    public PoiDetailSearchOption poiUid(String poiUid) {
        this.poiUid = poiUid;
        return this;
    }
}
