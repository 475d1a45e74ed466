/*
 * ViewPager with a flag that, when false, makes both touch hooks return false. Finger swipes then
 * neither intercept children's events nor turn pages, while page changes made in code do not pass
 * through these hooks.
 */
package cn.dravelio.partner.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关掉手指左右滑动的ViewPager(setCurrentItem照常可用)
 */
public class MainViewPager extends ViewPager {

    private boolean isCanScroll = true;

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否允许左右滑动
     */
    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: when swiping is disabled, the parent logic does not run at all, so no
        // drag state starts.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
