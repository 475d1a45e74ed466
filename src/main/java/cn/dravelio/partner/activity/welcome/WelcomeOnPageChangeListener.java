/*
 * Keeps a row of indicator dots in step with the welcome ViewPager. The dot at the selected page's
 * index gets the solid drawable and every other dot gets the empty one. It assumes one dot per
 * page.
 */
package cn.dravelio.partner.activity.welcome;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import cn.dravelio.partner.activity.R;

/**
 * 引导页滑动监听，切换小圆点
 */
public class WelcomeOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private ImageView[] spots;

    public WelcomeOnPageChangeListener(ImageView[] spots) {
        this.spots = spots;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 当前页的圆点实心，其余空心
     */
    @Override
    public void onPageSelected(int position) {
        // Every dot is reset on each page change, so no earlier solid dot is left behind. For
        // example, with three dots and position 1, dots 0 and 2 become empty and dot 1 becomes
        // solid.
        for (int i = 0; i < spots.length; i++) {
            if (i == position) {
                spots[i].setBackgroundResource(R.drawable.ic_circle_solid);
            } else {
                spots[i].setBackgroundResource(R.drawable.ic_circle_empty);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
