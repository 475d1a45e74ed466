/*
 * Only forwards the FragmentManager to FragmentPagerAdapter; subclasses still supply getItem and
 * getCount.
 */
package cn.dravelio.partner.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 适配器<br/>
 * <br/>
 *
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
