/* 替身 (stand-in): Netroid (com.duowan.mobile.netroid) 的 ImageRequest，无法从仓库获得 */
package com.duowan.mobile.netroid.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;

/**
 * GET 一张图片并解码成 Bitmap。maxWidth、maxHeight 大于 0 时按 2 的幂缩小到不超过它们，0 表示不缩。
 * 回调由 ImageLoader 用 setListener 设上。
 */
public class ImageRequest extends Request<Bitmap> {

    private final int mMaxWidth;
    private final int mMaxHeight;

    public ImageRequest(String url, int maxWidth, int maxHeight) {
        super(Method.GET, url, null);
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
    }

    @Override
    protected Bitmap parseNetworkResponse(NetworkResponse response) throws Exception {
        byte[] data = response.data;
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;
        if (mMaxWidth > 0 || mMaxHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            while ((mMaxWidth > 0 && options.outWidth / (sampleSize * 2) >= mMaxWidth)
                    || (mMaxHeight > 0 && options.outHeight / (sampleSize * 2) >= mMaxHeight)) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new NetroidError("图片无法解码: " + getUrl());
        }
        return bitmap;
    }
}
