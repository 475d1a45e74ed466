/*
 * 替身 (stand-in): 环信 EaseUI 的可缩放图片控件, 无法从仓库获得, 按调用方需要自写.
 * 只是一个普通 ImageView (不支持手势缩放).
 */
package com.hyphenate.easeui.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EasePhotoView extends ImageView {

    public EasePhotoView(Context context) {
        super(context);
    }

    public EasePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasePhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
