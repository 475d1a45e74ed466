/*
 * Binds partner users to rows showing an avatar, a name with a sex icon, team, school line, skill,
 * state and tag chips laid out into rows at bind time. Tapping a row opens PartnerDetailActivity
 * for that user. The drawables and image options are made once in the constructor and shared by
 * every row. The label rows are cleared and rebuilt on each bind because rows are recycled.
 */
package cn.dravelio.partner.activity.partner.main.adapter;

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
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;
import cn.dravelio.partner.bean.main.partner.PartnerUserBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PartnerListAdapter extends RecyclerViewLoadMoreAdapter {
    private List<PartnerUserBean> data;
    private ImageOptions options;
    private Drawable defaultHeader;
    private Context context;
    private Drawable male;
    private Drawable female;
    /**
     * labelLine is the budget in characters for one label row; labelMaxCount is how many label
     * rows a user can get.
     */
    private final int labelLine=20;
    private final int labelMaxCount=5;

    public PartnerListAdapter(RecyclerView recyclerView, List data) {
        super(recyclerView);
        context = recyclerView.getContext();
        this.data = data;
        // Loaded once so that loading, failure and a missing head picture all show the same
        // drawable.
        defaultHeader = context.getResources().getDrawable(R.drawable.ic_default_header);
        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))
                .setLoadingDrawable(defaultHeader)
                .setFailureDrawable(defaultHeader)
                .setCircular(true)
                .setUseMemCache(true).build();
        male = context.getResources().getDrawable(R.drawable.ic_male);
        // setCompoundDrawables draws nothing without bounds, so each icon is sized to its minimum
        // width and height here.
        male.setBounds(0, 0, male.getMinimumWidth(), male.getMinimumHeight());
        female = context.getResources().getDrawable(R.drawable.ic_female);
        female.setBounds(0, 0, female.getMinimumWidth(), female.getMinimumHeight());
    }

    @Override
    public RecyclerView.ViewHolder mOnCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.partner_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void mOnBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PartnerUserBean item = data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setView(item);
        viewHolder.itemView.setTag(item);
    }

    @Override
    public int mGetItemCount() {
        return data.size();
    }

    private LinearLayout createLayout() {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // An 8dp bottom margin separates stacked label rows.
        lp.setMargins(0, 0, 0, DisplayUtil.dip2px(8));
        layout.setLayoutParams(lp);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    private TextView createItem(String text) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // An 8dp right margin spaces the chips within a row.
        lp.setMargins(0, 0, DisplayUtil.dip2px(8), 0);
        textView.setLayoutParams(lp);
        textView.setText(text);
        textView.setTextColor(0xff666666);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.partner_list_item_label));
        return textView;
    }

    /**
     * Holds one row's views and the bean last bound to it, which onClick reads.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView header;
        private TextView nameAndSexIcon;
        private TextView teamName;
        private TextView school;
        private TextView skill;
        private TextView state;
        private LinearLayout labelLayout;
        private PartnerUserBean bean;

        public ViewHolder(View itemView) {
            super(itemView);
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
            String teamText=HttpUtil.checkNull(bean.getTeamName());
            // An empty team name hides the view with GONE so it takes no space in the row.
            if(teamText.length()>0){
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

            // Each part is null-checked separately, so both dashes are always shown even when a
            // part is missing.
            school.setText(HttpUtil.checkNull(bean.getSchoolName()) + "-" + HttpUtil.checkNull(bean.getGrade()) + "-" + HttpUtil.checkNull(bean.getMajor()));
            skill.setText("技能:" + HttpUtil.checkNull(bean.getSkill()));
            state.setText("状态:" + HttpUtil.checkNull(bean.getConditionName()));

            // Rows without a head picture get the default drawable directly, without a load
            // request, which also replaces any image left from a recycled row.
            if (HttpUtil.checkNull(bean.getHeadPic()).equals("")) {
                header.setImageDrawable(defaultHeader);
            } else {
                // This asks for the small image by inserting "_s" before the last dot, so "/h/a.jpg"
                // becomes "/h/a_s.jpg".
                String headerUrl = "http://www.app-server.example/partner-web" + bean.getHeadPic().replaceFirst("\\.(\\w+)$", "_s.$1");
                x.image().bind(header, headerUrl, options);
            }

            // A recycled row still holds the previous user's label rows, so they are removed
            // before new ones are added.
            labelLayout.removeAllViews();
            setLabel(HttpUtil.checkNull(bean.getLabel()));
        }

        // Places each label on the first of labelMaxCount rows that still has room (label length + 2 per label, below labelLine)
        private void setLabel(String label) {
            // Labels are comma-separated; empty pieces, such as the one between two adjacent
            // commas, are skipped.
            String[] text = label.split(",");
            // lineLength[j] is the budget used on row j; 0 means that row has not been created
            // yet.
            int[] lineLength = new int[labelMaxCount];
            LinearLayout[] layout = new LinearLayout[labelMaxCount];
            for (int i = 0; i < text.length; i++) {
                if (text[i].length() == 0) {
                    continue;
                }
                TextView tempTextView = createItem(text[i]);
                for (int j = 0; j < labelMaxCount; j++) {
                    // With labelLine 20, labels of 6, 8 and 3 characters cost 8, 10 and 5. The
                    // first two fill row 0 to 18. The third needs 18 + 5 = 23, which does not fit,
                    // so it goes to row 1. A label of 18 or more characters never fits and is
                    // dropped, as is any label once all rows are too full.
                    if (text[i].length() + 2 + lineLength[j] < labelLine) {
                        // Rows are created only when first used and are added to labelLayout in
                        // index order.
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

        @Override
        public void onClick(View v) {
            if (bean != null) {
                // parseInt throws on a non-numeric user id; only positive ids open the detail
                // page.
                int id = Integer.parseInt(bean.getUserId());
                if (id > 0) {
                    Intent intent = new Intent(context, PartnerDetailActivity.class);
                    intent.putExtra("userId", id);
                    context.startActivity(intent);
                }
            }
        }
    }
}
