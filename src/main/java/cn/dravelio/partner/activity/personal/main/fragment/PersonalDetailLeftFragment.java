/*
 * Fills the left page of a personal profile from a PersonalDetailBean. Comma-separated skills
 * become chips in one row, comma-separated labels are packed into at most five rows, experiences
 * and projects are inflated from item layouts, and the description is plain text. setView drives
 * all of this and needs the views looked up in onCreateView, so it must be called after the view
 * exists. The project and team sections are hidden when users view their own profile. Otherwise
 * each appears only when there is data, and tapping it opens the project or team screen.
 */
package cn.dravelio.partner.activity.personal.main.fragment;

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

/**
 * @Description
 * 用于个人信息页，PersonalDetailActivity左侧Fragment
 */

public class PersonalDetailLeftFragment extends BaseFragment {

    private PersonalDetailBean bean;
    private TextView description;
    private LinearLayout experiences;
    private LinearLayout label;
    private LinearLayout skill;
    private LinearLayout project;
    private LinearLayout projectLayout;
    private LinearLayout team;

    /**
     * Label packing limits: at most labelMax rows, each holding labels whose lengths plus 3 apiece
     * stay under labelMaxLength (see initLabel).
     */
    private final int labelMax = 5;
    private final int labelMaxLength = 26;
    private final int skillMax = 3;

