/*
 * Backs the home partner list: position 0 is a banner row and every later position is a partner
 * row, so the count is the data size plus one and two view types are reported. getView picks and
 * inflates the matching layout for each position. ItemHolder fills a partner row from a
 * PartnerUserBean and wraps its labels into at most five rows. A tap on the row opens
 * PersonalDetailActivity with the user id. BannerHolder fills a ViewPager with ad entries whose
 * clicks open WebActivity with the entry's link. The drawables and image options are built once in
 * the constructor and shared by both holders.
 */
package cn.dravelio.partner.activity.main.partner.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.brown.WebActivity;
import cn.dravelio.partner.activity.main.partner.listener.BannerOnPageChangeListener;
import cn.dravelio.partner.activity.personal.main.PersonalDetailActivity;
import cn.dravelio.partner.bean.main.partner.AvdBean;
import cn.dravelio.partner.bean.main.partner.PartnerUserBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.selfui.refreshlayout.RefreshLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomePartnerListViewAdapter extends BaseAdapter {
    private Context context;

    private List<PartnerUserBean> data;

    /**
     * Not used by the list rows themselves; BannerHolder passes it on to the banner's page change
     * listener.
     */
    private RefreshLoadMoreListView refreshLayout;//刷新布局

    private BannerHolder bannerHolder;

    private Drawable defaultHeader;//默认头像

    private Drawable male;//男图标

    private Drawable female;//女图标

    private ImageOptions options; //xutils对象，设置请求网络图片的参数

    private final int labelLine = 20; //标签使用的长度，一行中标签总长度须小于20

    private final int labelMaxCount = 5; //标签最大行数

    /**
     * These are the only two values getItemViewType returns, and getViewTypeCount reports 2, so
     * they must stay within 0..1 for ListView recycling.
     */
    private final int TYPE_BANNER = 0;

    private final int TYPE_ITEM = 1;

    public HomePartnerListViewAdapter(Context context, List<PartnerUserBean> data, RefreshLoadMoreListView refreshLayout) {
        this.context = context;
        this.data = data;

        // One drawable serves as the placeholder while loading, as the image when loading fails,
        // and as the avatar when a user has no picture path.
        defaultHeader = this.context.getResources().getDrawable(R.drawable.ic_default_header);

        // Avatars are decoded at 60dp square and clipped to a circle.
        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))
                .setLoadingDrawable(defaultHeader)
                .setFailureDrawable(defaultHeader)
                .setCircular(true)      //设置图片显示为圆形
                .setUseMemCache(true)   //设置缓存到内存以加快读取
                .build();

        male = this.context.getResources().getDrawable(R.drawable.ic_male);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size here; without them the sex icon would have zero size.
        male.setBounds(0, 0, male.getMinimumWidth(), male.getMinimumHeight());

        female = this.context.getResources().getDrawable(R.drawable.ic_female);
        female.setBounds(0, 0, female.getMinimumWidth(), female.getMinimumHeight());

        this.refreshLayout = refreshLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 0 gets the banner layout and all others get the partner row layout.
        if (getItemViewType(position) == TYPE_ITEM) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_home_fragment_partner_main_partner_item, null);

        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_home_fragment_partner_main_banner_item, null);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not a PartnerUserBean.
        return position;
    }

    @Override
    public int getCount() {
        // The extra one is the banner row; for example, 3 partners give 4 rows: position 0 is the
        // banner and positions 1 to 3 are partner rows.
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_BANNER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return, or ListView may
        // hand back a recycled view of the wrong layout.
        return 2;
    }

    public boolean setBanner(List<AvdBean> bean) {
        return true;
    }

    //数据项持有者
    private class ItemHolder implements View.OnClickListener {

        private PartnerUserBean bean; //该数据项的数据

        private ImageView header;//头像

        private TextView nameAndSexIcon;//姓名和性别图标

        private TextView teamName;//团队名

        private TextView skill;//技能

        private TextView school;//学校

        private TextView state;//状态

        private LinearLayout labelLayout;//标签

        /**
         * The whole row is the click target, so a tap anywhere on it reaches onClick.
         */
        private ItemHolder(View convertView) {
            convertView.setOnClickListener(this);

            header = (ImageView) convertView.findViewById(R.id.main_home_fragment_partner_main_partner_item_header);

            nameAndSexIcon = (TextView) convertView.findViewById(R.id.main_home_fragment_partner_main_partner_item_name);
            teamName = (TextView) convertView.findViewById(R.id.main_home_fragment_partner_main_partner_item_team);

            school = (TextView) convertView.findViewById(R.id.main_home_fragment_partner_main_partner_item_school);
            skill = (TextView) convertView.findViewById(R.id.main_home_fragment_partner_main_partner_item_skill);
            state = (TextView) convertView.findViewById(R.id.main_home_fragment_partner_main_partner_item_state);

            labelLayout = (LinearLayout) convertView.findViewById(R.id.main_home_fragment_partner_main_partner_item_label_layout);
        }

        private void setView(final PartnerUserBean bean) {
            // Kept so that onClick knows which user the row currently shows.
            this.bean = bean;

            nameAndSexIcon.setText(HttpUtil.checkNull(bean.getName()));

            String teamText = HttpUtil.checkNull(bean.getTeamName());
            // Without a team name the team line is hidden entirely, so it takes no space.
            if( teamText.length() > 0 ){
                teamName.setVisibility(View.VISIBLE);
                teamName.setText(teamText);
            }else{
                teamName.setVisibility(View.GONE);
            }

            // "0" shows the male icon and any other number the female icon; a missing or
            // non-numeric sex counts as "0".
            if (HttpUtil.StringToInt(bean.getSex()) <= 0) {
                nameAndSexIcon.setCompoundDrawables(null, null, male, null);
            } else {
                nameAndSexIcon.setCompoundDrawables(null, null, female, null);
            }

            // School, grade and major share one line, joined by hyphens.
            school.setText(HttpUtil.checkNull(bean.getSchoolName()) + "-" + HttpUtil.checkNull(bean.getGrade()) + "-" + HttpUtil.checkNull(bean.getMajor()));
            skill.setText("技能:" + HttpUtil.checkNull(bean.getSkill()));
            state.setText("状态:" + HttpUtil.checkNull(bean.getConditionName()));

            // With an empty picture path the default avatar is shown directly; otherwise the
            // stored path is appended to the service base URL, and xUtils loads it into the
            // ImageView with the circular options.
            if (HttpUtil.checkNull(bean.getHeadPic()).equals("")) {
                header.setImageDrawable(defaultHeader);

            } else {
                //加载网络头像
                x.image().bind(header, "http://app.example/partner-web" + bean.getHeadPic(), options);
            }

            // Clears the label rows left from the bean this row showed before, since setLabel only
            // adds views.
            labelLayout.removeAllViews();
            setLabel(HttpUtil.checkNull(bean.getLabel()));
        }

        //设置标签，按长度依次放入能容纳的行
        private void setLabel(String label) {

            // Labels arrive as one comma-separated string; empty pieces from doubled or trailing
            // commas are skipped below.
            String[] text = label.split(",");

            // lineLength[j] is the width used in row j, counting each label as its length plus 2
            // for spacing; layout[j] stays null until row j gets its first label.
            int[] lineLength = new int[labelMaxCount];
            LinearLayout[] layout = new LinearLayout[labelMaxCount];

            for (int i = 0; i < text.length; i++) {
                if (text[i].length() == 0) {
                    continue;
                }

                TextView tempTextView = createItem(text[i]);

                // First fit: a label goes into the lowest row where the used width plus its cost
                // stays under labelLine. For example, "java" costs 6 and "android" costs 9, so
                // both go into row 0 (15); "design" would bring that row to 23, so it starts row
                // 1. A label of 18 or more characters fits no row, and once all five rows are too
                // full, further labels are dropped.
                for (int j = 0; j < labelMaxCount; j++) {
                    if (text[i].length() + 2 + lineLength[j] < labelLine) {
                        // A used width of 0 means the row does not exist yet, since every placed
                        // label adds at least 3; rows are therefore created and appended in index
                        // order.
                        if (lineLength[j] == 0) {
                            layout[j] = createLayout();
                            labelLayout.addView(layout[j]);
                        }

                        layout[j].addView(tempTextView);
                        lineLength[j] += text[i].length() + 2;
                        break;
                    }
                }

            }
        }

        @Override
        public void onClick(View v) {
            if( bean != null ){
                int id = Integer.parseInt(bean.getUserId());
                // Only positive ids open the detail screen; the id is passed as an int under the
                // "userId" extra.
                if( id > 0 ){
                    Intent intent = new Intent(context, PersonalDetailActivity.class);
                    intent.putExtra("userId", id);
                    context.startActivity(intent);
                }
            }
        }
    }

    //广告区数据持有者
    private class BannerHolder {
        private ViewPager viewPager;//广告页面器
        private LinearLayout spotLinearLayout;//点滑动效果器
        private BannerPagerAdapter bannerPagerAdapter;//广告页面器的适配器
        private BannerOnPageChangeListener bannerOnPageChangeListener;//广告页面器的页面变换监听器

        /**
         * setView clears and refills this one list, which the pager adapter, the page listener and
         * the click handler all hold.
         */
        private List<AvdBean> avdBeanList = new ArrayList<>();//广告数据

        private BannerHolder(View convertView) {
            viewPager = (ViewPager) convertView.findViewById(R.id.main_home_fragment_partner_main_banner_viewpager);
            spotLinearLayout = (LinearLayout) convertView.findViewById(R.id.main_home_fragment_partner_main_banner_spot_layout);
        }

        private void setView(List<AvdBean> bean) {
            avdBeanList.clear();
            avdBeanList.addAll(bean);

            //设置适配器
            bannerPagerAdapter = new BannerPagerAdapter(context, avdBeanList, new BannerPagerAdapter.OnItemClick() {
                @Override
                public void itemClick(int position) {
                    //广告项的onClick事件
                    Intent intent = new Intent(context, WebActivity.class);
                    // position indexes avdBeanList directly, so the pager adapter must report
                    // positions already mapped into the list's range.
                    intent.putExtra("url", avdBeanList.get(position).getLink());
                    context.startActivity(intent);
                }
            });

            //设置页面变换监听器
            bannerOnPageChangeListener = new BannerOnPageChangeListener(context, viewPager, avdBeanList, spotLinearLayout, refreshLayout);
            // The first jump to Integer.MAX_VALUE / 2 - 1 happens before the listener is added, so
            // it goes unreported; the listener is then told of the second move to the next page.
            // Both positions are reachable only if the adapter reports more than Integer.MAX_VALUE
            // / 2 pages.
            viewPager.setAdapter(bannerPagerAdapter);

            //设置页面为中间一页
            viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - 1);

            //设置监听器
            viewPager.addOnPageChangeListener(bannerOnPageChangeListener);

            //执行监听器页面切换任务
            viewPager.setCurrentItem(Integer.MAX_VALUE / 2);
        }
    }

    /**
     * Builds one label row: horizontal, wrapping its content, with 8dp below it to space the rows
     * apart.
     */
    private LinearLayout createLayout() {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, DisplayUtil.dip2px(8));
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    /**
     * Builds one label chip: grey 8sp text on the label background, with 8dp to its right
     * separating it from the next chip.
     */
    private TextView createItem(String text) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, DisplayUtil.dip2px(8), 0);
        textView.setLayoutParams(params);
        textView.setText(text);
        textView.setTextColor(0xff666666);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.main_home_fragment_partner_main_partner_item_label));
        return textView;
    }
}
