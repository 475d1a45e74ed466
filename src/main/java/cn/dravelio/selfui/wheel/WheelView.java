/*
 * Presents a wheel picker as a ScrollView over fixed-height text rows. offset blank rows go above
 * and below the items so the first and last items can reach the middle band. The view is always
 * exactly 2*offset+1 rows tall. Scrolling recomputes selectedIndex from scrollY and recolors the
 * rows. After a finger lifts, a polling task waits until scrolling stops and then snaps to the
 * selected row, while onDraw frames the middle row with two lines. setOffset should be called
 * before setItems, which is where the blank rows are added.
 */
package cn.dravelio.selfui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动的文字列表，停下时对齐到一行，中间一行为选中项
 */
public class WheelView extends ScrollView {

    private LinearLayout views;
    /**
     * setItems copies the entries into this list, so later edits to the caller's list are not
     * seen.
     */
    private List<String> items = new ArrayList<>();
    /** 选中行上下各显示的行数 */
    private int offset = 1;
    /** 每行高度(px) */
    private int itemHeight;
    /**
     * Index into items, not counting the blank rows. The child view showing it is at selectedIndex
     * + offset.
     */
    private int selectedIndex = 0;
    private Paint linePaint = new Paint();

    /** 手指抬起后检查滚动是否停下 */
    private Runnable scrollerTask = new Runnable() {
        // Shared across runs of the task. -1 forces at least one more check, and it is restored to
        // -1 once scrolling stops.
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            // Still moving since the last check, so look again in 50 ms. Two equal readings 50 ms
            // apart count as stopped.
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
            } else {
                lastY = -1;
                // 停下后对齐到最近的一行
                smoothScrollTo(0, selectedIndex * itemHeight);
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Rows are 40dp tall, which is 120 px at density 3. All scroll math multiplies or divides
        // by this value.
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        setVerticalScrollBarEnabled(false);
        // A ScrollView skips onDraw by default, so this is needed for the selection lines to be
        // drawn.
        setWillNotDraw(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        linePaint.setColor(0xffcccccc);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * 设置数据，上下各补offset个空行，使首尾项也能滚到中间
     */
    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        views.removeAllViews();
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        for (String item : items) {
            views.addView(createView(item));
        }
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        selectedIndex = 0;
        // 新列表从第一项显示，滚动位置与选中项一致
        scrollTo(0, 0);
        refreshItemView();
        requestLayout();
    }

    private TextView createView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        return textView;
    }

    /**
     * 选中第position项并滚动过去
     */
    public void setSeletion(final int position) {
        selectedIndex = position;
        refreshItemView();
        // Posted to the message queue, so the scroll runs after any layout already requested, for
        // example right after setItems.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, position * itemHeight);
            }
        });
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度固定为 (offset * 2 + 1) 行
        int height = itemHeight * (offset * 2 + 1);
        // The parent's height spec is ignored. With offset 1 and 120 px rows, the view is 360 px
        // tall whatever the layout asks for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Rounding picks the nearest row. With 120 px rows, scrollY 170 gives 1.42 and selects 1,
        // while 190 gives 1.58 and selects 2. The result is then clamped to the item range.
        int index = Math.round((float) t / itemHeight);
        if (index < 0) {
            index = 0;
        }
        if (index > items.size() - 1) {
            index = items.size() - 1;
        }
        if (index != selectedIndex) {
            selectedIndex = index;
            refreshItemView();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Each lift restarts stop detection. Removing any pending run first keeps only one poll
        // alive.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            removeCallbacks(scrollerTask);
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 选中行深色，其余浅色
     */
    private void refreshItemView() {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView textView = (TextView) views.getChildAt(i);
            // The selected item sits past the offset blank rows. With offset 1 and selectedIndex
            // 0, child 1 is the dark one.
            textView.setTextColor(i == selectedIndex + offset ? 0xff333333 : 0xffbbbbbb);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 选中行上下两条线，画布随滚动平移，所以加上scrollY
        float top = getScrollY() + offset * itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
