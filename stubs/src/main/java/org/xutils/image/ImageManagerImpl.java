/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的图片加载实现, 无法从仓库获得, 按调用方需要自写.
 * 后台线程用 HttpURLConnection 取图 (或读本地文件), BitmapFactory 解码, 主线程显示.
 */
package org.xutils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.xutils.ImageManager;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.x;

public final class ImageManagerImpl implements ImageManager {
    private static final String TAG = "xUtils.image";

    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "xutils-image");
            thread.setDaemon(true);
            return thread;
        }
    });

    // 内存缓存, 按字节数计, 最多用可用内存的 1/8
    private final LruCache<String, Bitmap> memCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    // 每个 ImageView 最后一次 bind 的键, 列表复用 view 时旧结果不再显示 (只在主线程读写)
    private final Map<ImageView, String> bindings = new WeakHashMap<>();

    @Override
    public void bind(final ImageView view, final String url, final ImageOptions options) {
        final String key = options.cacheKey(url);
        bindings.put(view, key);
        Bitmap cached = options.useMemCache ? memCache.get(key) : null;
        if (cached != null) {
            bindings.remove(view);
            view.setImageDrawable(new BitmapDrawable(view.getResources(), cached));
            return;
        }
        if (options.loadingDrawable != null) {
            view.setImageDrawable(options.loadingDrawable);
        } else if (options.loadingDrawableId != 0) {
            view.setImageResource(options.loadingDrawableId);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = load(url, options);
                } catch (Throwable ex) {
                    Log.w(TAG, "load failed: " + url + " " + ex);
                }
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!key.equals(bindings.get(view))) {
                            return; // view 已经绑了别的图
                        }
                        bindings.remove(view);
                        if (result != null) {
                            if (options.useMemCache) {
                                memCache.put(key, result);
                            }
                            view.setImageDrawable(new BitmapDrawable(view.getResources(), result));
                        } else if (options.failureDrawable != null) {
                            view.setImageDrawable(options.failureDrawable);
                        } else if (options.failureDrawableId != 0) {
                            view.setImageResource(options.failureDrawableId);
                        }
                    }
                });
            }
        });
    }

    @Override
    public Callback.Cancelable loadDrawable(final String url, final ImageOptions options,
                                            final Callback.CommonCallback<Drawable> callback) {
        final LoadTask task = new LoadTask();
        final Handler handler = new Handler(Looper.getMainLooper());
        final String key = options.cacheKey(url);
        final Bitmap cached = options.useMemCache ? memCache.get(key) : null;
        if (cached != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    task.deliver(callback, cached, null);
                }
            });
            return task;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                try {
                    bitmap = load(url, options);
                } catch (Throwable ex) {
                    error = ex;
                }
                final Bitmap result = bitmap;
                final Throwable finalError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && options.useMemCache) {
                            memCache.put(key, result);
                        }
                        task.deliver(callback, result, finalError);
                    }
                });
            }
        });
        return task;
    }

    private static class LoadTask implements Callback.Cancelable {
        private volatile boolean cancelled;

        void deliver(Callback.CommonCallback<Drawable> callback, Bitmap bitmap, Throwable error) {
            if (cancelled) {
                callback.onCancelled(new Callback.CancelledException("cancelled by user"));
            } else if (error != null) {
                callback.onError(error, false);
            } else {
                try {
                    callback.onSuccess(new BitmapDrawable(x.app().getResources(), bitmap));
                } catch (Throwable ex) {
                    callback.onError(ex, true);
                }
            }
            callback.onFinished();
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }

    /** 取图、解码、按选项处理; 在后台线程调用 */
    private static Bitmap load(String url, ImageOptions options) throws IOException, HttpException {
        byte[] data;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(15 * 1000);
                conn.setReadTimeout(15 * 1000);
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new HttpException(code, conn.getResponseMessage());
                }
                data = readAll(conn.getInputStream());
            } finally {
                conn.disconnect();
            }
        } else {
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            data = readAll(new FileInputStream(path));
        }

        // These options keep BitmapFactory's default ARGB_8888 config. xUtils decodes with RGB_565
        // unless its options ask for another config.
        BitmapFactory.Options decode = new BitmapFactory.Options();
        if (options.width > 0 && options.height > 0) {
            decode.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, decode);
            int sample = 1;
            while (decode.outWidth / (sample * 2) >= options.width
                    && decode.outHeight / (sample * 2) >= options.height) {
                sample *= 2;
            }
            decode.inJustDecodeBounds = false;
            decode.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decode);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + url);
        }
        if (options.square || options.circular) {
            bitmap = cropSquare(bitmap);
        }
        if (options.circular) {
            bitmap = clip(bitmap, bitmap.getWidth() / 2f);
        } else if (options.radius > 0) {
            bitmap = clip(bitmap, options.radius);
        }
        return bitmap;
    }

    private static Bitmap cropSquare(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        if (w == h) {
            return source;
        }
        int side = Math.min(w, h);
        return Bitmap.createBitmap(source, (w - side) / 2, (h - side) / 2, side, side);
    }

    /** 按圆角半径裁剪; 正方形配半边长即圆形 */
    private static Bitmap clip(Bitmap source, float radius) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return output;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
