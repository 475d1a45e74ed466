/* 替身 (stand-in): Netroid (com.duowan.mobile.netroid) 的 NetworkImageView，无法从仓库获得 */
package com.duowan.mobile.netroid.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.toolbox.ImageLoader;

/**
 * 按 URL 显示网络图片的 ImageView。图片到达时 URL 已换掉就不显示。
 */
public class NetworkImageView extends ImageView {

    private String mUrl;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String url, ImageLoader imageLoader) {
        mUrl = url;
        imageLoader.get(url, new ImageLoader.ImageListener() {
            // The stub leaves the current image in place while loading and after an error, since
            // onLoading and onError do nothing; Netroid's view can show a default or error image
            // set on it.
            @Override
            public void onLoading() {
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                if (TextUtils.equals(url, mUrl)) {
                    setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(NetroidError error) {
            }
        }, 0, 0);
    }
}
