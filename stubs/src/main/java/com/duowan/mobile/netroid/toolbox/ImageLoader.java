/* 替身 (stand-in): Netroid (com.duowan.mobile.netroid) 的 ImageLoader，无法从仓库获得 */
package com.duowan.mobile.netroid.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.ImageRequest;

/**
 * 图片加载：先查内存缓存，没有就用子类 buildRequest 造的请求去下载，下完放进缓存。
 * get 在主线程调用，回调也在主线程。
 */
public abstract class ImageLoader {

    public interface ImageCache {
        Bitmap getBitmap(String key);

        void putBitmap(String key, Bitmap bitmap);
    }

    public interface ImageListener {
        /** 缓存里没有，开始下载。 */
        void onLoading();

        void onSuccess(Bitmap bitmap);

        void onError(NetroidError error);
    }

    private final RequestQueue mRequestQueue;
    private final ImageCache mCache;

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        mRequestQueue = queue;
        mCache = imageCache;
    }

    /**
     * 下载中显示 defaultImageResId，失败显示 errorImageResId，0 表示不设。
     */
    public static ImageListener getImageListener(final ImageView view,
                                                 final int defaultImageResId, final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onLoading() {
                if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onError(NetroidError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }
        };
    }

    public void get(String requestUrl, final ImageListener listener, int maxWidth, int maxHeight) {
        final String cacheKey = "#W" + maxWidth + "#H" + maxHeight + requestUrl;
        Bitmap cached = mCache.getBitmap(cacheKey);
        if (cached != null) {
            listener.onSuccess(cached);
            return;
        }
        listener.onLoading();
        ImageRequest request = buildRequest(requestUrl, maxWidth, maxHeight);
        request.setListener(new Listener<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                mCache.putBitmap(cacheKey, bitmap);
                listener.onSuccess(bitmap);
            }

            @Override
            public void onError(NetroidError error) {
                listener.onError(error);
            }
        });
        mRequestQueue.add(request);
    }

    public abstract ImageRequest buildRequest(String requestUrl, int maxWidth, int maxHeight);
}
