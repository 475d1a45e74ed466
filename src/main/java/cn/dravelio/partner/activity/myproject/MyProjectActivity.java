/*
 * Hosts the my-projects screen: a toolbar acting as the action bar above a two-tab pager whose
 * pages are fragments supplied by MyProjectPagerAdapter. The base class drives setup through the
 * overridden hooks. initView sets the adapter on the pager before linking the tabs, so the tab
 * strip can take its labels from the adapter's page titles.
 */
package cn.dravelio.partner.activity.myproject;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.myproject.adapter.MyProjectPagerAdapter;

public class MyProjectActivity extends BaseActivity {
    private Toolbar toolbar;
    private MyProjectPagerAdapter pagerAdpater;
    private ViewPager viewPager;
    private TabLayout tabs;

    @Override
    protected void initLayout() {
        setContentView(R.layout.my_project);
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.my_project_toolbar);
        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.my_project_viewpager);
        tabs = (TabLayout) findViewById(R.id.my_project_viewpager_tabs);
        pagerAdpater = new MyProjectPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdpater);
        // setupWithViewPager builds one tab per adapter page, so the adapter must already be set
        // on the pager at this point.
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    protected void setView() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up button closes the screen, and the event is still passed to super
        // afterwards.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
