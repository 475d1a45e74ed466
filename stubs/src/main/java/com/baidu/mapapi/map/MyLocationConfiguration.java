/*
 * 替身 (stand-in): 百度地图 SDK 的定位图层设置 (com.baidu.mapapi.map), 无法从仓库获得, 按调用方需要自写.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class MyLocationConfiguration {

    /**
     * Only FOLLOWING here; the SDK also has NORMAL and COMPASS.
     */
    public enum LocationMode {
        /** 地图跟着定位点走 */
        FOLLOWING
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    /** 定位点图标, null 用默认圆点 */
    public final Bitmap customMarker;

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, Bitmap customMarker) {
        this.locationMode = locationMode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
