/*
 * ImageView subclass with only the XML inflation constructor, so it can be declared in layouts but
 * adds no behaviour.
 */
package cn.dravelio.partner.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 裁剪用图片控件，只在 Netroid.displayClipZoomImage 的参数里出现(该方法无人调用)；
 * 实际裁剪用 ClipImageSLayout 里的 ClipZoomImageSquareView。
 */
public class ClipZoomImageView extends ImageView {

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
