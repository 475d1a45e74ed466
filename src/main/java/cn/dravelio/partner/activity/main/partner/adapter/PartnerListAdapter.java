/*
 * Fills a RecyclerView with one banner header followed by one row per partner. The constructor
 * inflates the banner layout once, wraps it in a BannerHolder and registers it through addHeader;
 * partner rows are then created and bound through the base class's mOnCreateViewHolder and
 * mOnBindViewHolder hooks. The banner stays empty until setBanner passes in an AvdListBean, which
 * rebuilds the image pager, its dot row, the title and the entrepreneurship icon. Each partner row
 * shows the name with a sex icon, team, school line, skill, state, a circular head picture and
 * comma-separated labels wrapped into short rows. Taps on rows or banner entries start other
 * activities through the shared context.
 */
package cn.dravelio.partner.activity.main.partner.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.brown.WebActivity;
import cn.dravelio.partner.activity.collection.EntrepreneurshipActivity;
import cn.dravelio.partner.activity.main.partner.HomePartnerFragment;
import cn.dravelio.partner.activity.main.partner.listener.BannerOnPageChangeListener;
import cn.dravelio.partner.activity.main.project.ProjectRecommendActivity;
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;
import cn.dravelio.partner.activity.partner.main.PartnerListActivity;
import cn.dravelio.partner.bean.main.partner.AvdBean;
import cn.dravelio.partner.bean.main.partner.AvdListBean;
import cn.dravelio.partner.bean.main.partner.PartnerUserBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.listview.RecyclerViewAdapter;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PartnerListAdapter extends RecyclerViewAdapter {
    private Context context;
    private List<PartnerUserBean> data;
    /**
     * Shared by every row's head picture: the picture is loaded at 56dp square, cropped to a
     * circle, and defaultHeader is shown while it loads and if it fails.
     */
    private ImageOptions options;
    private Drawable defaultHeader;
    private Drawable male;
    private Drawable female;

    /**
     * Created once in the constructor and reused for every later setBanner and setEntrepreneurship
     * call.
     */
    private BannerHolder bannerHolder;

    /**
     * Handed to each BannerOnPageChangeListener that setBanner creates.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Used instead of the context to start the entrepreneurship screen, so its result is delivered
     * to this fragment.
     */
    private HomePartnerFragment fragment;

    /**
     * The raw list is stored as-is and read as PartnerUserBean items, so it must hold only that
     * type; the context comes from the RecyclerView.
     */
    public PartnerListAdapter(List list, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout, HomePartnerFragment fragment) {
        context = recyclerView.getContext();

        this.fragment = fragment;

        this.data = list;

        this.refreshLayout = refreshLayout;

        defaultHeader = context.getResources().getDrawable(R.drawable.ic_default_header);

        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(56f), DisplayUtil.dip2px(56f))
                .setLoadingDrawable(defaultHeader)
                .setFailureDrawable(defaultHeader)
                .setCircular(true)
                .setUseMemCache(true)
                .build();

        // setCompoundDrawables draws a drawable at its own bounds, so each icon needs bounds set
        // to its size first or it shows nothing.
        male = context.getResources().getDrawable(R.drawable.ic_male);
        male.setBounds(0, 0, male.getMinimumWidth(), male.getMinimumHeight());

        female = context.getResources().getDrawable(R.drawable.ic_female);
        female.setBounds(0, 0, female.getMinimumWidth(), female.getMinimumHeight());

        // Inflating against the RecyclerView without attaching gives the header layout params from
        // that parent; the base class places it through addHeader.
        View v = LayoutInflater.from(context).inflate(R.layout.main_fragment_partner_banner, recyclerView, false);
        bannerHolder = new BannerHolder(v);
        addHeader(bannerHolder);
    }

    @Override
    public RecyclerView.ViewHolder mOnCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.partner_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void mOnBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position is used directly as an index into data.
        PartnerUserBean item = data.get(position);
        ViewHolder h = (ViewHolder) holder;

        h.setView(item);

        h.itemView.setTag(item);
    }

    @Override
    public int mGetItemCount() {
        return data.size();
    }


    /**
     * 设置banner时需要调用此方法
     */
    public boolean setBanner(AvdListBean bean) {
        // Returns true once the banner has been rebuilt from bean; a null bean is ignored by
        // BannerHolder.setView and the old banner stays.
        if (bannerHolder == null) {
            return false;
        }
        bannerHolder.setView(bean);
        return true;
    }

    /**
     * Switches the entrepreneurship entry back to its plain icon, replacing the red one that
     * setBanner shows when articleNotice is 1.
     */
    public boolean setEntrepreneurship() {
        if (bannerHolder != null) {
            return bannerHolder.setEntrepreneurship();
        }
        return false;
    }

    /**
     * One partner row. It is recycled across partners, so setView must reset every view it
     * touches.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private PartnerUserBean bean;
        private TextView nameAndSexIcon;
        private TextView teamName;
        private TextView school;
        private TextView skill;
        private TextView state;
        private ImageView header;
        private LinearLayout labelLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            // The listener is set once per holder; onClick reads the bean from the most recent
            // setView call.
            itemView.setOnClickListener(this);

            header = (ImageView) itemView.findViewById(R.id.partner_list_item_header);
            nameAndSexIcon = (TextView) itemView.findViewById(R.id.partner_list_item_name);
            teamName = (TextView) itemView.findViewById(R.id.partner_list_item_team);
            school = (TextView) itemView.findViewById(R.id.partner_list_item_school);
            skill = (TextView) itemView.findViewById(R.id.partner_list_item_skill);
            state = (TextView) itemView.findViewById(R.id.partner_list_item_state);
            labelLayout = (LinearLayout) itemView.findViewById(R.id.partner_list_item_label_layout);

        }

        private void setView(PartnerUserBean bean) {
            this.bean = bean;

            nameAndSexIcon.setText(HttpUtil.checkNull(bean.getName()));
            String teamText = HttpUtil.checkNull(bean.getTeamName());
            // An empty team name hides the view entirely so it takes no space, instead of showing
            // blank text.
            if (teamText.length() > 0) {
                teamName.setVisibility(View.VISIBLE);
                teamName.setText(teamText);
            } else {
                teamName.setVisibility(View.GONE);
            }
            // "0" shows the male icon and any other number the female icon; a missing or
            // non-numeric sex counts as "0".
            if (HttpUtil.StringToInt(bean.getSex()) <= 0) {
                nameAndSexIcon.setCompoundDrawables(null, null, male, null);
            } else {
                nameAndSexIcon.setCompoundDrawables(null, null, female, null);
            }
            // Joined in the order school, grade, major, for example "A-3-B".
            school.setText(HttpUtil.checkNull(bean.getSchoolName()) + "-"
                    + HttpUtil.checkNull(bean.getGrade()) + "-"
                    + HttpUtil.checkNull(bean.getMajor()));
            skill.setText("技能:" + HttpUtil.checkNull(bean.getSkill()));
            state.setText("状态:" + HttpUtil.checkNull(bean.getConditionName()));

            // An empty head picture path shows the default drawable straight away, with no image
            // request.
            if (HttpUtil.checkNull(bean.getHeadPic()).equals("")) {
                header.setImageDrawable(defaultHeader);
            } else {
                // "_s" goes before the last dot only: "/p/a.jpg" becomes "/p/a_s.jpg".
                final String headerUrl = "http://www.app.example/partner-web" + bean.getHeadPic().replaceFirst("\\.(\\w+)$", "_s.$1");
                x.image().bind(header, headerUrl, options);
            }

            // Rows from a partner shown earlier in this recycled holder must be cleared, or
            // setLabel would add new rows below them.
            labelLayout.removeAllViews();
            setLabel(HttpUtil.checkNull(bean.getLabel()));
        }

        /**
         * 设置标签
         */
        private void setLabel(String label) {
            // Each label is placed in the first of up to labelMaxCount rows where its length plus
            // 2 plus the row's running total stays below labelLine. For example, "abcdefgh" costs
            // 10 and opens row 0; "abcdefg" gives 7+2+10=19 and fits in row 0; "ab" gives
            // 2+2+19=23 and opens row 1. A label that fits in no row is not shown.
            String[] text = label.split(",");
            int[] lineLength = new int[labelMaxCount];
            LinearLayout[] layout = new LinearLayout[labelMaxCount];
            for (int i = 0; i < text.length; i++) {
                // An empty label string splits to [""], and ",," gives empty pieces; these are
                // skipped so they create no rows.
                if (text[i].length() == 0) {
                    continue;
                }
                TextView tempTextView = createItem(text[i]);
                loop:
                for (int j = 0; j < labelMaxCount; j++) {
                    if (text[i].length() + 2 + lineLength[j] < labelLine) {
                        // A row is created and attached only when its first label arrives, so rows
                        // that are never used are never added.
                        if (lineLength[j] == 0) {
                            layout[j] = createLayout();
                            labelLayout.addView(layout[j]);
                        }
                        layout[j].addView(tempTextView);
                        lineLength[j] += text[i].length() + 2;
                        break loop;
                    } else {
                        continue;
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (bean == null) {
                return;
            }
            // userId is parsed as a decimal int; only an id above zero opens the detail screen,
            // passed as the "userId" extra.
            int id = Integer.parseInt(bean.getUserId());
            if (id > 0) {
                Intent intent = new Intent(context, PartnerDetailActivity.class);
                intent.putExtra("userId", id);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Each label counts its length plus 2 against labelLine, and setLabel sizes its row arrays by
     * labelMaxCount.
     */
    private final int labelLine = 20; //标签的行数字符数
    private final int labelMaxCount = 5; //标签最大行数

    /**
     * 创建label条目
     */
    private TextView createItem(String s) {
        // One label chip: wraps its content, has an 8dp right margin to separate chips, 10sp grey
        // text, on the label background drawable.
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, DisplayUtil.dip2px(8f), 0);
        textView.setLayoutParams(layoutParams);
        textView.setText(s);
        textView.setTextColor(0xff666666);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.partner_list_item_label));
        return textView;
    }

    /**
     * 创建标签的布局
     */
    private LinearLayout createLayout() {
        // One horizontal row of label chips, with an 8dp bottom margin between rows.
        LinearLayout layout = new LinearLayout(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, DisplayUtil.dip2px(8f));
        layout.setLayoutParams(layoutParams);

        layout.setOrientation(LinearLayout.HORIZONTAL);

        return layout;
    }

    /**
     * Banner header: the image ViewPager with its dot row, the title, and five shortcut entries
     * that share one click handler.
     */
    class BannerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ViewPager viewPager;
        private BannerOnPageChangeListener bannerOnPageChangeListener;
        private BannerPagerAdapter bannerPagerAdapter;
        private LinearLayout spotLinearLayout;
        private AvdListBean bean;
        private View findPartner;
        private TextView entrepreneurship;
        private View plan;
        private View recommendProject;
        private View more;
        private TextView title;
        private Drawable entrepreneurshipRed;
        private Drawable entrepreneurshipNoRed;

        /**
         * Fallback address for the plan entry when no bean has been set or its plan link is empty.
         */
        private static final String defaultUrl = "http://www.app.example";

        public BannerHolder(View itemView) {
            super(itemView);

            viewPager = (ViewPager) itemView.findViewById(R.id.main_fragment_partner_banner_viewpager);

            spotLinearLayout = (LinearLayout) itemView.findViewById(R.id.main_fragment_partner_banner_spot_layout);

            findPartner = itemView.findViewById(R.id.main_fragment_partner_banner_find_partner);

            entrepreneurship = (TextView) itemView.findViewById(R.id.main_fragment_partner_banner_entrepreneurship);

            plan = itemView.findViewById(R.id.main_fragment_partner_banner_plan);

            recommendProject = itemView.findViewById(R.id.main_fragment_partner_banner_recommend_project);

            more = itemView.findViewById(R.id.main_fragment_partner_banner_more);

            title = (TextView) itemView.findViewById(R.id.main_fragment_partner_banner_title);

            findPartner.setOnClickListener(this);
            entrepreneurship.setOnClickListener(this);
            plan.setOnClickListener(this);
            recommendProject.setOnClickListener(this);
            more.setOnClickListener(this);

            // Both icons get bounds here because setCompoundDrawables, used to swap them, draws at
            // a drawable's bounds.
            entrepreneurshipRed = context.getResources().getDrawable(R.drawable.ic_main_entrepreneurship_red);
            entrepreneurshipNoRed = context.getResources().getDrawable(R.drawable.ic_main_entrepreneurship);
            entrepreneurshipRed.setBounds(0, 0, entrepreneurshipRed.getMinimumWidth(), entrepreneurshipRed.getMinimumHeight());
            entrepreneurshipNoRed.setBounds(0, 0, entrepreneurshipNoRed.getMinimumWidth(), entrepreneurshipNoRed.getMinimumHeight());
        }

        public boolean setEntrepreneurship() {
            if (entrepreneurship != null) {
                entrepreneurship.setCompoundDrawables(null, entrepreneurshipNoRed, null, null);
                return true;
            }
            return false;
        }

        /**
         * Each call replaces the pager adapter and page listener with new ones built from the new
         * list, so clicks and dots follow the new entries.
         */
        private void setView(AvdListBean bean) {
            if (bean == null) {
                return;
            }
            this.bean = bean;

            final List<AvdBean> avdBeanList = this.bean.getAdvs();

            // A banner tap opens WebActivity with the link of the entry at that index in this
            // call's list.
            bannerPagerAdapter = new BannerPagerAdapter(context, avdBeanList, new BannerPagerAdapter.OnItemClick() {
                @Override
                public void itemClick(int position) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", avdBeanList.get(position).getLink());
                    context.startActivity(intent);
                }
            });
            // Old dots and the old listener are removed first so the previous list's listener does
            // not keep acting on the pager or on the dot row being rebuilt.
            spotLinearLayout.removeAllViews();
            if (bannerOnPageChangeListener != null) {
                viewPager.removeOnPageChangeListener(bannerOnPageChangeListener);
            }
            bannerOnPageChangeListener = new BannerOnPageChangeListener(context, viewPager, avdBeanList, spotLinearLayout, refreshLayout);
            // Both start positions lie in the middle of the adapter's Integer.MAX_VALUE page
            // count, so the pager can scroll left or right for about a billion pages.
            viewPager.setAdapter(bannerPagerAdapter);
            //设置当前viewpager的位置，使可以滑动至左边
            viewPager.setCurrentItem(1073741822);
            // Added before the last move, so the listener sees the start page as a page change.
            viewPager.addOnPageChangeListener(bannerOnPageChangeListener);
            // 1073741823 is Integer.MAX_VALUE / 2; with three entries 1073741823 % 3 is 0, so the
            // adapter shows the first entry here and 1073741822 maps to the third.
            viewPager.setCurrentItem(1073741823);

            title.setText(HttpUtil.checkNull(this.bean.getTitle()));

            // An articleNotice of 1 shows the red icon; any other value shows the plain one.
            if (this.bean.getArticleNotice() == 1) {
                entrepreneurship.setCompoundDrawables(null, entrepreneurshipRed, null, null);
            } else {
                entrepreneurship.setCompoundDrawables(null, entrepreneurshipNoRed, null, null);
            }
        }

        @Override
        public void onClick(View v) {
            // Views are told apart by resource id; the find-partner and more entries both open
            // PartnerListActivity.
            int id = v.getId();
            switch (id) {
                case R.id.main_fragment_partner_banner_find_partner: {
                    context.startActivity(new Intent(context, PartnerListActivity.class));
                    break;
                }
                case R.id.main_fragment_partner_banner_entrepreneurship: {
                    //创客
                    MobclickAgent.onEvent(context, "kLZClickTypeArticle");
                    fragment.startActivityForResult(new Intent(context, EntrepreneurshipActivity.class), 111);
                    break;
                }
                case R.id.main_fragment_partner_banner_plan: {
                    //计划
                    String url = defaultUrl;
                    // The plan link from the bean is used only when it is non-empty; otherwise
                    // defaultUrl is opened.
                    if (bean != null) {
                        String tempUrl = HttpUtil.checkNull(bean.getEarlyPlanLink());
                        if (tempUrl.length() > 0) {
                            url = tempUrl;
                        }
                    }
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                    break;
                }
                case R.id.main_fragment_partner_banner_recommend_project: {
                    //项目
                    context.startActivity(new Intent(context, ProjectRecommendActivity.class));
                    break;
                }
                case R.id.main_fragment_partner_banner_more: {
                    //更多
                    context.startActivity(new Intent(context, PartnerListActivity.class));
                    break;
                }
            }
        }
    }
}
