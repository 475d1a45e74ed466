/*
 * 替身 (stand-in): 百度地图 SDK 的 POI 检索结果 (com.baidu.mapapi.search.poi), 无法从仓库获得, 按调用方需要自写.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;
    private final int totalPageNum;

    PoiResult(ERRORNO error, List<PoiInfo> allPoi, int totalPageNum) {
        this.error = error;
        this.allPoi = allPoi;
        this.totalPageNum = totalPageNum;
    }

    /** 本页的 POI */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }
}
