/*
 * Image view that the user pinches and drags so a chosen part of the picture fills the square crop
 * area; clip() then renders that part to a new bitmap. Every transform lives in one Matrix.
 * onLayout sets the starting fit once per bitmap, onScale and onTouchEvent post scale and
 * translate steps, and checkBorder runs after each step to pull the image back over the square.
 * The square is recomputed from the current size and padding each time, so the padding must equal
 * the border overlay's.
 */
package cn.dravelio.partner.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片，配合 ClipImageBorderSquareView 的正方形框裁剪。
 * 图片总是盖满裁剪框：框宽为控件宽减去两边的水平边距，垂直居中。
 */
public class ClipZoomImageSquareView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * This limit is relative to the cover scale, not absolute: with mMinScale 0.5 the cap is 2.0.
     */
    private static final float MAX_SCALE = 4.0f;

    private final Matrix mMatrix = new Matrix();
    private ScaleGestureDetector mScaleGestureDetector;
    private int mHorizontalPadding;
    // 盖满裁剪框的最小缩放
    private float mMinScale = 1.0f;
    /**
     * Cleared by setImageBitmap so the next layout refits the new bitmap. It is set after the
     * first fit, so later layouts keep the user's zoom.
     */
    private boolean mInitialized = false;
    /**
     * These hold the focal point of the previous event and the number of pointers that produced
     * it. A change in count resets the point, so adding or lifting a finger does not make the
     * image jump.
     */
    private float mLastX, mLastY;
    private int mLastPointerCount;

    public ClipZoomImageSquareView(Context context) {
        super(context);
        // The MATRIX scale type makes the view draw with the matrix passed to setImageMatrix
        // instead of its own fit.
        setScaleType(ScaleType.MATRIX);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mInitialized = false;
        // requestLayout leads to onLayout, where the fit for the new bitmap is computed.
        requestLayout();
    }

    /**
     * 裁剪框在控件中的位置
     */
    private RectF getClipRect() {
        // This must match ClipImageBorderSquareView's square: the same padding rule, centred
        // vertically.
        float size = getWidth() - 2 * mHorizontalPadding;
        float top = (getHeight() - size) / 2;
        return new RectF(mHorizontalPadding, top, mHorizontalPadding + size, top + size);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        // Skipped until the view has a width, because the fit needs the clip size.
        if (mInitialized || d == null || getWidth() == 0) {
            return;
        }
        // 首次：缩放到刚好盖满裁剪框，并居中
        RectF clip = getClipRect();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Taking the larger ratio makes both sides cover the square. Example: a 1000 square and a
        // 2000x1500 image give max(0.5, 0.667) = 0.667, so the image becomes 1333x1000.
        mMinScale = Math.max(clip.width() / dw, clip.height() / dh);
        mMatrix.reset();
        mMatrix.postScale(mMinScale, mMinScale);
        // Centres the scaled image in the whole view; the square is centred too, so it lies inside
        // the image.
        mMatrix.postTranslate((getWidth() - dw * mMinScale) / 2, (getHeight() - dh * mMinScale) / 2);
        setImageMatrix(mMatrix);
        mInitialized = true;
    }

    /**
     * Scaling is always uniform, so the X entry stands for both axes.
     */
    private float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // These two checks keep the total scale within [mMinScale, MAX_SCALE*mMinScale]. Example:
        // scale 0.667 with factor 0.9 would give 0.6, so the factor becomes 1.0.
        if (scale * factor < mMinScale) {
            factor = mMinScale / scale;
        }
        if (scale * factor > MAX_SCALE * mMinScale) {
            factor = MAX_SCALE * mMinScale / scale;
        }
        // Scaling about the gesture focus keeps the point under the fingers fixed. checkBorder
        // then shifts the image if shrinking exposed empty space.
        mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        checkBorder();
        setImageMatrix(mMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to deliver onScale events.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, and the same event then drives the drag below, so a
        // two-finger gesture both scales and pans.
        mScaleGestureDetector.onTouchEvent(event);
        // 以所有手指的中心点拖动
        float x = 0, y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;
        // Example: when a second finger lands, the centroid jumps from (100,100) to (200,150).
        // Resetting here makes the next move start from the new centroid instead of panning by
        // 100,50.
        if (pointerCount != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
        }
        mLastPointerCount = pointerCount;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getDrawable() != null) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    checkBorder();
                    setImageMatrix(mMatrix);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting the count makes the first event of the next gesture re-seed the last
                // point.
                mLastPointerCount = 0;
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 平移图片，使裁剪框内不留白
     */
    private void checkBorder() {
        // Both callers check for a drawable first; this method needs one.
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        RectF clip = getClipRect();
        float dx = 0, dy = 0;
        // Each axis closes the gap on whichever side shows empty space. Example: image left at 60
        // and clip left at 40 gives dx -20. Because the scale never drops below cover size, at
        // most one side per axis can fall short.
        if (rect.left > clip.left) {
            dx = clip.left - rect.left;
        } else if (rect.right < clip.right) {
            dx = clip.right - rect.right;
        }
        if (rect.top > clip.top) {
            dy = clip.top - rect.top;
        } else if (rect.bottom < clip.bottom) {
            dy = clip.bottom - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    /**
     * 裁剪出框内的图片
     */
    public Bitmap clip() {
        RectF clip = getClipRect();
        // The output is the square's size in this view's pixels, not the image's original
        // resolution.
        Bitmap bitmap = Bitmap.createBitmap((int) clip.width(), (int) clip.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the clip origin and then applying the image matrix reproduces what is on
        // screen inside the square.
        canvas.translate(-clip.left, -clip.top);
        canvas.concat(new Matrix(mMatrix));
        getDrawable().draw(canvas);
        return bitmap;
    }
}
