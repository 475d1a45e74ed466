/*
 * Inner ViewPager meant to sit inside a parent that also scrolls. On each touch-down it records
 * the point and asks the parent not to intercept. On lift it reports a tap to the listener when
 * the finger stayed within the system touch slop on both axes. Every event is still passed to
 * normal ViewPager handling afterwards, so paging keeps working.
 */
package cn.dravelio.partner.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 放在外层ViewPager里的轮播图：按下后不让外层拦截滑动；轻点(没有移动)时回调 onSingleTouch
 */
public class ChildViewPager extends ViewPager {

    private OnSingleTouchListener onSingleTouchListener;
    private float downX, downY;
    private int touchSlop;

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Without this, the outer pager could take horizontal swipes that are meant for
                // this one.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // Example: with a slop of 24px, down at (100,50) and up at (110,60) counts as a
                // tap, while up at (130,50) is a swipe and fires nothing.
                if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop
                        && onSingleTouchListener != null) {
                    onSingleTouchListener.onSingleTouch();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }
}
