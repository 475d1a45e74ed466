/*
 * Feeds a RecyclerView where position 0 shows one topic (DynamicBean) and every later position
 * shows a reply (DynamicReplyBean) from the inherited data list. The topic row is created once and
 * its holder kept, so DynamicDetailActivity can push updates through setTOP, setLike and
 * setComment. topBean is stored first in each setter so a holder created later still shows the
 * newest topic. Reply rows are rebound on every bind, while the topic row is filled only at
 * creation and through those setters. User actions go back to the activity (like, clickComment,
 * clickItem, cancelComment), and image taps open ImageBrownActivity at the tapped slot.
 */
package cn.dravelio.partner.activity.main.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.image.ImageBrownActivity;
import cn.dravelio.partner.activity.main.dynamic.DynamicDetailActivity;
import cn.dravelio.partner.activity.personal.main.PersonalDetailActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.main.dynamic.DynamicBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicReplyBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.TextUtil;
import cn.dravelio.selfui.refreshlayout.RecyclerViewAdapter;

import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DynamicDetailListviewAdapter extends RecyclerViewAdapter {

    //主题
    private final int TYPE_DETAIL = 1;
    /**
     * View type for reply rows; TYPE_DETAIL is used only for position 0.
     */
    private final int TYPE_ITEM = 2;
    /**
     * Null until the RecyclerView asks for the topic row, which is why each setter checks it and
     * also saves the bean in topBean.
     */
    private TopHolder topHolder;
    private DynamicDetailActivity activity;
    private DynamicBean topBean = null;
    private ImageOptions options;
    private ImageOptions headerOptions;
    /**
     * Current user's id, read once in the constructor and compared with a reply's sourceId in
     * ItemHolder.onClick.
     */
    private int selfId = 0;

    public DynamicDetailListviewAdapter(Context context, RecyclerView recyclerView, List data, DynamicDetailActivity activity) {
        super(context, recyclerView, data);
        this.activity = activity;

        // 60dp square options for the topic's attached images.
        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))//设置图片大小
                .setLoadingDrawableId(R.drawable.ic_project_loadding)//加载中默认显示图片
                .setFailureDrawableId(R.drawable.ic_project_loadding)//加载失败后默认显示图片
                .setUseMemCache(true)//设置使用缓存
                .build();
        // 45dp circular avatar options shared by the topic row and every reply row.
        headerOptions = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(45), DisplayUtil.dip2px(45))//设置图片大小
                .setFailureDrawableId(R.drawable.ic_default_header)//加载失败后默认显示图片
                .setLoadingDrawableId(R.drawable.ic_default_header)
                .setCircular(true)//设置图片显示为圆形
                .setUseMemCache(true)//设置使用缓存
                .build();
        // Requires PartnerApplication.userInfo to be set before the adapter is built.
        selfId = HttpUtil.StringToInt(PartnerApplication.userInfo.getUserId());
    }

    @Override
    public void myBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The topic row is skipped here, so data at index 0 is never read as a topic; its content
        // comes from topBean.
        if (getItemViewType(position) == TYPE_ITEM) {
            ItemHolder h = (ItemHolder) holder;
            h.setView((DynamicReplyBean) data.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder myCreateViewHolder(ViewGroup parent, LayoutInflater layoutInflater, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_home_fragment_dynamic_detail_item, parent, false);
            holder = new ItemHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_home_fragment_dynamic_detail_top, parent, false);
            // setView runs right away with whatever topBean holds; if it is still null the row
            // keeps its layout defaults until setTOP is called.
            topHolder = new TopHolder(v);
            topHolder.setView(topBean);
            holder = topHolder;
        }
        return holder;
    }

    @Override
    public int mGetItemViewType(int position) {
        // Position 0 is always the topic, so reply i sits at data index i and the list's first
        // slot is a placeholder.
        return position == 0 ? TYPE_DETAIL : TYPE_ITEM;
    }

    /**
     * Linear search for the data index, which equals the adapter position, of the reply with this
     * id, or -1 if absent. Every entry is cast to DynamicReplyBean, so the first slot must be null
     * or that type; null entries are skipped.
     */
    private int getItemPosition(Long id) {
        for (int i = 0; i < data.size(); i++) {
            DynamicReplyBean temp = (DynamicReplyBean) data.get(i);
            if (temp != null && id == temp.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the topic and redraws the whole row.
     */
    public void setTOP(DynamicBean bean) {
        topBean = bean;
        if (topHolder != null)
            topHolder.setView(topBean);
    }

    /**
     * Updates only the like count and icon, leaving the rest of the row as drawn.
     */
    public void setLike(DynamicBean bean) {
        topBean = bean;
        if (topHolder != null)
            topHolder.like(topBean);
    }

    /**
     * Updates only the reply count.
     */
    public void setComment(DynamicBean bean) {
        topBean = bean;
        if (topHolder != null)
            topHolder.comment(topBean);
    }

    /**
     * 适配器内部类
     */
    class TopHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private DynamicBean bean;
        private ImageView header;
        /**
         * Three image slots, each shown only when the topic has a path for it.
         */
        private ImageView[] img = new ImageView[3];
        /**
         * Full URLs matching img by index; "" marks an empty slot, and the whole array goes to the
         * image viewer.
         */
        private String[] urls = new String[3];
        private TextView name;
        private TextView time;
        private TextView content;
        private TextView school;
        private TextView like;
        private TextView comment;

        public TopHolder(View itemView) {
            super(itemView);
            // Starts every slot at "" so the array handed to the viewer has no null entries even
            // before setView.
            for (int i = 0; i < 3; i++) {
                urls[i] = "";
            }
            header = (ImageView) itemView.findViewById(R.id.main_home_fragment_dynamic_item_header);
            img[0] = (ImageView) itemView.findViewById(R.id.main_home_fragment_dynamic_item_img1);
            img[1] = (ImageView) itemView.findViewById(R.id.main_home_fragment_dynamic_item_img2);
            img[2] = (ImageView) itemView.findViewById(R.id.main_home_fragment_dynamic_item_img3);
            name = (TextView) itemView.findViewById(R.id.main_home_fragment_dynamic_item_name);
            time = (TextView) itemView.findViewById(R.id.main_home_fragment_dynamic_item_time);
            content = (TextView) itemView.findViewById(R.id.main_home_fragment_dynamic_item_content);
            school = (TextView) itemView.findViewById(R.id.main_home_fragment_dynamic_item_school);
            like = (TextView) itemView.findViewById(R.id.main_home_fragment_dynamic_item_like);
            comment = (TextView) itemView.findViewById(R.id.main_home_fragment_dynamic_item_comment);

            // The image views get their listeners in setView instead.
            like.setOnClickListener(this);
            comment.setOnClickListener(this);
            header.setOnClickListener(this);
        }

        /**
         * Shows the new count and the selected heart whatever bean.isAgree() says.
         */
        private void like(DynamicBean bean) {
            this.bean = bean;
            like.setText("" + bean.getAgreeCount());
            Drawable like_selected = context.getResources().getDrawable(R.drawable.ic_like_36_selected);
            // setCompoundDrawables draws nothing without bounds, so they are set from the
            // drawable's minimum size.
            like_selected.setBounds(0, 0, like_selected.getMinimumWidth(), like_selected.getMinimumHeight());
            like.setCompoundDrawables(like_selected, null, null, null);
        }

        private void comment(DynamicBean bean) {
            this.bean = bean;
            comment.setText("" + bean.getReplyCount());
        }

        /**
         * A null bean leaves every view as it was.
         */
        private void setView(DynamicBean bean) {
            this.bean = bean;

            if (this.bean != null) {
                name.setText(HttpUtil.checkNull(bean.getName()));
                Date date = bean.getPublishTime();
                if (date != null) {
                    // Date.getMonth is zero-based, hence the +1; the fifth of March gives "3月5日".
                    String timeStr = (date.getMonth() + 1) + "月" + date.getDate() + "日";
                    time.setText(timeStr);
                }
                content.setText(HttpUtil.checkNull(bean.getContent()));
                school.setText(HttpUtil.checkNull(bean.getSchool()));
                like.setText("" + bean.getAgreeCount());
                // Only the liked state sets a drawable; otherwise the layout's default icon stays.
                if (bean.isAgree()) {
                    Drawable like_selected = context.getResources().getDrawable(R.drawable.ic_like_36_selected);
                    like_selected.setBounds(0, 0, like_selected.getMinimumWidth(), like_selected.getMinimumHeight());
                    like.setCompoundDrawables(like_selected, null, null, null);
                }
                comment.setText("" + bean.getReplyCount());

                x.image().bind(header, "http://www.partner-demo.example/partner-web" + bean.getUserPic(), headerOptions);
                // All slots are hidden and cleared first so nothing from an earlier bean stays
                // visible.
                img[0].setVisibility(View.GONE);
                img[1].setVisibility(View.GONE);
                img[2].setVisibility(View.GONE);
                urls[0] = urls[1] = urls[2] = "";
                img[0].setOnClickListener(this);
                img[1].setOnClickListener(this);
                img[2].setOnClickListener(this);
                // imgurl is a comma-separated list of relative paths. Only the first three are
                // used, and empty entries leave their slot hidden: "a.jpg,,b.jpg" shows slots 0
                // and 2. An empty string splits to a single empty entry, so no image shows.
                String[] text = HttpUtil.checkNull(bean.getImgurl()).split(",");
                for (int i = 0; i < 3 && i < text.length; i++) {
                    if (text[i].length() != 0) {
                        urls[i] = "http://www.partner-demo.example/partner-web" + text[i];
                        img[i].setVisibility(View.VISIBLE);
                        x.image().bind(img[i], "http://www.partner-demo.example/partner-web" + text[i], options);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The viewer intent is built for every click but is started only by the three image
            // cases.
            Intent intent = new Intent(activity, ImageBrownActivity.class);
            Intent intent1;
            switch (id) {
                //个人信息
                case R.id.main_home_fragment_dynamic_item_header:
                    // Avatar taps are ignored until a topic is bound.
                    if (bean == null)
                        break;
                    intent1 = new Intent(context, PersonalDetailActivity.class);
                    intent1.putExtra("userId", bean.getUserId().intValue());
                    context.startActivity(intent1);
                    break;
                case R.id.main_home_fragment_dynamic_item_img1:
                    // Hidden slots are passed as "", and "start" is the tapped slot index.
                    intent.putExtra("url", urls);
                    intent.putExtra("start", 0);
                    activity.startActivity(intent);
                    break;
                case R.id.main_home_fragment_dynamic_item_img2:
                    intent.putExtra("url", urls);
                    intent.putExtra("start", 1);
                    activity.startActivity(intent);
                    break;
                case R.id.main_home_fragment_dynamic_item_img3:
                    intent.putExtra("url", urls);
                    intent.putExtra("start", 2);
                    activity.startActivity(intent);
                    break;
                case R.id.main_home_fragment_dynamic_item_like:
                    // A topic already liked does not call like() again.
                    if (bean != null && !bean.isAgree())
                        activity.like();
                    break;
                case R.id.main_home_fragment_dynamic_item_comment:
                    activity.clickComment();
                    break;
            }
        }
    }


    /**
     * One reply row. A tap asks the activity to reply to it, a long press hands it to
     * cancelComment, and the avatar opens the author's profile.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private DynamicReplyBean bean;
        private ImageView header;
        private TextView title;
        private TextView time;
        private TextView content;

        public ItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            header = (ImageView) itemView.findViewById(R.id.main_home_fragment_dynamic_detail_item_header);
            title = (TextView) itemView.findViewById(R.id.main_home_fragment_dynamic_detail_item_title);
            time = (TextView) itemView.findViewById(R.id.main_home_fragment_dynamic_detail_item_time);
            content = (TextView) itemView.findViewById(R.id.main_home_fragment_dynamic_detail_item_content);

            // Opens the profile of the reply's author (sourceId), not of the person replied to.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalDetailActivity.class);
                    intent.putExtra("userId", bean.getSourceId().intValue());
                    context.startActivity(intent);
                }
            });
        }

        private void setView(DynamicReplyBean bean) {
            this.bean = bean;

            if (this.bean != null) {
                Date publishTime = this.bean.getPublishTime();
                if (publishTime != null) {
                    // Same month and day format as the topic row, with the month made one-based.
                    String timeStr = (publishTime.getMonth() + 1) + "月" + publishTime.getDate() + "日";
                    time.setText(timeStr);
                }

                content.setText(bean.getContent());

                String sourcename = HttpUtil.checkNull(bean.getSourceName());
                String targetName = HttpUtil.checkNull(bean.getTargetName());
                Spanned titleStr;
                // With a target the title reads "source回复target:"; for source "A" and target "B"
                // that is "A回复B:". Without one it is just "A:", with both names in f07436.
                if (targetName.length() > 0)
                    titleStr = TextUtil.getHtml("f07436", sourcename, "000000", "回复", "f07436", targetName + ":");
                else
                    titleStr = TextUtil.getHtml("f07436", sourcename + ":");
                title.setText(titleStr);

                x.image().bind(header, "http://www.partner-demo.example/partner-web" + bean.getHeadPic(), headerOptions);
            }
        }

        @Override
        public void onClick(View v) {
            //自己的评论不回复
            if (selfId != bean.getSourceId())
                activity.clickItem(this.bean);
        }

        @Override
        public boolean onLongClick(View v) {
            // The index comes from getItemPosition and is -1 if the reply is no longer in data.
            // Returning false leaves the press unconsumed, so onClick also runs on release.
            activity.cancelComment(bean, getItemPosition(bean.getId()));
            return false;
        }

    }

}
