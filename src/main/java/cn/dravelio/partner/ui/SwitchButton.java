/*
 * Compound button drawn as a rounded track with a white rounded thumb. Clicking toggles the
 * checked state through CompoundButton, and each draw moves the thumb offset toward the side that
 * matches that state. Sizes and colours come from a Configuration, which defaults to the screen
 * density. The slide animates by re-posting invalidation until the offset reaches its target.
 */
package cn.dravelio.partner.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 滑动开关：圆角底色(开/关两种颜色)加白色滑块，点击切换，滑块按 velocity 滑到另一边。
 */
public class SwitchButton extends CompoundButton {

    private Configuration mConf;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    // 滑块离左端的距离，-1 表示还没画过
    private float mThumbOffset = -1;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mConf = Configuration.getDefault(getResources().getDisplayMetrics().density);
        setClickable(true);
        // Clears the default background so only the drawn track shows.
        setBackground(null);
    }

    public void setConfiguration(Configuration conf) {
        mConf = conf;
        // Resetting to -1 makes the next draw snap the thumb into place instead of sliding from an
        // offset measured with the old sizes.
        mThumbOffset = -1;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int margin = mConf.getThumbMargin();
        // Example: at density 2 the defaults give a 48x28px thumb and a 4px margin, so the wanted
        // size is 48*2+8 = 104 by 36px. resolveSize honours exact or tighter parent limits.
        int width = (int) (mConf.getThumbWidth() * mConf.getMeasureFactor()) + 2 * margin;
        int height = mConf.getThumbHeight() + 2 * margin;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int margin = mConf.getThumbMargin();
        float radius = mConf.getRadius();
        int thumbWidth = mConf.getThumbWidth();
        int thumbHeight = mConf.getThumbHeight();
        // 开关画在控件左侧并垂直居中
        float width = thumbWidth * mConf.getMeasureFactor() + 2 * margin;
        // top goes negative when the view is shorter than the track.
        float top = (getHeight() - thumbHeight - 2 * margin) / 2f;
        float maxOffset = width - 2 * margin - thumbWidth;
        float target = isChecked() ? maxOffset : 0;
        // The first draw places the thumb directly, so the initial state shows no slide.
        if (mThumbOffset < 0) {
            mThumbOffset = target;
        } else if (mThumbOffset < target) {
            // Example: with maxOffset 48px (104 minus 8 minus 48) and velocity 16px, checking
            // moves the offset through 16, 32 and 48 over three frames.
            mThumbOffset = Math.min(target, mThumbOffset + mConf.getVelocity());
        } else if (mThumbOffset > target) {
            mThumbOffset = Math.max(target, mThumbOffset - mConf.getVelocity());
        }

        // The track colour switches at once; only the thumb animates.
        mPaint.setColor(isChecked() ? mConf.getOnColor() : mConf.getOffColor());
        mRect.set(0, top, width, top + thumbHeight + 2 * margin);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        mPaint.setColor(Color.WHITE);
        float left = margin + mThumbOffset;
        mRect.set(left, top + margin, left + thumbWidth, top + margin + thumbHeight);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // Keeps redrawing on each animation frame until the thumb reaches its target.
        if (mThumbOffset != target) {
            postInvalidateOnAnimation();
        }
    }
}
