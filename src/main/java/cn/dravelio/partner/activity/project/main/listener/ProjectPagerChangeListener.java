/*
 * Forwards page selection from a ViewPager to ProjectDetailActivity. Page 0 calls toLeft and any
 * other page calls toRight. The scroll-progress and scroll-state callbacks are left empty.
 */
package cn.dravelio.partner.activity.project.main.listener;

import android.support.v4.view.ViewPager;

import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;

public class ProjectPagerChangeListener implements ViewPager.OnPageChangeListener {


    private ProjectDetailActivity activity;

    public ProjectPagerChangeListener(ProjectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 counts as the right page, not only position 1.
        if (position == 0) {
            this.activity.toLeft();
        } else {
            this.activity.toRight();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
