/*
 * Fills the left half of a person's detail page from a PersonalDetailBean: a short text,
 * work-history rows, tags packed into rows, skills, published project cards, and entry rows
 * leading to a team screen and a feed screen. onCreateView only looks up the container views, so
 * setView can do its work only after it has run; until then setView returns false and changes
 * nothing. setView hands each part of the bean to an init or create method that builds child views
 * in code or from item layouts. Whether the viewed user is the signed-in user decides which
 * sections show and which wording the feed row uses.
 */
package cn.dravelio.partner.activity.partner.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseFragment;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.dynamic.DynamicPartnerActivity;
import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;
import cn.dravelio.partner.activity.team.main.MyTeamActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.personal.main.ExperienceBean;
import cn.dravelio.partner.bean.personal.main.PersonalDetailBean;
import cn.dravelio.partner.bean.personal.main.ProjectDetailBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

// 个人主页左边部分

public class PartnerDetailLeftFragment extends BaseFragment {

    /**
     * Kept so the click listeners set in setView read the user and team ids of the latest bean at
     * tap time.
     */
    private PersonalDetailBean bean;


    private TextView description;   // 我的简介
    private LinearLayout experiences;   // 工作经历
    private LinearLayout label;         // 个人标签
    private LinearLayout skill;         // 个人技能
    private LinearLayout project;       // 发布项目
    /**
     * Outer wrapper of project; setView shows or hides this wrapper, while project only receives
     * the cards.
     */
    private LinearLayout projectLayout;
    private LinearLayout team;          // 我所在的团队
    private LinearLayout dynamic;       // 个人动态


    private TextView dynamicText;

    /**
     * Built once and reused for every project picture: the same drawable while loading and on
     * failure, corners rounded by 4dp, memory cache on.
     */
    private ImageOptions options;

    /**
     * Upper bound on tag rows; a tag that fits in none of them is not shown.
     */
    private final int labelMax = 5;
    /**
     * Row budget in characters: each tag costs its length plus 3, and a row's total must stay
     * strictly below this, so a tag longer than 22 characters never fits.
     */
    private final int labelMaxLength = 26;
    private final int skillMax = 3;



    /**
     * Takes no arguments; the data reaches the fragment later through setView.
     */
    public static PartnerDetailLeftFragment newInstance() {
        PartnerDetailLeftFragment fragment = new PartnerDetailLeftFragment();
        return fragment;
    }


    public PartnerDetailLeftFragment() {
        options = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.ic_default_project_header)
                .setFailureDrawableId(R.drawable.ic_default_project_header)
                .setRadius(DisplayUtil.dip2px(4))
                .setUseMemCache(true)
                .build();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching because the fragment manager adds the returned view itself.
        View rootView = inflater.inflate(R.layout.partner_detail_fragment_left, container, false);

        description = (TextView) rootView.findViewById(R.id.personal_detail_left_description);
        experiences = (LinearLayout) rootView.findViewById(R.id.personal_detail_left_experiences_layout);
        label = (LinearLayout) rootView.findViewById(R.id.personal_detail_left_label);
        skill = (LinearLayout) rootView.findViewById(R.id.personal_detail_left_skill);
        project = (LinearLayout) rootView.findViewById(R.id.personal_detail_left_project);
        projectLayout = (LinearLayout) rootView.findViewById(R.id.personal_detail_left_project_layout);
        team = (LinearLayout) rootView.findViewById(R.id.personal_detail_left_team);
        dynamic = (LinearLayout) rootView.findViewById(R.id.personal_detail_left_dynamic);
        dynamicText = (TextView) rootView.findViewById(R.id.personal_detail_left_dynamic_text);


