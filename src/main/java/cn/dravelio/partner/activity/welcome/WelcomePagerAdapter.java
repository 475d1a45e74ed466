/*
 * Serves a fixed array of ImageViews as ViewPager pages, one image per page. Each page view is its
 * own key object.
 */
package cn.dravelio.partner.activity.welcome;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导页图片的adapter，每页一张图片
 */
public class WelcomePagerAdapter extends PagerAdapter {

    private ImageView[] imageViews;

    public WelcomePagerAdapter(ImageView[] imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        return imageViews.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same ImageView instance is reused whenever its page is shown again, so it must be
        // removed before it is added again; destroyItem does that.
        container.addView(imageViews[position]);
        return imageViews[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by position rather than by the object argument; both are the same
        // instance.
        container.removeView(imageViews[position]);
    }
}
