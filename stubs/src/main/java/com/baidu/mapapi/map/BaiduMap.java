/*
 * 替身 (stand-in): 百度地图 SDK 的 BaiduMap (com.baidu.mapapi.map), 无法从仓库获得, 按调用方需要自写.
 * 没有地图服务: 只记下定位点, 标注和可见范围, 由 MapView 画成一张素图.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    int mapType;
    MyLocationConfiguration myLocationConfiguration;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    final List<Marker> markers = new ArrayList<Marker>();
    OnMarkerClickListener onMarkerClickListener;
    /** 可见范围: 中心, 和短边对应的纬度跨度 (度); center 为 null 时还没有可画的位置 */
    LatLng center;
    double span = 0.02;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * The map type is stored but never drawn here, so every type gives the same plain background.
     * In the Baidu SDK it switches between map styles such as normal and satellite.
     */
    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    /**
     * Only the FOLLOWING mode has an effect in this stub: it moves the center in
     * setMyLocationData. The custom marker bitmap and the direction flag are never drawn, unlike
     * in the Baidu SDK.
     */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        mapView.invalidate();
    }

    /** FOLLOWING 模式下地图中心移到定位点 */
    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
        if (data != null && myLocationConfiguration != null
                && myLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            center = new LatLng(data.latitude, data.longitude);
        }
        mapView.invalidate();
    }

    /** 清掉所有标注 (定位点留着) */
    public void clear() {
        markers.clear();
        mapView.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    /** 替身内部用 (PoiOverlay): 加一个标注 */
    public Marker addMarker(LatLng position, String title) {
        Marker marker = new Marker(position, title);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    /** 替身内部用 (PoiOverlay): 让这些点都在可见范围里 */
    public void showPoints(List<LatLng> points) {
        if (points.isEmpty()) {
            return;
        }
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng p : points) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
        double lngSpan = (maxLng - minLng) * Math.cos(Math.toRadians(center.latitude));
        // 四周留一点边
        span = Math.max(0.002, Math.max(maxLat - minLat, lngSpan) * 1.25);
        mapView.invalidate();
    }
}
