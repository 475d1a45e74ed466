/*
 * 替身 (stand-in): 百度地图 SDK 的 POI 检索 (com.baidu.mapapi.search.poi), 无法从仓库获得, 按调用方需要自写.
 * 这里没有地点服务: 只在宿主端 setHostPois 给的地点里查, 未设就什么都查不到 (RESULT_NOT_FOUND).
 * 结果在主线程回调.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Searches only the static hostPois list, which all instances share, instead of Baidu's place
 * service. A page holds up to ten results, the same as the SDK's default page size.
 */
public class PoiSearch {

    /** 每页条数 */
    private static final int PAGE_CAPACITY = 10;

    private static final List<PoiInfo> hostPois = new ArrayList<PoiInfo>();

    /** 宿主端设定可检索到的地点; null 或空表示没有地点 */
    public static void setHostPois(List<PoiInfo> pois) {
        hostPois.clear();
        if (pois != null) {
            hostPois.addAll(pois);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** 在 location 周围 radius 米内, 名字含 keyword 的地点, 由近到远分页 */
    public void searchNearby(PoiNearbySearchOption option) {
        // This method returns nothing, unlike the Baidu SDK's searchNearby, which returns whether
        // the request was sent.
        final LatLng center = option.location;
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo poi : hostPois) {
            if (poi.location == null || poi.name == null) {
                continue;
            }
            if (option.keyword != null && !poi.name.contains(option.keyword)) {
                continue;
            }
            if (distance(center, poi.location) <= option.radius) {
                found.add(poi);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(center, a.location), distance(center, b.location));
            }
        });
        int totalPageNum = (found.size() + PAGE_CAPACITY - 1) / PAGE_CAPACITY;
        int from = option.pageNum * PAGE_CAPACITY;
        final PoiResult result;
        if (option.pageNum < 0 || from >= found.size()) {
            result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, new ArrayList<PoiInfo>(), totalPageNum);
        } else {
            List<PoiInfo> page = new ArrayList<PoiInfo>(
                    found.subList(from, Math.min(from + PAGE_CAPACITY, found.size())));
            result = new PoiResult(SearchResult.ERRORNO.NO_ERROR, page, totalPageNum);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    /** 按 uid 找宿主端给的地点 */
    public void searchPoiDetail(PoiDetailSearchOption option) {
        PoiInfo hit = null;
        for (PoiInfo poi : hostPois) {
            if (poi.uid != null && poi.uid.equals(option.poiUid)) {
                hit = poi;
                break;
            }
        }
        final PoiDetailResult result = hit == null
                ? new PoiDetailResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null)
                : new PoiDetailResult(SearchResult.ERRORNO.NO_ERROR, hit.name, hit.address);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
    }

    /** 不再回调 */
    public void destroy() {
        listener = null;
    }

    /** 两点间的球面距离, 米 */
    private static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
