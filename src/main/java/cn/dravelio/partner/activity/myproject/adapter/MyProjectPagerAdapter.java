/*
 * Supplies the two pages of the my-projects pager. Position 0 is MyProjectLeftFragment, titled as
 * published, and position 1 is MyProjectRightFragment, titled as unpublished. getCount fixes the
 * page count at 2, and any other position returns null from both getItem and getPageTitle.
 */
package cn.dravelio.partner.activity.myproject.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.dravelio.partner.activity.BaseFragmentPagerAdapter;
import cn.dravelio.partner.activity.myproject.fragment.MyProjectLeftFragment;
import cn.dravelio.partner.activity.myproject.fragment.MyProjectRightFragment;

public class MyProjectPagerAdapter extends BaseFragmentPagerAdapter{

    public MyProjectPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // newInstance takes no arguments, so each page fragment loads its own data instead of
        // receiving it here.
        if(position == 0){
            return MyProjectLeftFragment.newInstance();
        }else if(position == 1){
            return MyProjectRightFragment.newInstance();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position){
            case 0:
                title = "已发布";
                break;
            case 1:
                title = "未发布";
                break;
            default:
                break;
        }
        return title;
    }
}
