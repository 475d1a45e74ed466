/*
 * Shows a list of project cards, binding each ProjectBean to a reused holder that fills in text,
 * flags, a rounded logo and wrapped requirement labels. The adapter keeps the caller's list and
 * reads items from it by position at bind time. setView rebinds all fields of a holder, and
 * setLabel lays the comma-separated requirements out first-fit into at most 8 rows of 20
 * characters each. Tapping a card opens ProjectDetailActivity for the bean last bound to that
 * holder.
 */
package cn.dravelio.partner.activity.main.project.adapter;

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
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 项目简历列表适配器
 */
public class ProjectListAdapter extends RecyclerViewLoadMoreAdapter {
    /**
     * A row accepts a label only while used characters plus the label's length plus 2 stays
     * strictly below 20, so a label of 18 or more characters fits no row.
     */
    private final int labelLine = 20;//标签一行的最大字数
    /**
     * Caps the label rows at 8; a label that fits in none of them is not shown.
     */
    private final int labelMaxCount = 8;//标签最多可容纳的行数
    private Context context;
    /**
     * The caller's list object is kept, not copied, so its contents at bind time are what get
     * shown.
     */
    private List<ProjectBean> data;
    private Drawable defaultHeader;
    private ImageOptions options;

    public ProjectListAdapter(RecyclerView recyclerView, List data) {
        super(recyclerView);
        context = recyclerView.getContext();
        this.data = data;
        defaultHeader = ImageUtil.getRadiuDrawable(context, R.drawable.ic_default_project_header, DisplayUtil.dip2px(8));
        // Logos load at 60dp square with 8dp rounded corners, and the rounded default header shows
        // while loading and on failure; the options are built once and shared by every holder.
        options =
                new ImageOptions.Builder()
                        .setSize(
                                DisplayUtil.dip2px(60),
                                DisplayUtil.dip2px(60))
                        .setLoadingDrawable(defaultHeader)
                        .setFailureDrawable(defaultHeader)
                        .setSquare(true)
                        .setRadius(DisplayUtil.dip2px(8))
                        .setUseMemCache(true)
                        .build();
    }