        return rootView;
    }

    // 设置fragment的view中的数据
    public boolean setView(PersonalDetailBean leftBean) {
        // Returns false before onCreateView has run or when there is no context, leaving bean and
        // the views untouched so the caller can try again; dynamic and dynamicText are not part of
        // this check.
        if (description == null || experiences == null || label == null || skill == null ||
                project == null || projectLayout == null || team == null || getContext() == null) {
            return false;
        }
        // Stored before the listeners below are attached, since they read this field when tapped.
        bean = leftBean;
        // 设置技能
        initSkill(HttpUtil.checkNull(bean.getUserInfo().getSkill()));
        // 设置个人标签
        initLabel(HttpUtil.checkNull(bean.getUserInfo().getLabel()));
        // 设置个人经历
        initExperiences(bean.getExperiences());
        // 设置我的简介
        initDescription(HttpUtil.checkNull(bean.getUserInfo().getDescription()));


        // 判断是不是自己
        if (Integer.parseInt(PartnerApplication.userInfo.getUserId()) == Integer.parseInt(leftBean.getUserInfo().getUserId())) {
            // Reached when the signed-in user's id and the viewed user's id parse to the same int;
            // Integer.parseInt throws NumberFormatException on a null or non-numeric id. On one's
            // own page the team and project sections are hidden whatever the data holds.
            team.setVisibility(View.GONE);
            projectLayout.setVisibility(View.GONE);
            // Only the value 1 shows the feed row; any other value hides it.
            if(bean.getHasTopic() == 1){
                dynamic.setVisibility(View.VISIBLE);
                dynamicText.setText("我的动态");
            }else {
                dynamic.setVisibility(View.GONE);

            }
        } else {
            if(bean.getHasTopic() == 1){
                dynamic.setVisibility(View.VISIBLE);
                dynamicText.setText("Ta的动态");
            }else {
                dynamic.setVisibility(View.GONE);

            }



            // 设置项目
            if(bean.getProjects()==null || bean.getProjects().size() < 1){
                // A null or empty project list hides the section; otherwise the wrapper is made
                // visible first, which initProjects needs because it does nothing while the
                // wrapper is GONE.
                projectLayout.setVisibility(View.GONE);
            }else {
                projectLayout.setVisibility(View.VISIBLE);
                initProjects(bean.getProjects());

            }

            // 设置团队
            if (HttpUtil.StringToInt(leftBean.getUserInfo().getTeamId()) == -1) {
                // A team id that HttpUtil.StringToInt turns into -1 hides the team row; for any
                // other value the row's visibility is not changed here.
                team.setVisibility(View.GONE);
            }

        }

        // Attached whatever the row's visibility; the user id is read from bean when tapped, so
        // after a later setView the tap opens the newest user's feed.
        dynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getContext(), DynamicPartnerActivity.class);
                it.putExtra("userId",bean.getUserInfo().getUserId());
                startActivity(it);
            }
        });
        // The team screen receives both the team id and the user id as string extras.
        team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getContext(), MyTeamActivity.class);
                it.putExtra("teamId",bean.getUserInfo().getTeamId());
                it.putExtra("userId",bean.getUserInfo().getUserId());
                startActivity(it);
            }
        });

        return true;
    }

    // 设置个人的技能
    private void initSkill(String str) {
        // Cleared first so a repeated setView replaces the chips instead of adding to them.
        skill.removeAllViews();

        // Comma-split with empty pieces skipped: "a,,b" gives three pieces and two chips, and an
        // empty string gives one empty piece and no chips. Every non-empty piece gets a chip; the
        // count is not capped here.
        String[] skills = str.split(",");
        for (int i = 0; i < skills.length; i++) {
            if (skills[i].length() != 0) {
                skill.addView(createSkill(skills[i]));
            }
        }
    }

    // 设置个人的标签
    private void initLabel(String str) {
        label.removeAllViews();
        // 把标签按字符分割
        String[] text = str.split(",");
        // 有几行就有几项
        int[] lineLength = new int[labelMax];
        LinearLayout[] layout = new LinearLayout[labelMax];
        for (int i = 0; i < text.length; i++) {
            if (text[i].length() != 0) {
                // 创建一个标签
                TextView tempTextView = createLabel(text[i]);
                // 找到第一行还放得下的位置
                for (int j = 0; j < labelMax; j++) {
                    // For tags of length 10, 10 and 4: the first costs 13 and goes to row 0; the
                    // second would make 26, which is not below 26, so it opens row 1; the third
                    // makes 13 + 7 = 20 and joins row 0.
                    if ((text[i].length() + 3 + lineLength[j]) < labelMaxLength) {
                        if (lineLength[j] == 0) {
                            layout[j] = createLayout();
                            label.addView(layout[j]);
                        }
                        layout[j].addView(tempTextView);
                        lineLength[j] = lineLength[j] + text[i].length() + 3;
                        break;
                    }
                }
            }
        }

    }

    /**
     * Horizontal row with a 16dp top margin, which puts the space between tag rows.
     */
    private LinearLayout createLayout() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DisplayUtil.dip2px(16), 0, 0);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

    // 创建一个标签
    private TextView createLabel(String str) {
        TextView tempTextView;
        tempTextView = new TextView(getContext());
        LinearLayout.LayoutParams text1LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text1LayoutParams.setMargins(0, 0, DisplayUtil.dip2px(10), 0);
        tempTextView.setLayoutParams(text1LayoutParams);
        tempTextView.setText(str);
        tempTextView.setTextColor(0xff666666);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tempTextView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.partner_detail_main_fragment_left_label));
        return tempTextView;
    }

    // 创建一个技能
    private TextView createSkill(String str) {
        TextView tempTextView;
        tempTextView = new TextView(getContext());
        LinearLayout.LayoutParams text1LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text1LayoutParams.setMargins(0, 0, DisplayUtil.dip2px(10), 0);
        tempTextView.setLayoutParams(text1LayoutParams);
        tempTextView.setText(str);
        tempTextView.setTextColor(0xff333333);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tempTextView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.partner_detail_main_fragment_left_skill));
        return tempTextView;
    }

    // 设置个人简介
    private void initDescription(String str) {
        description.setText(str);
    }

    // 设置个人的工作经验
    private void initExperiences(List<ExperienceBean> list) {
        // Cleared and rebuilt in list order, one row per entry; the list must not be null, since
        // size() is called on it.
        experiences.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            createExperience(list.get(i));
        }
    }

    // 创建一条工作经历
    private void createExperience(ExperienceBean bean) {
        // The container is passed only so the row gets its layout params; addView at the end
        // attaches it.
        LinearLayout l = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.partner_detail_fragment_left_history_item, experiences, false);
        TextView time = (TextView) l.findViewById(R.id.personal_detail_experiences_time);
        // The leading "" makes this string concatenation, so a null start or end time shows as the
        // text "null".
        time.setText("" + bean.getStartTime() + "--" + bean.getEndTime());
        TextView agency = (TextView) l.findViewById(R.id.personal_detail_experiences_agency);
        agency.setText(bean.getAgency());
        TextView title = (TextView) l.findViewById(R.id.personal_detail_experiences_title);
        title.setText(bean.getTitle());
        TextView describe = (TextView) l.findViewById(R.id.personal_detail_experiences_describe);
        describe.setText(bean.getDescription());
        experiences.addView(l);
    }

    // 设置个人的发布项目
    private void initProjects(List<ProjectDetailBean> list) {
        // Does nothing while the wrapper is GONE, so setView makes it visible before calling this.
        if (projectLayout.getVisibility() != View.GONE) {
            project.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                createProject(list.get(i));
            }
        }
    }

    // 创建一个项目
    private void createProject(final ProjectDetailBean bean) {
        LinearLayout rest = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.partner_detail_fragment_left_project_item, project, false);
        TextView text = (TextView) rest.findViewById(R.id.personal_detail_project_text);
        text.setText(bean.getTitle());
        ImageView header = (ImageView) rest.findViewById(R.id.personal_detail_project_img);
        // The picture address is the project's img path appended to a fixed base, loaded through
        // xUtils with the shared options.
        x.image().bind(header, "http://www.app.example/partner-web" + bean.getImg(), options);
        rest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ProjectDetailActivity.class);
                // Taps on a project whose id is 0 or less are ignored; otherwise the id is sent as
                // a string extra.
                if (bean.getId() > 0) {
                    intent.putExtra("projectId", "" + bean.getId());
                    startActivity(intent);
                }
            }
        });
        project.addView(rest);
    }
}
