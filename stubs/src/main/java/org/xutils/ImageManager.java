/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的图片管理器接口, 无法从仓库获得, 按调用方需要自写.
 */
package org.xutils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;

/** x.image() 返回的对象 */
public interface ImageManager {

    /** 把 url (http 地址或本地文件路径) 的图片显示到 view 上 */
    void bind(ImageView view, String url, ImageOptions options);

    /** 加载 url 的图片, 结果交给回调 */
    Callback.Cancelable loadDrawable(String url, ImageOptions options, Callback.CommonCallback<Drawable> callback);
}