    @Override
    public RecyclerView.ViewHolder mOnCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_list_item, parent,
                false);
        return new ViewHolder(v);
    }

    @Override
    public void mOnBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes the data list directly.
        ProjectBean item = data.get(position);
        ViewHolder projectHolder = (ViewHolder) holder;
        projectHolder.setView(item);
        projectHolder.itemView.setTag(item);
    }

    @Override
    public int mGetItemCount() {
        // Only entries of the data list are counted here.
        return data.size();
    }

    // 创建新的项目标签布局
    private LinearLayout createLayout() {
        LinearLayout layout;
        LinearLayout.LayoutParams params;
        layout = new LinearLayout(context);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 8dp bottom margin separates stacked label rows.
        params.setMargins(0, 0, 0, DisplayUtil.dip2px(8));
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    // 创建新的标签项
    private TextView createItem(String text) {
        TextView textView;
        LinearLayout.LayoutParams params;
        textView = new TextView(context);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 8dp right margin separates neighbouring labels within a row.
        params.setMargins(0, 0, DisplayUtil.dip2px(8), 0);
        textView.setLayoutParams(params);
        textView.setText(text);
        textView.setTextColor(0xFF666666);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.project_list_item_label));
        return textView;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The item last bound, read by onClick; it is null before the first bind or after a null
         * item is bound.
         */
        private ProjectBean bean;
        private ImageView headerImg;//logo图片
        private View recommond;//推荐标记
        private View plan;//早期计划标记
        private TextView nameText;//项目名称
        private TextView schoolText;//校园名称
        private TextView introduceText;//简介
        private TextView likeText;//赞的数量
        private TextView commentText;//评论的数量
        private TextView statusText;//项目状态
        private LinearLayout labelLayout;//标签布局

        public ViewHolder(View itemView) {
            super(itemView);
            headerImg = (ImageView) itemView.findViewById(R.id.project_list_item_icon);
            recommond = itemView.findViewById(R.id.project_list_item_recommond);
            plan = itemView.findViewById(R.id.project_list_item_plan);
            nameText = (TextView) itemView.findViewById(R.id.project_list_item_name);
            schoolText = (TextView) itemView.findViewById(R.id.project_list_item_school);
            introduceText = (TextView) itemView.findViewById(R.id.project_list_item_introduce);
            likeText = (TextView) itemView.findViewById(R.id.project_list_item_like);
            commentText = (TextView) itemView.findViewById(R.id.project_list_item_comment);
            statusText = (TextView) itemView.findViewById(R.id.project_list_item_status);
            labelLayout = (LinearLayout) itemView.findViewById(R.id.project_list_item_label_layout);
            // The holder handles its own clicks, so a tap always acts on whatever bean was last
            // bound to it.
            itemView.setOnClickListener(this);
        }

        // 设置项目简历列表项内容
        private void setView(ProjectBean bean) {
            // Stored before the null check, so binding a null item makes later clicks on this card
            // do nothing.
            this.bean = bean;
            if (bean != null) {
                nameText.setText(HttpUtil.checkNull(bean.getTitle()));//设置项目名称
                schoolText.setText(HttpUtil.checkNull(bean.getSchool()));//设置学校
                introduceText.setText(HttpUtil.checkNull(bean.getIntroduction()));//设置项目简介
                likeText.setText(String.valueOf(bean.getAgreeCount()));//设置赞数量
                commentText.setText(String.valueOf(bean.getReplyCount()));//设置评论数量

                // INVISIBLE keeps the badge's space reserved, so the row layout does not shift
                // between flagged and unflagged items.
                if (bean.getIsRecommend() == 1) {//设置推荐标志
                    recommond.setVisibility(View.VISIBLE);
                } else {
                    recommond.setVisibility(View.INVISIBLE);
                }
                if (bean.getIsEarlyPlan() == 1) {//设置早期计划标签
                    plan.setVisibility(View.VISIBLE);
                } else {
                    plan.setVisibility(View.INVISIBLE);
                }
                // A period "A" and a field "B" show as "A/B".
                statusText.setText(HttpUtil.checkNull(bean.getPeriod()) + "/" +//设置项目状态和领域
                        HttpUtil.checkNull(bean.getField()));
                x.image().bind(headerImg, "http://www.host.example/partner-web" + bean.getImg(), options);//设置logo图片

                // Holders are reused across positions, so the previous item's label rows must be
                // removed first or they would pile up.
                labelLayout.removeAllViews();//设置项目需求标签
                setLabel(HttpUtil.checkNull(bean.getRequirements()));
            }
        }

        @Override
        public void onClick(View v) {
            if (bean != null) {
                Intent intent = new Intent(context, ProjectDetailActivity.class);
                // The id is sent as a string extra under "projectId".
                intent.putExtra("projectId", String.valueOf(bean.getId()));
                context.startActivity(intent);
            }
        }

        // 设置项目标签
        private void setLabel(String label) {
            // split drops trailing empty pieces, and empty pieces in the middle, or an empty
            // requirement string, give zero-length entries that are skipped below.
            String[] text = label.split(",");
            int[] lineLength = new int[labelMaxCount];//记录每行已经存的字数
            LinearLayout[] layout = new LinearLayout[labelMaxCount];//记录每行布局
            TextView tempTextView;
            // Each label goes into the first row with room: labels "AI" then "教育" cost 2+2 each,
            // so both land in row 0 with 8 characters used, while a 17-character label needs 19
            // and only fits a row that is still empty.
            for (int i = 0; i < text.length; i++) {//一项一项遍历添加到第一个放得下的行里
                if (text[i].length() == 0) continue;
                tempTextView = createItem(text[i]);
                for (int j = 0; j < labelMaxCount; j++) {
                    if (text[i].length() + 2 + lineLength[j] < labelLine) {//留了2字的间距
                        // A row is reached empty only when every earlier row lacked room, so rows
                        // are created and added in index order and labelLayout's children line up
                        // with j.
                        if (lineLength[j] == 0) {//新的一行
                            layout[j] = createLayout();
                            labelLayout.addView(layout[j]);
                        }
                        layout[j].addView(tempTextView);
                        // The 2 extra characters count toward the row's used length along with the
                        // text.
                        lineLength[j] += text[i].length() + 2;
                        break;
                    }
                }
            }
        }
    }
}
