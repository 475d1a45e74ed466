/*
 * Supplies a two-page pager. Position 0 shows the left fragment and position 1 the right fragment,
 * both handed in through the three-argument constructor, and each tab gets a fixed title.
 */
package cn.dravelio.partner.activity.personal.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.dravelio.partner.activity.BaseFragment;
import cn.dravelio.partner.activity.BaseFragmentPagerAdapter;
import cn.dravelio.partner.activity.personal.main.fragment.PersonalDetailLeftFragment;
import cn.dravelio.partner.activity.personal.main.fragment.PersonalDetailRightFragment;

public class PersonalDetailPagerAdapter extends BaseFragmentPagerAdapter {

    private PersonalDetailLeftFragment leftFragment;
    private PersonalDetailRightFragment rightFragment;

    public PersonalDetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public PersonalDetailPagerAdapter(FragmentManager fm, PersonalDetailLeftFragment left, PersonalDetailRightFragment right) {
        super(fm);
        this.leftFragment = left;
        this.rightFragment = right;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null, and is returned as null, for any position other than 0 or 1, or when the
        // matching fragment was not supplied, as with the one-argument constructor.
        BaseFragment fragment = null;
        //相应的Tab返回不同的Fragment对象
        if (position == 0) {
            if (leftFragment != null) {
                fragment = leftFragment;
            }
        } else if (position == 1) {
            if (rightFragment != null) {
                fragment = rightFragment;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at two to match the positions that getItem and getPageTitle handle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position) {
            case 0:
                title = "详细信息";
                break;
            case 1:
                title = "评论留言";
                break;
        }
        return title;
    }
}
