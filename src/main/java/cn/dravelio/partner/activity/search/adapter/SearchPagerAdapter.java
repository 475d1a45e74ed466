/*
 * Supplies a two-page pager that shows the partner hot-word fragment at position 0 and the project
 * hot-word fragment at position 1. Both fragments are built by the caller and passed into the
 * constructor, so the pager returns those same instances instead of creating its own.
 */
package cn.dravelio.partner.activity.search.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.dravelio.partner.activity.BaseFragmentPagerAdapter;
import cn.dravelio.partner.activity.search.fragment.SearchPartnerFragment;
import cn.dravelio.partner.activity.search.fragment.SearchProjectFragment;

/**
 * 搜索页面
 */
public class SearchPagerAdapter extends BaseFragmentPagerAdapter {

    private SearchPartnerFragment partnerFragment;
    private SearchProjectFragment projectFragment;


    public SearchPagerAdapter(FragmentManager fm, SearchPartnerFragment partnerFragment, SearchProjectFragment projectFragment) {
        super(fm);
        this.partnerFragment = partnerFragment;
        this.projectFragment = projectFragment;

    }

    @Override
    public Fragment getItem(int position) {

        // Positions map to pages the same way in getItem and getPageTitle, and getCount's value of
        // 2 keeps the pager inside these two cases.
        if (position==0){
            return partnerFragment;
        }else if (position==1){
            return projectFragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Title stays null for any position other than 0 or 1.
        String title=null;
        switch (position){
            case 0:
                title="合伙人";
                break;
            case 1:
                title="项目";
                break;
        }
        return title;
    }
}
