/*
 * 替身 (stand-in): 百度地图示例代码的 PoiOverlay (com.baidu.mapapi.overlayutil), 不在仓库里, 按调用方需要自写.
 * 把 PoiResult 的地点作为标注加到地图上, 点标注时交给 onPoiClick(序号).
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap baiduMap;
    private PoiResult poiResult;
    /** 标注 -> 在 getAllPoi() 里的序号 */
    private final Map<Marker, Integer> markerIndex = new HashMap<Marker, Integer>();

    public PoiOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    /**
     * Every POI that has a location gets a marker here, with no cap. Baidu's example PoiOverlay
     * stops after ten markers.
     */
    public void addToMap() {
        if (poiResult == null || poiResult.getAllPoi() == null) {
            return;
        }
        List<PoiInfo> pois = poiResult.getAllPoi();
        for (int i = 0; i < pois.size(); i++) {
            PoiInfo poi = pois.get(i);
            if (poi.location != null) {
                markerIndex.put(baiduMap.addMarker(poi.location, poi.name), i);
            }
        }
    }

    /** 地图范围缩放到包住所有标注 */
    public void zoomToSpan() {
        List<LatLng> points = new ArrayList<LatLng>();
        if (poiResult != null && poiResult.getAllPoi() != null) {
            for (PoiInfo poi : poiResult.getAllPoi()) {
                if (poi.location != null) {
                    points.add(poi.location);
                }
            }
        }
        baiduMap.showPoints(points);
    }

    /** 子类覆盖: 第 index 个地点的标注被点了 */
    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Integer index = markerIndex.get(marker);
        if (index == null) {
            return false;
        }
        return onPoiClick(index);
    }
}
