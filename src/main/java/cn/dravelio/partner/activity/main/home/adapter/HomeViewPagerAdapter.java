/*
 * Builds the three-page home pager. The two-argument constructor creates one root fragment per
 * page up front, and getItem hands back those same instances. It also inflates a custom tab view
 * per page, with an icon, a label and a badge. The caller attaches these tabs via getTabView,
 * restyles them with setCurrentPage and updates badges with firstTab and thirdTab. Each root
 * fragment can show a left or right sub-page, and setLeft tracks the side per page so a switch
 * happens only on a real change. Refresh and publish calls go to the first and third roots, which
 * act only on the side currently shown.
 */
package cn.dravelio.partner.activity.main.home.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseFragment;
import cn.dravelio.partner.activity.BaseFragmentPagerAdapter;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.home.HomeActivity;
import cn.dravelio.partner.activity.main.home.fragment.PageRootFragmentFirst;
import cn.dravelio.partner.activity.main.home.fragment.PageRootFragmentSecond;
import cn.dravelio.partner.activity.main.home.fragment.PageRootFragmentThird;

public class HomeViewPagerAdapter extends BaseFragmentPagerAdapter {

    /**
     * Used only in the constructor to load drawables and inflate tab views; the one-argument
     * constructor leaves it null.
     */
    private HomeActivity activity;

    /**
     * The two-argument constructor creates each root once, and getItem always returns these
     * instances rather than new ones.
     */
    private PageRootFragmentFirst fragmentFirst;
    private PageRootFragmentSecond fragmentSecond;
    private PageRootFragmentThird fragmentThird;

    /**
     * Whether each page currently shows its left sub-page.
     */
    private Boolean[] isLeft;

    /**
     * Tab views and their parts, one entry per page.
     */
    private View[] tabView;
    private ImageView[] tabImageView;
    private TextView[] tabTextView;
    /**
     * Badge view per tab, but only indexes 0 and 2 are ever updated, by firstTab and thirdTab.
     */
    private TextView[] noticeTextView;
    /**
     * Plain icons per page, paired by index with drawablesSelected; setTabSelect swaps between the
     * two arrays.
     */
    private Drawable[] drawables;
    private Drawable[] drawablesSelected;

