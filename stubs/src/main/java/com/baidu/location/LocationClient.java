/*
 * 替身 (stand-in): 百度定位 SDK (com.baidu.location) 的 LocationClient, 无法从仓库获得, 按调用方需要自写.
 * 这里没有定位服务: 位置只来自宿主端 setHostLocation 设好的 BDLocation, 未设就没有定位结果 (不回调).
 * 调用方都用 scanSpan 0, 所以每次 start 只交一次结果, 在主线程回调.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static BDLocation hostLocation;

    /** 宿主端设定当前位置; null 表示没有位置 */
    public static void setHostLocation(BDLocation location) {
        hostLocation = location;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    /** 调用方常在 Activity 字段初始化时创建, 这时 context 还不能用, 所以不碰它 */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The option is stored but never read, so its scan span, coordinate type and other settings
     * change nothing here, whereas the Baidu client applies them to its location requests.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = hostLocation;
                // 已停止, 或宿主端没给位置: 没有定位结果
                if (!started || location == null) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