    /**
     * Small rounded corners, with the team icon as the placeholder and failure image; used for
     * project pictures.
     */
    private ImageOptions options = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.ic_my_team_icon)
            .setFailureDrawableId(R.drawable.ic_my_team_icon)
            .setRadius(DisplayUtil.dip2px(4))
            .setUseMemCache(true)
            .build();

    public static PersonalDetailLeftFragment newInstance() {
        PersonalDetailLeftFragment fragment = new PersonalDetailLeftFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.personal_detail_main_fragment_left, container, false);
        description = (TextView) rootView.findViewById(R.id.personal_detail_left_description);
        experiences = (LinearLayout) rootView.findViewById(R.id.personal_detail_left_experiences_layout);
        label = (LinearLayout) rootView.findViewById(R.id.personal_detail_left_label);
        skill = (LinearLayout) rootView.findViewById(R.id.personal_detail_left_skill);
        project = (LinearLayout) rootView.findViewById(R.id.personal_detail_left_project);
        projectLayout = (LinearLayout) rootView.findViewById(R.id.personal_detail_left_project_layout);
        team = (LinearLayout) rootView.findViewById(R.id.personal_detail_left_team);
        return rootView;
    }

    /**
     * Replaces the skills, labels, experiences and description on every call, since each init
     * method clears its container first.
     */
    public void setView(PersonalDetailBean leftBean) {
        bean = leftBean;
        initSkill(HttpUtil.checkNull(bean.getUserInfo().getSkill()));
        initLabel(HttpUtil.checkNull(bean.getUserInfo().getLabel()));
        initExperiences(bean.getExperiences());
        initDescription(HttpUtil.checkNull(bean.getUserInfo().getDescription()));

        // Both ids go through Integer.parseInt, so a non-numeric id throws NumberFormatException.
        // A match means viewers are looking at their own profile.
        if (Integer.parseInt(PartnerApplication.userInfo.getUserId()) == Integer.parseInt(leftBean.getUserInfo().getUserId())) {
            team.setVisibility(View.GONE);
            projectLayout.setVisibility(View.GONE);
        } else {
            //项目
            if (bean.getProjects() == null || bean.getProjects().size() < 1) {
                projectLayout.setVisibility(View.GONE);
            } else {
                initProjects(bean.getProjects());
            }
            //团队
            String teamIdStr = HttpUtil.checkNull(leftBean.getUserInfo().getTeamId());
            // An empty id hides the team section. An id that StringToInt maps to -1 also hides it,
            // and any other value makes the section clickable.
            if (teamIdStr.length() < 1) {
                team.setVisibility(View.GONE);
            } else {
                if (HttpUtil.StringToInt(teamIdStr) != -1) {
                    team.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), MyTeamActivity.class);
                            // The bean is read when the section is tapped, so the extras reflect
                            // the bean from the latest setView call.
                            intent.putExtra("teamId", bean.getUserInfo().getTeamId());
                            intent.putExtra("userId", bean.getUserInfo().getUserId());
                            startActivity(intent);
                        }
                    });
                } else {
                    team.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initSkill(String skillStr) {
        skill.removeAllViews();
        // Empty pieces, from an empty string or doubled commas, are skipped: "a,,b" gives two
        // chips and "" gives none.
        String[] skills = skillStr.split(",");

        for (int i = 0; i < skills.length; i++) {
            if (skills[i].length() == 0) {
                continue;
            }
            skill.addView(createSkill(skills[i]));
        }
    }

    private void initLabel(String labelStr) {
        label.removeAllViews();
        String[] text = labelStr.split(",");
        // lineLength[j] is the running cost of row j; a row whose cost is still 0 has not been
        // created yet.
        int[] lineLength = new int[labelMax];
        LinearLayout[] layout = new LinearLayout[labelMax];

        for (int i = 0; i < text.length; i++) {
            if (text[i].length() == 0) {//不添加空行
                continue;
            }
            TextView tempTextView = createLabel(text[i]);
            // First fit: each label goes into the lowest-index row it fits, so a short later label
            // can land in an earlier row. Each label costs its length plus 3, and a row takes it
            // only if the total stays below 26. Example: "Java" puts row 0 at 7 and "Android"
            // brings it to 17. A 9-character label would then reach 29, so it starts row 1 at 12.
            // A label that fits none of the five rows, such as any of 23 or more characters, is
            // dropped.
            for (int j = 0; j < labelMax; j++) {
                if (text[i].length() + 3 + lineLength[j] < labelMaxLength) {//3为字符间距
                    // Rows are created lazily and appended in index order, because first fit never
                    // reaches row j before rows 0 to j-1 are in use.
                    if (lineLength[j] == 0) {
                        layout[j] = createLayout();
                        label.addView(layout[j]);
                    }
                    layout[j].addView(tempTextView);
                    lineLength[j] += text[i].length() + 3;
                    break;
                }
            }
        }
    }

    /**
     * One horizontal label row, spaced 16dp below the previous one.
     */
    private LinearLayout createLayout() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, DisplayUtil.dip2px(16), 0, 0);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

    /**
     * Label chip: 12sp grey text with a 10dp right gap and the label background. createSkill
     * differs only in text colour and background.
     */
    private TextView createLabel(String text) {
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 0, DisplayUtil.dip2px(10), 0);
        textView.setLayoutParams(params);
        textView.setText(text);
        textView.setTextColor(0xff666666);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.personal_detail_main_fragment_left_label));
        return textView;
    }

    private TextView createSkill(String text) {
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 0, DisplayUtil.dip2px(10), 0);
        textView.setLayoutParams(params);
        textView.setText(text);
        textView.setTextColor(0xff333333);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.personal_detail_main_fragment_left_skill));
        return textView;
    }

    private void initDescription(String descriptionStr) {
        description.setText(descriptionStr);
    }

    private void initExperiences(List<ExperienceBean> experienceList) {
        // experienceList must be non-null, because size() is called on it directly. Each entry
        // becomes one inflated row, in list order.
        experiences.removeAllViews();
        for (int i = 0; i < experienceList.size(); i++) {
            createExperience(experienceList.get(i));
        }
    }

    private void createExperience(ExperienceBean bean) {
        // Inflated against experiences without attaching, so the item's layout params fit the
        // parent; it is then added explicitly at the end.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.personal_detail_main_fragment_left_history_item, experiences, false);
        TextView time = (TextView) layout.findViewById(R.id.personal_detail_experiences_time);
        // Shows the start and end values joined by "--", exactly as the bean supplies them.
        time.setText(bean.getStartTime() + "--" + bean.getEndTime());
        TextView agency = (TextView) layout.findViewById(R.id.personal_detail_experiences_agency);
        agency.setText(bean.getAgency());
        TextView title = (TextView) layout.findViewById(R.id.personal_detail_experiences_title);
        title.setText(bean.getTitle());
        TextView describe = (TextView) layout.findViewById(R.id.personal_detail_experiences_describe);
        describe.setText(bean.getDescription());
        experiences.addView(layout);
    }

    private void initProjects(final List<ProjectDetailBean> list) {
        // Returns without building rows when the project section has already been hidden.
        if (projectLayout.getVisibility() == View.GONE) {
            return;
        }
        project.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            createProject(list.get(i));
        }
    }

    private void createProject(final ProjectDetailBean bean) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.personal_detail_main_fragment_left_project_item, project, false);
        TextView text = (TextView) layout.findViewById(R.id.personal_detail_project_text);
        text.setText(bean.getTitle());
        ImageView header = (ImageView) layout.findViewById(R.id.personal_detail_project_img);
        // The image path from the bean is appended to a fixed server prefix.
        x.image().bind(header, "http://www.site.example/partner-web" + bean.getImg(), options);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ProjectDetailActivity.class);
                // Only positive ids open the project screen, with the id passed as a string extra;
                // other taps do nothing.
                if (bean.getId() > 0) {
                    intent.putExtra("projectId", "" + bean.getId());
                    startActivity(intent);
                }
            }
        });
        project.addView(layout);
    }
}
