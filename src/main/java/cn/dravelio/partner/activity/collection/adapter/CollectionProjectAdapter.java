/*
 * Binds collected projects into recycler rows showing a cover image, title, check date, school,
 * introduction, like and comment counts, a period/field status and requirement labels. The class
 * declares no context or data of its own and uses those fields from the base RecyclerViewAdapter.
 * Image options with 8dp rounded corners are built once and shared by all rows. Each bind clears
 * and repacks the requirement labels, and tapping a row opens the project detail screen with that
 * project's id.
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
import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;
import cn.dravelio.partner.bean.main.project.ProjectBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ImageUtil;
import cn.dravelio.selfui.refreshlayout.RecyclerViewAdapter;

import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CollectionProjectAdapter extends RecyclerViewAdapter {
    private ImageOptions options;
    private Drawable defaultHeader;

    /**
     * Row budget in characters. A requirement costs its length plus 2 and fits only while the
     * total stays below 18, so requirements longer than 15 characters never show.
     */
    private final int labelLine = 18;
    /**
     * Up to 8 label rows. A requirement that fits none of them is dropped.
     */
    private final int labelMaxCount = 8;

    public CollectionProjectAdapter(Context context, RecyclerView recyclerView, List data) {
        super(context, recyclerView, data);
        initResource();
    }

    @Override
    public void myBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is needed because the inherited list is untyped.
        ProjectBean item = (ProjectBean) data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setView(item);
        viewHolder.itemView.setTag(item);
    }

    @Override
    public RecyclerView.ViewHolder myCreateViewHolder(ViewGroup parent, LayoutInflater layoutInflater, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_project_item, parent,
                false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView headerImg;
        private TextView nameText, timeText, schoolText, introduceText, likeText,
                commentText, statusText;
        private LinearLayout labelLayout;

        private ProjectBean bean;

        public ViewHolder(View itemView) {
            super(itemView);
            // The listener reads the bean stored by the latest setView.
            itemView.setOnClickListener(this);
            headerImg = (ImageView) itemView.findViewById(R.id.main_home_fragment_project_main_project_item_icon);
            nameText = (TextView) itemView.findViewById(R.id.main_home_fragment_project_main_project_item_name);
            timeText = (TextView) itemView.findViewById(R.id.main_home_fragment_project_main_project_item_date);
            schoolText = (TextView) itemView.findViewById(R.id.main_home_fragment_project_main_project_item_school);
            introduceText = (TextView) itemView.findViewById(R.id.main_home_fragment_project_main_project_item_introduce);
            likeText = (TextView) itemView.findViewById(R.id.main_home_fragment_project_main_project_item_like);
            commentText = (TextView) itemView.findViewById(R.id.main_home_fragment_project_main_project_item_comment);
            statusText = (TextView) itemView.findViewById(R.id.main_home_fragment_project_main_project_item_status);
            labelLayout = (LinearLayout) itemView.findViewById(R.id.main_home_fragment_project_main_project_item_label_layout);
        }

        private void setView(ProjectBean bean) {
            this.bean = bean;

            nameText.setText(HttpUtil.checkNull(bean.getTitle()));
            String time = "";
            Date date = bean.getCheckTime();
            if (null != date) {
                // Date.getMonth is zero-based, and + evaluates left to right. For March 5,
                // getMonth gives 2, 2+1 makes 3 before concatenation, and the result is "3月5日". A
                // null date leaves the text empty.
                time = date.getMonth() + 1 + "月" + date.getDate() + "日";
            }
            timeText.setText(time);
            schoolText.setText(HttpUtil.checkNull(bean.getSchool()));
            introduceText.setText(HttpUtil.checkNull(bean.getIntroduction()));
            likeText.setText(String.valueOf(bean.getAgreeCount()));
            commentText.setText(String.valueOf(bean.getReplyCount()));
            // Period "A" and field "B" give "A/B". Both empty give "/".
            statusText.setText(HttpUtil.checkNull(bean.getPeriod()) + "/" + HttpUtil.checkNull(bean.getField()));

            // The image is bound on every call, even when img is empty. The placeholder from
            // options shows while loading and if loading fails.
            x.image().bind(headerImg, "http://www.partner-app.example/partner-web" + bean.getImg(), options);

            // Clearing is needed because recycled holders would otherwise keep the previous
            // project's labels.
            labelLayout.removeAllViews();
            setLabel(HttpUtil.checkNull(bean.getRequirements()));
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, ProjectDetailActivity.class);
            // The id is sent as a string extra under "projectId".
            intent.putExtra("projectId", String.valueOf(bean.getId()));
            context.startActivity(intent);
        }

        private void setLabel(String label) {
            // Same first-fit packing as the partner list. For "AI,Web,Backend" the costs are 4, 5
            // and 9: row 0 reaches 9, and 9+9=18 is not below 18, so "Backend" opens row 1.
            String[] text = label.split(",");
            int[] lineLength = new int[labelMaxCount];
            LinearLayout[] layout = new LinearLayout[labelMaxCount];
            for (int i = 0; i < text.length; i++) {
                if (text[i].length() != 0) {
                    TextView tempTextView = createItem(text[i]);
                    for (int j = 0; j < labelMaxCount; j++) {
                        if (text[i].length() + 2 + lineLength[j] < labelLine) {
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
    }

    private void initResource() {
        // The placeholder is rounded with the same 8dp as setRadius, so the placeholder and the
        // loaded image have matching corners.
        defaultHeader = ImageUtil.getRadiuDrawable(context, R.drawable.ic_my_team_icon, DisplayUtil.dip2px(8));
        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))
                .setLoadingDrawable(defaultHeader)
                .setFailureDrawable(defaultHeader)
                .setRadius(DisplayUtil.dip2px(8))
                .setUseMemCache(true)
                .build();
    }

    //设置布局
    private LinearLayout createLayout() {
        // A horizontal row with an 8dp bottom margin separating stacked rows.
        LinearLayout layout = new LinearLayout(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, DisplayUtil.dip2px(8));
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    //设置label条目
    private TextView createItem(String text) {
        TextView textView = new TextView(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(0, 0, DisplayUtil.dip2px(8), 0);
        textView.setLayoutParams(params);
        textView.setText(text);
        textView.setTextColor(0xff666666);
        // Requirement labels use 12sp text with an 8dp right gap between them.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.main_home_fragment_project_main_project_item_label));

        return textView;
    }
}
