/*
 * Shows a swipeable gallery of the image URLs passed in the launching intent, opening at a chosen
 * image. initLayout drops blank entries from the "url" extra, moves the "start" index onto the
 * shortened list, and hands that list to a fragment pager adapter that builds one PageFragment per
 * image.
 */
package cn.dravelio.partner.activity.image;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.utils.HttpUtil;

public class ImageBrownActivity extends BaseActivity {

    private Toolbar toolbar;
    private ViewPager viewPager;

    @Override
    protected void initLayout() {
        Intent intent = getIntent();
        String[] url = intent.getStringArrayExtra("url");
        int start = intent.getIntExtra("start", 0);

        // length counts the kept URLs, and validStart counts the kept URLs that come before start,
        // so validStart is the start image's index in validUrl. Example: url {a, "", b, c} with
        // start 2 gives validUrl {a, b, c, null}, length 3 and validStart 1, so the pager opens on
        // b.
        int length = 0;
        int validStart = 0;
        // Sized to the full input, so slots at or past length stay null; the adapter's count of
        // length keeps the pager from reaching them.
        String[] validUrl = new String[url.length];
        for (int i = 0; i < url.length; i++) {
            if (!HttpUtil.checkNull(url[i]).equals("")) {
                if (i < start) {
                    validStart++;
                }
                validUrl[length] = url[i];
                length++;
            }
        }
        if (length < 1) {
            finish();
        }

        setContentView(R.layout.image_brown);

        toolbar = (Toolbar) findViewById(R.id.image_brown_toolbar);
        toolbar.setTitle("浏览图片");
        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.image_brown_viewpager);
        PagerAdpater adpater = new PagerAdpater(getSupportFragmentManager(), length, validUrl);
        viewPager.setAdapter(adpater);
        // Keeps two pages on each side of the visible one alive, so nearby images stay loaded
        // while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(validStart);


    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setView() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Serves one PageFragment for each of the first count entries of path.
     */
    class PagerAdpater extends FragmentPagerAdapter {
        private String[] path;
        private int count = 1;

        private PagerAdpater(FragmentManager fm, int count, String[] path) {
            super(fm);
            this.count = count;
            this.path = path;
        }

        public PagerAdpater(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PageFragment.newInstance(path[position]);
        }

        @Override
        public int getCount() {
            return count;
        }
    }
}
