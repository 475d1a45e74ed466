/*
 * Serves an ArrayList of ready-made Views as ViewPager pages, each view being its own key object.
 */
package cn.dravelio.partner.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ViewPager的页面，每页一个View
 */
public class PartnerPagerAdapter extends PagerAdapter {

    private ArrayList<View> views;

    public PartnerPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each View is added when its page is created and removed in destroyItem, so the same
        // instance can be attached again later.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}
