/*
 * 替身 (stand-in): 百度地图 SDK 的 POI 详情结果 (com.baidu.mapapi.search.poi), 无法从仓库获得, 按调用方需要自写.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private final String name;
    private final String address;

    PoiDetailResult(ERRORNO error, String name, String address) {
        this.error = error;
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
