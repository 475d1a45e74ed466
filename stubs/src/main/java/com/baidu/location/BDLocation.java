/*
 * 替身 (stand-in): 百度定位 SDK (com.baidu.location) 的定位结果, 无法从仓库获得, 按调用方需要自写.
 * 这里没有定位服务: 结果只来自宿主端 (LocationClient.setHostLocation) 设好的对象, setter 供宿主端用.
 */
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private float radius;
    private float direction;
    private int locType;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** 精度半径, 米 */
    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** 方向, 顺时针 0-360 */
    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    /** 定位类型码 (调用方判断 167) */
    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }
}
