/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的图片选项, 无法从仓库获得, 按调用方需要自写.
 */
package org.xutils.image;

import android.graphics.drawable.Drawable;

/** 图片大小、圆形/方形/圆角、加载中和失败时的图片、是否用内存缓存 */
public class ImageOptions {
    /**
     * A width or height of zero turns downsampling off here. xUtils instead takes the size from
     * the ImageView.
     */
    int width;
    int height;
    int radius;
    boolean square;
    boolean circular;
    /**
     * This stub defaults to false. xUtils ImageOptions use the memory cache unless told otherwise.
     */
    boolean useMemCache;
    int loadingDrawableId;
    Drawable loadingDrawable;
    int failureDrawableId;
    Drawable failureDrawable;

    private ImageOptions() {
    }

    /** 内存缓存的键: 同一地址, 不同处理的结果分开存 */
    String cacheKey(String url) {
        return url + "#" + width + "x" + height + "_r" + radius + (square ? "_s" : "") + (circular ? "_c" : "");
    }

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        /** 解码时的目标大小 (像素), 大图按比例缩小采样 */
        public Builder setSize(int width, int height) {
            options.width = width;
            options.height = height;
            return this;
        }

        /** 圆角半径 (像素) */
        public Builder setRadius(int radius) {
            options.radius = radius;
            return this;
        }

        /** 从中间裁成正方形 */
        public Builder setSquare(boolean square) {
            options.square = square;
            return this;
        }

        /** 从中间裁成圆形 */
        public Builder setCircular(boolean circular) {
            options.circular = circular;
            return this;
        }

        public Builder setUseMemCache(boolean useMemCache) {
            options.useMemCache = useMemCache;
            return this;
        }

        public Builder setLoadingDrawableId(int loadingDrawableId) {
            options.loadingDrawableId = loadingDrawableId;
            return this;
        }

        public Builder setLoadingDrawable(Drawable loadingDrawable) {
            options.loadingDrawable = loadingDrawable;
            return this;
        }

        public Builder setFailureDrawableId(int failureDrawableId) {
            options.failureDrawableId = failureDrawableId;
            return this;
        }

        public Builder setFailureDrawable(Drawable failureDrawable) {
            options.failureDrawable = failureDrawable;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
