/*
 * Supplies the two pages of the project detail ViewPager: position 0 is the details fragment and
 * position 1 the comments fragment. Both fragments are handed in by the caller rather than created
 * here, and getPageTitle gives the matching Chinese tab titles.
 */
package cn.dravelio.partner.activity.project.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.dravelio.partner.activity.BaseFragmentPagerAdapter;
import cn.dravelio.partner.activity.project.main.fragment.ProjectDetailLeftFragment;
import cn.dravelio.partner.activity.project.main.fragment.ProjectDetailRightFragment;

/**
 * 项目详情界面ViewPager的适配器
 */
public class ProjectDetailPagerAdapter extends BaseFragmentPagerAdapter {

    ProjectDetailLeftFragment leftFragment;
    ProjectDetailRightFragment rightFragment;

    /**
     * Leaves both fragment fields null, so getItem returns null for every position unless the
     * three-argument constructor is used.
     */
    public ProjectDetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ProjectDetailPagerAdapter(FragmentManager fm,ProjectDetailLeftFragment leftFragment,ProjectDetailRightFragment rightFragment) {
        super(fm);
        this.leftFragment = leftFragment;
        this.rightFragment = rightFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 falls through and returns null; getCount keeps the pager
        // within those two.
        Fragment f = null;
        if (position == 0) {
            f = leftFragment;
        }
        else if (position == 1) {
            f = rightFragment;
        }
        return f;

    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String s = null;
        switch (position) {
            case 0:
                s = "详细信息";
                break;
            case 1:
                s = "评论留言";
                break;
            default:
                break;
        }
        return s;
    }

}
