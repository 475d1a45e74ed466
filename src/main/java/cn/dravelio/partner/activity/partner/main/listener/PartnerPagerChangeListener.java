/*
 * Reports page changes of a two-sided pager on the partner detail screen to its
 * PartnerDetailActivity; only page selection is handled, and scroll callbacks do nothing.
 */
package cn.dravelio.partner.activity.partner.main.listener;

import android.support.v4.view.ViewPager;

import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;

public class PartnerPagerChangeListener implements ViewPager.OnPageChangeListener {

	private PartnerDetailActivity activity;

	public PartnerPagerChangeListener(PartnerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Only index 0 counts as the left side: selecting page 1, or any higher index, calls
		// toRight.
		if (position == 0) {
			activity.toLeft();
		}else {
			activity.toRight();
		}
	}



}
