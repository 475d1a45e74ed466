/*
 * Turns page selection in the personal detail ViewPager into a left or right call on the activity;
 * scroll-state and scroll-offset events are ignored.
 */
package cn.dravelio.partner.activity.personal.main.listener;

import android.support.v4.view.ViewPager;

import cn.dravelio.partner.activity.personal.main.PersonalDetailActivity;

/**
 * 个人详情页翻页监听：第0页为资料，其余为评论
 */
public class PersonalPagerChangeListener implements ViewPager.OnPageChangeListener {

	private PersonalDetailActivity activity;

	public PersonalPagerChangeListener(PersonalDetailActivity activity) {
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
		// Page 0 maps to toLeft; every other index maps to toRight. For example, pages 1 and 2
		// both call toRight.
		if (position == 0) {
			activity.toLeft();
		}else {
			activity.toRight();
		}
	}

}
