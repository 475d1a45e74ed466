/*
 * Draws a vertical strip of 27 index labels, A to Z and #, each in an equal slice of the view's
 * height, and reports the label under the finger. On a touch or move, the y position gives a slice
 * index. When the index changes, the listener gets the label, choose stores the index and the view
 * redraws with it highlighted. Lifting or cancelling the touch clears choose and the background.
 */
package cn.dravelio.selfui.SideBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧A-Z字母索引条，触摸到的字母通过监听传出
 */
public class SideBar extends View {

    private static final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    // 当前触摸的字母下标，-1为没有
    private int choose = -1;
    private Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each label gets height / 27 pixels; a 540px-tall view gives 20px slices.
        float singleHeight = (float) height / letters.length;
        float density = getResources().getDisplayMetrics().density;
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text is 80% of a slice, capped at 12dp so tall views do not get oversized letters.
        paint.setTextSize(Math.min(singleHeight * 0.8f, 12 * density));
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? 0xff538ff2 : 0xff666666);
            // Centers the text in its slice. ascent is negative, so (slice - ascent - descent) / 2
            // moves the baseline down from the slice top to where the glyphs sit centered.
            float y = singleHeight * i + (singleHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(letters[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Truncation maps y=95 in a 540px view to 95/540*27 = 4.75, so slice 4, "E". Touches below
        // the view give 27 or more, which the range check rejects. Touches less than one slice
        // above the top truncate toward zero, giving 0.
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(0x00000000);
                choose = -1;
                invalidate();
                break;
            default:
                // Any down or move shows a light shaded background while the finger is on the
                // strip.
                setBackgroundColor(0x22000000);
                // The listener fires only when the slice changes, so moving within one letter
                // reports it once.
                if (index != choose && index >= 0 && index < letters.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
                    }
                    choose = index;
                    invalidate();
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
