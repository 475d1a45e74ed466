/*
 * Binds a list of partner users into recycler rows, each showing an avatar, the name with a sex
 * icon, an optional team, a school line, skill, state and comma-separated labels. The placeholder
 * avatar, image options and sex icons are built once in the constructor and shared by every row.
 * Each bind stores the bean in the holder and in the row's tag, then clears and rebuilds the label
 * rows. Labels are packed into a few horizontal rows by character count, not by measured pixel
 * width. Tapping a row opens the personal detail screen for that user.
 */
package cn.dravelio.partner.activity.collection.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.main.PersonalDetailActivity;
import cn.dravelio.partner.bean.main.partner.PartnerUserBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.selfui.refreshlayout.RecyclerViewAdapter;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CollectionPartnerAdapter extends RecyclerViewAdapter {
    private Context context;
    /**
     * Holds the same list reference passed to the base adapter constructor, and binding reads rows
     * from this field.
     */
    private List<PartnerUserBean> data;

    private ImageOptions options;
    private Drawable defaultHeader;
    private Drawable male, female;

    /**
     * Row budget in characters. A label costs its length plus 2, and a row accepts it only while
     * the total stays below 20, so a label of 18 or more characters never shows.
     */
    private final int labelLine = 20;
    /**
     * Most label rows a card can hold. A label that fits in none of them is left out.
     */
    private final int labelMaxCount = 5;

    public CollectionPartnerAdapter(Context context, RecyclerView recyclerView, List data) {
        super(context, recyclerView, data);
        this.context = context;
        this.data = data;
        initResource();
    }

    private void initResource() {
        // Shown directly when a user has no avatar path, and reused as the loading and failure
        // placeholder.
        defaultHeader = context.getResources().getDrawable(R.drawable.ic_default_header);
        // Avatars are decoded at 60dp square, cropped to a circle and kept in the memory cache, so
        // a row scrolled back into view can reuse the loaded bitmap.
        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))
                .setLoadingDrawable(defaultHeader)
                .setFailureDrawable(defaultHeader)
                .setCircular(true)
                .setUseMemCache(true)
                .build();
        male = context.getResources().getDrawable(R.drawable.ic_male);
        // setCompoundDrawables draws each drawable at its own bounds, so without these bounds the
        // icon would have zero size.
        male.setBounds(0, 0, male.getMinimumWidth(), male.getMinimumHeight());
        female = context.getResources().getDrawable(R.drawable.ic_female);
        female.setBounds(0, 0, female.getMinimumWidth(), female.getMinimumHeight());
    }

    @Override
    public void myBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PartnerUserBean item = data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setView(item);
        // The row's tag carries the bound bean, so it can be read back from the view alone.
        viewHolder.itemView.setTag(item);
    }

    @Override
    public RecyclerView.ViewHolder myCreateViewHolder(ViewGroup parent, LayoutInflater layoutInflater, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_partner_item, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameAndSexIcon;
        private TextView teamName;
        private TextView school;
        private TextView skill;
        private TextView state;
        private ImageView header;
        private LinearLayout labelLayout;

        private PartnerUserBean bean;

        public ViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable, and the listener acts on whatever bean the latest bind
            // stored.
            itemView.setOnClickListener(this);
            header = (ImageView) itemView.findViewById(R.id.main_home_fragment_partner_main_partner_item_header);
            nameAndSexIcon = (TextView) itemView.findViewById(R.id.main_home_fragment_partner_main_partner_item_name);
            teamName = (TextView) itemView.findViewById(R.id.main_home_fragment_partner_main_partner_item_team);
            school = (TextView) itemView.findViewById(R.id.main_home_fragment_partner_main_partner_item_school);
            skill = (TextView) itemView.findViewById(R.id.main_home_fragment_partner_main_partner_item_skill);
            state = (TextView) itemView.findViewById(R.id.main_home_fragment_partner_main_partner_item_state);
            labelLayout = (LinearLayout) itemView.findViewById(R.id.main_home_fragment_partner_main_partner_item_label_layout);
        }

        private void setView(PartnerUserBean bean) {
            // Kept so a recycled holder opens the user it shows now, not one bound earlier.
            this.bean = bean;

            nameAndSexIcon.setText(HttpUtil.checkNull(bean.getName()));
            String teamText = HttpUtil.checkNull(bean.getTeamName());
            if (teamText.length() > 0) {
                teamName.setVisibility(View.VISIBLE);
                teamName.setText(teamText);
            } else {
                // GONE rather than INVISIBLE, so an empty team takes no space.
                teamName.setVisibility(View.GONE);
            }
            // "0" shows the male icon and any other number the female icon; a missing or
            // non-numeric sex counts as "0".
            if (HttpUtil.StringToInt(bean.getSex()) <= 0) {
                nameAndSexIcon.setCompoundDrawables(null, null, male, null);
            } else {
                nameAndSexIcon.setCompoundDrawables(null, null, female, null);
            }
            // Joined as school-grade-major. The dashes stay even when parts are empty, so a school
            // "X" with no grade or major gives "X--".
            school.setText(
                    new StringBuffer()
                            .append(HttpUtil.checkNull(bean.getSchoolName())).append("-")
                            .append(HttpUtil.checkNull(bean.getGrade())).append("-")
                            .append(HttpUtil.checkNull(bean.getMajor())).toString());
            skill.setText("技能:" + HttpUtil.checkNull(bean.getSkill()));
            state.setText("状态:" + HttpUtil.checkNull(bean.getConditionName()));
            // With no avatar path, the default drawable is set without a network request.
            // Otherwise the relative path is appended to the fixed server prefix and loaded
            // asynchronously.
            if (HttpUtil.checkNull(bean.getHeadPic()).equals("")) {
                header.setImageDrawable(defaultHeader);
            } else {
                x.image().bind(header, "http://www.partner-app.example/partner-web" + bean.getHeadPic(), options);
            }

            // The holder is reused across positions, so without this the previous user's labels
            // would stay beside the new ones.
            labelLayout.removeAllViews();
            setLabel(HttpUtil.checkNull(bean.getLabel()));
        }

        private void setLabel(String label) {
            // First-fit packing. For "Java,Android,Design" the costs are 6, 9 and 8: row 0 takes
            // 6, then 15, and 15+8=23 is not below 20, so "Design" starts row 1. Empty pieces from
            // ",," are skipped.
            String[] text = label.split(",");
            int[] lineLength = new int[labelMaxCount];
            LinearLayout[] layout = new LinearLayout[labelMaxCount];
            for (int i = 0; i < text.length; i++) {
                if (text[i].length() != 0) {
                    TextView tempTextView = createItem(text[i]);
                    for (int j = 0; j < labelMaxCount; j++) {
                        if (text[i].length() + 2 + lineLength[j] < labelLine) {
                            // Rows fill in index order, so a zero length means the row does not
                            // exist yet. It is created and appended to the card only here.
                            if (lineLength[j] == 0) {
                                layout[j] = createLayout();
                                labelLayout.addView(layout[j]);
                            }
                            layout[j].addView(tempTextView);
                            lineLength[j] = lineLength[j] + text[i].length() + 2;
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (bean != null) {
                Intent intent = new Intent(context, PersonalDetailActivity.class);
                // userId must be a decimal integer string, because parseInt throws otherwise. The
                // detail screen receives it as an int extra.
                intent.putExtra("userId", Integer.parseInt(bean.getUserId()));
                context.startActivity(intent);
            }
        }

    }

    private LinearLayout createLayout() {
        LinearLayout layout = new LinearLayout(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 8dp bottom margin separates stacked label rows.
        params.setMargins(0, 0, 0, DisplayUtil.dip2px(8));
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        return layout;
    }

    private TextView createItem(String text) {
        TextView textView = new TextView(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 8dp right margin spaces labels within a row. The text is grey at 8sp over the label
        // background.
        params.setMargins(0, 0, DisplayUtil.dip2px(8), 0);
        textView.setLayoutParams(params);
        textView.setText(text);
        textView.setTextColor(0xff666666);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        textView.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.main_home_fragment_partner_main_partner_item_label));

        return textView;
    }
}
