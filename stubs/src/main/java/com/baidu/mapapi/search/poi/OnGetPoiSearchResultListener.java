/*
 * 替身 (stand-in): 百度地图 SDK 的 POI 检索监听 (com.baidu.mapapi.search.poi), 无法从仓库获得, 按调用方需要自写.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