    /**
     * Leaves every field null; only the two-argument constructor prepares pages and tabs.
     */
    public HomeViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public HomeViewPagerAdapter(FragmentManager fm, HomeActivity activity){
        this(fm);
        this.activity = activity;

        // The arrays are sized from getCount, but the code below fills indexes 0 to 2 by hand, so
        // a change to the page count needs both places edited.
        int count = this.getCount();
        this.fragmentFirst = PageRootFragmentFirst.newInstance();
        this.fragmentSecond = PageRootFragmentSecond.newInstance();
        this.fragmentThird = PageRootFragmentThird.newInstance();
        // Every page starts on its left sub-page, matching each root fragment's own default, so
        // setLeft(position, false) is the first call that causes a switch.
        this.isLeft = new Boolean[count];
        this.isLeft[0] = true;
        this.isLeft[1] = true;
        this.isLeft[2] = true;

        this.tabView = new View[count];
        this.tabImageView = new ImageView[count];
        this.tabTextView = new TextView[count];
        this.noticeTextView = new TextView[count];
        this.drawables =new Drawable[count];
        this.drawablesSelected = new Drawable[count];

        this.drawables[0] = this.activity.getResources().getDrawable(R.drawable.ic_home_tabs_home);
        this.drawables[1] = this.activity.getResources().getDrawable(R.drawable.ic_home_tabs_project);
        this.drawables[2] = this.activity.getResources().getDrawable(R.drawable.ic_home_tabs_contact);
        this.drawablesSelected[0] = this.activity.getResources().getDrawable(R.drawable.ic_home_tabs_home_selected);
        this.drawablesSelected[1] = this.activity.getResources().getDrawable(R.drawable.ic_home_tabs_project_selected);
        this.drawablesSelected[2] = this.activity.getResources().getDrawable(R.drawable.ic_home_tabs_contact_selected);

        // All three tabs come from the same item layout with no parent; each starts with its plain
        // icon until setCurrentPage highlights one.
        this.tabView[0] = LayoutInflater.from(this.activity).inflate(R.layout.main_home_tab_item, null);
        this.tabImageView[0] = (ImageView) this.tabView[0].findViewById(R.id.main_home_tab_item_imageview);
        this.tabTextView[0] = (TextView) this.tabView[0].findViewById(R.id.main_home_tab_item_textview);
        this.noticeTextView[0] = (TextView) this.tabView[0].findViewById(R.id.main_home_tab_item_redpoint);
        this.tabImageView[0].setImageDrawable(this.drawables[0]);
        // The label text comes from getPageTitle, so titles are defined in one place.
        this.tabTextView[0].setText(getPageTitle(0));

        this.tabView[1] = LayoutInflater.from(this.activity).inflate(R.layout.main_home_tab_item, null);
        this.tabImageView[1] = (ImageView) this.tabView[1].findViewById(R.id.main_home_tab_item_imageview);
        this.tabTextView[1] = (TextView) this.tabView[1].findViewById(R.id.main_home_tab_item_textview);
        this.noticeTextView[1] = (TextView) this.tabView[1].findViewById(R.id.main_home_tab_item_redpoint);
        this.tabImageView[1].setImageDrawable(this.drawables[1]);
        this.tabTextView[1].setText(getPageTitle(1));

        this.tabView[2] = LayoutInflater.from(this.activity).inflate(R.layout.main_home_tab_item, null);
        this.tabImageView[2] = (ImageView) this.tabView[2].findViewById(R.id.main_home_tab_item_imageview);
        this.tabTextView[2] = (TextView) this.tabView[2].findViewById(R.id.main_home_tab_item_textview);
        this.noticeTextView[2] = (TextView) this.tabView[2].findViewById(R.id.main_home_tab_item_redpoint);
        this.tabImageView[2].setImageDrawable(this.drawables[2]);
        this.tabTextView[2].setText(getPageTitle(2));
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 2 fall to the default branch and return null.
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = this.fragmentFirst;
                break;
            case 1:
                fragment = this.fragmentSecond;
                break;
            case 2:
                fragment = this.fragmentThird;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at three; the constructor, arrays and every switch in this class assume exactly
        // these positions.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are fixed literals; any position outside 0 to 2 gives null.
        String title = null;
        switch (position) {
            case 0:
                title = "\u9996\u9875";
                break;
            case 1:
                title = "\u9879\u76ee";
                break;
            case 2:
                title = "\u4eba\u8109";
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Each forwarder checks for null because the one-argument constructor creates no roots; the
     * root then acts only if the matching side is showing.
     */
    public void refreshFirstLeft(){
        if (this.fragmentFirst != null){
            fragmentFirst.refreshLeft();
        }
    }

    public void refreshFirstRight(){
        if (this.fragmentFirst != null){
            fragmentFirst.refreshRight();
        }
    }

    public void refreshThirdLeft(){
        if (this.fragmentThird != null){
            fragmentThird.refreshLeft();
        }
    }

    public void refreshThirdRight(){
        if (this.fragmentThird != null){
            fragmentThird.refreshRight();
        }
    }

    /**
     * Returns the view built in the constructor, the same instance on every call; positions of 3
     * or more give null.
     */
    public View getTabView(int position){
        return position < this.getCount() ? this.tabView[position] : null;
    }

    /**
     * Highlights one tab and resets the other two. For example, setCurrentPage(1) gives tab 1 its
     * selected icon and colour and tabs 0 and 2 their plain ones. A pos outside 0 to 2 changes
     * nothing.
     */
    public void setCurrentPage(int pos){
        switch (pos){
            case 0:
                setTabSelect(0, true);
                setTabSelect(1, false);
                setTabSelect(2, false);
                break;
            case 1:
                setTabSelect(0, false);
                setTabSelect(1, true);
                setTabSelect(2, false);
                break;
            case 2:
                setTabSelect(0, false);
                setTabSelect(1, false);
                setTabSelect(2, true);
                break;
        }
    }

    /**
     * Colours are opaque ARGB values, one for the selected tab and one for the others; positions
     * at or above the count are ignored.
     */
    private void setTabSelect(int position, boolean selected){
        if (position < this.getCount()){
            if (selected) {
                this.tabImageView[position].setImageDrawable(this.drawablesSelected[position]);
                this.tabTextView[position].setTextColor(0xFFF07436);
            } else {
                this.tabImageView[position].setImageDrawable(this.drawables[position]);
                this.tabTextView[position].setTextColor(0xFF666666);
            }
        }
    }

    /**
     * Switches the root at position only when the requested side differs from the stored flag. For
     * example, with isLeft[2] true, setLeft(2, false) calls fragmentThird.setRight() and stores
     * false, and a repeat of that call does nothing, so the child is not rebuilt.
     */
    public void setLeft(int position, boolean isLeft){
        if (position < this.getCount() && isLeft != this.isLeft[position]) {
            switch (position) {
                case 0:
                    if (isLeft) {
                        this.fragmentFirst.setLeft();
                    } else {
                        this.fragmentFirst.setRight();
                    }
                    break;
                case 1:
                    if (isLeft) {
                        this.fragmentSecond.setLeft();
                    } else {
                        this.fragmentSecond.setRight();
                    }
                    break;
                case 2:
                    if (isLeft) {
                        this.fragmentThird.setLeft();
                    } else {
                        this.fragmentThird.setRight();
                    }
                    break;
            }
            // The flag is stored after the switch so it mirrors the side the root now shows.
            this.isLeft[position] = isLeft;
        }
    }

    /**
     * Zero or a negative total hides the badge, 1 to 99 shows the number, and anything larger
     * shows the capped text, e.g. 150 shows "99+".
     */
    public void firstTab(int total){
        if (noticeTextView[0] != null){
            if (total > 0){
                noticeTextView[0].setVisibility(View.VISIBLE);
                if (total > 99){
                    noticeTextView[0].setText("99+");
                } else {
                    noticeTextView[0].setText(total + "");
                }
            } else {
                noticeTextView[0].setVisibility(View.GONE);
            }
        }
    }

    /**
     * The same rules for the third tab's badge.
     */
    public void thirdTab(int total){
        if (noticeTextView[2] != null){
            if (total > 0){
                noticeTextView[2].setVisibility(View.VISIBLE);
                if (total > 99){
                    noticeTextView[2].setText("99+");
                } else {
                    noticeTextView[2].setText(total + "");
                }
            } else {
                noticeTextView[2].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes effect only if the first root currently shows its right sub-page.
     */
    public void publishDynamic(){
        if (fragmentFirst != null){
            fragmentFirst.publishDynamic();
        }
    }
}
