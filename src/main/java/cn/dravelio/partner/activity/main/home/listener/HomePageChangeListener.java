/*
 * Passes ViewPager page selections to HomeActivity.setPage, so the home screen can switch its
 * title bar whenever another page becomes current. The scroll-progress and scroll-state callbacks
 * do nothing.
 */
package cn.dravelio.partner.activity.main.home.listener;

import android.support.v4.view.ViewPager;

import cn.dravelio.partner.activity.main.home.HomeActivity;

/**
 * 主页ViewPager翻页监听，切换标题栏
 */
public class HomePageChangeListener implements ViewPager.OnPageChangeListener {

    private HomeActivity activity;

    public HomePageChangeListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // ViewPager calls this when a new page becomes selected, which can happen before the
        // scroll animation settles.
        activity.setPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
