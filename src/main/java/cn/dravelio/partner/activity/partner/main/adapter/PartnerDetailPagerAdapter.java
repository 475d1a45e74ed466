/*
 * Supplies a two-page pager where position 0 shows the left fragment and position 1 the right one,
 * both handed in by the caller, each with a fixed title. The pager reads getCount, getItem and
 * getPageTitle together, so all three must agree on the same two positions.
 */
package cn.dravelio.partner.activity.partner.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.dravelio.partner.activity.BaseFragment;
import cn.dravelio.partner.activity.BaseFragmentPagerAdapter;
import cn.dravelio.partner.activity.partner.main.fragment.PartnerDetailLeftFragment;
import cn.dravelio.partner.activity.partner.main.fragment.PartnerDetailRightFragment;

public class PartnerDetailPagerAdapter extends BaseFragmentPagerAdapter {

	/**
	 * Kept as passed in; the FragmentManager-only constructor leaves both null, so getItem then
	 * returns null for both pages.
	 */
	private PartnerDetailLeftFragment leftFragment;
	private PartnerDetailRightFragment rightFragment;
	public PartnerDetailPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	public PartnerDetailPagerAdapter(FragmentManager fm,PartnerDetailLeftFragment leftFragment,PartnerDetailRightFragment rightFragment) {
		super(fm);
		this.leftFragment=leftFragment;
		this.rightFragment=rightFragment;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment=null;
		switch(position){
			case 0:
				if(leftFragment!=null){
					fragment=leftFragment;
				}
				break;
			case 1:
				if(rightFragment!=null){
					fragment=rightFragment;
				}
				break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Fixed at two; adding a page means adding a case here, in getItem and in getPageTitle.
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		 // Positions other than 0 and 1 leave the title null.
		 String title=null;
		 switch(position){
		 case 0:
			 title="详细信息";
			 break;
		 case 1:
			 title="评论留言";
			 break;
		 }
		 return title;
	}

}
