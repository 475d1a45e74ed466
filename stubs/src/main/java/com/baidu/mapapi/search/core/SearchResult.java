/*
 * 替身 (stand-in): 百度地图 SDK 的检索结果基类 (com.baidu.mapapi.search.core), 无法从仓库获得, 按调用方需要自写.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error;
}
