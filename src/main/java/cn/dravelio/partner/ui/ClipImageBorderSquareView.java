/*
 * Overlay drawn on top of the crop image. It draws a square whose side is the view width minus
 * twice the horizontal padding, centred vertically, with a translucent dark fill around it and a
 * one-dp white outline. It keeps no touch state. The padding callers set must match the padding
 * given to the zoom view, so that both compute the same square.
 */
package cn.dravelio.partner.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * 正方形裁剪框：框外半透明遮罩，框线白色。框宽为控件宽减去两边的水平边距，垂直居中。
 */
public class ClipImageBorderSquareView extends View {

    private int mHorizontalPadding;
    private int mBorderWidth;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipImageBorderSquareView(Context context) {
        super(context);
        // Converts 1dp to pixels once, for the outline stroke.
        mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int size = width - 2 * mHorizontalPadding;
        // Example: a 1080x1920 view with padding 40 gives size 1000 and top 460.
        int top = (height - size) / 2;
        // 框外遮罩
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#aa000000"));
        // Four rectangles cover the areas above, below, left and right of the square, so its
        // inside stays uncovered.
        canvas.drawRect(0, 0, width, top, mPaint);
        canvas.drawRect(0, top + size, width, height, mPaint);
        canvas.drawRect(0, top, mHorizontalPadding, top + size, mPaint);
        canvas.drawRect(width - mHorizontalPadding, top, width, top + size, mPaint);
        // 框线
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setColor(Color.WHITE);
        // setHorizontalPadding does not invalidate the view, so a new padding appears only on the
        // next draw.
        canvas.drawRect(mHorizontalPadding, top, width - mHorizontalPadding, top + size, mPaint);
    }
}
