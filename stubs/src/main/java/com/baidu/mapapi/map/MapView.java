/*
 * 替身 (stand-in): 百度地图 SDK 的 MapView (com.baidu.mapapi.map), 无法从仓库获得, 按调用方需要自写.
 * 没有地图服务: 一张素底图, 画出定位点和标注 (按经纬度差平铺), 点标注回调 OnMarkerClickListener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private final BaiduMap baiduMap = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
    }

    public BaiduMap getMap() {
        return baiduMap;
    }

    /* 生命周期: 素图没有要暂停或释放的东西 */
    public void onResume() {
    }

    /**
     * onResume, onPause and onDestroy do nothing in this stub. The Baidu SDK's MapView uses these
     * calls to pause and resume its map rendering and to free it.
     */
    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (baiduMap.center == null) {
            return;
        }
        paint.setTextSize(12 * density);
        for (Marker marker : baiduMap.markers) {
            float[] xy = toScreen(marker.position);
            paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
            canvas.drawCircle(xy[0], xy[1], 6 * density, paint);
            if (marker.title != null) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(marker.title, xy[0] + 8 * density, xy[1] + 4 * density, paint);
            }
        }
        MyLocationData data = baiduMap.myLocationData;
        if (baiduMap.myLocationEnabled && data != null) {
            float[] xy = toScreen(new LatLng(data.latitude, data.longitude));
            paint.setColor(Color.WHITE);
            canvas.drawCircle(xy[0], xy[1], 8 * density, paint);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(xy[0], xy[1], 6 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This view has no pan, zoom or rotate gestures. Once a marker listener and a center
        // exist, it takes every touch and only tests for a marker within 24 dp when the finger
        // lifts. The Baidu SDK map can be dragged and zoomed.
        if (baiduMap.onMarkerClickListener == null || baiduMap.center == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float touchRadius = 24 * density;
            for (Marker marker : baiduMap.markers) {
                float[] xy = toScreen(marker.position);
                if (Math.hypot(xy[0] - event.getX(), xy[1] - event.getY()) <= touchRadius) {
                    baiduMap.onMarkerClickListener.onMarkerClick(marker);
                    break;
                }
            }
        }
        return true;
    }

    /** 经纬度到本视图坐标: 中心在视图中央, 短边是 span 度 */
    private float[] toScreen(LatLng point) {
        LatLng center = baiduMap.center;
        int size = Math.max(1, Math.min(getWidth(), getHeight()));
        double degreesPerPixel = baiduMap.span / size;
        double dx = (point.longitude - center.longitude) * Math.cos(Math.toRadians(center.latitude));
        double dy = point.latitude - center.latitude;
        return new float[]{(float) (getWidth() / 2 + dx / degreesPerPixel),
                (float) (getHeight() / 2 - dy / degreesPerPixel)};
    }
}
