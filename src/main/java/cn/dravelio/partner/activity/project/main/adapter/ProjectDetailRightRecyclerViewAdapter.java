/*
 * Binds a project's comment list into RecyclerView rows through the load-more base adapter: each
 * row shows the commenter's circular avatar, a month/day date, a coloured name line and the text,
 * styled as a reply when the comment has a target. Each ViewHolder keeps the bean it was last
 * bound to, and its click handlers hand that bean back to ProjectDetailActivity. The row list is
 * shared with the owning fragment, which adds and removes entries and notifies this adapter.
 */
package cn.dravelio.partner.activity.project.main.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;
import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.project.main.ProjectReplyBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.TextUtil;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 项目详情评论留言的适配器
 */
public class ProjectDetailRightRecyclerViewAdapter extends RecyclerViewLoadMoreAdapter {

    private List<ProjectReplyBean> listData;
    private int selfId = 0;//自己的userid
    private int userId = 0;//项目owner的userid
    private ImageOptions options;
    private int stateX = -1;

    private ProjectDetailActivity activity;

    public ProjectDetailRightRecyclerViewAdapter(RecyclerView recyclerView, List data, int userId, ProjectDetailActivity activity) {
        super(recyclerView);
        this.listData = data;
        this.userId = userId;
        // Parses the logged-in user's id once here; Integer.parseInt throws NumberFormatException
        // if that id is not a decimal integer, and a later change of login is not picked up by
        // this adapter.
        this.selfId = Integer.parseInt(PartnerApplication.userInfo.getUserId());
        this.activity = activity;
        // Avatars load at 60dp, clipped to a circle, and show the default header drawable both
        // while loading and when loading fails.
        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))
                .setLoadingDrawableId(R.drawable.ic_default_header)
                .setFailureDrawableId(R.drawable.ic_default_header)
                .setCircular(true)
                .setUseMemCache(true)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder mOnCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.partner_detail_fragment_right_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void mOnBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ProjectReplyBean item = listData.get(position);
        ((ViewHolder) holder).setView(item, position);
        holder.itemView.setTag(item);
    }

    @Override
    public int mGetItemCount() {
        return listData.size();
    }

    /**
     * 在activity对内容进行修改时，需要告诉adapter当前的userid有没有被改变
     * @param userId
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setStateX(int stateX) {
        this.stateX = stateX;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {

        private ImageView header;
        private TextView title;
        private TextView time;
        private TextView content;
        /**
         * Set by setView on every bind; the click handlers read it, so they act on whichever
         * comment the row currently shows.
         */
        private ProjectReplyBean bean;

        public ViewHolder(View itemView) {
            super(itemView);
            header = (ImageView) itemView.findViewById(R.id.personal_detail_main_fragment_right_item_header);
            title = (TextView) itemView.findViewById(R.id.personal_detail_main_fragment_right_item_title);
            time = (TextView) itemView.findViewById(R.id.personal_detail_main_fragment_right_item_time);
            content = (TextView) itemView.findViewById(R.id.personal_detail_main_fragment_right_item_content);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PartnerDetailActivity.class);
                    // Passes the commenter's id as an int extra named userId; getSourceId is
                    // unboxed here, so a null source id throws.
                    intent.putExtra("userId", bean.getSourceId().intValue());
                    activity.startActivity(intent);
                }
            });
        }

        private void setView(ProjectReplyBean bean, int position) {
            this.bean = bean;
            Date publishTime = this.bean.getPublishTime();
            if (publishTime != null) {
                // Date.getMonth is zero-based, hence the +1; a comment from 5 March shows as 3月5日.
                time.setText((publishTime.getMonth() + 1) + "月" + publishTime.getDate() + "日");
            } else {
                time.setText("");
            }
            Spanned titleStr;
            Spanned contentStr;
            String sourcename = HttpUtil.checkNull(bean.getSourceName());
            String targetName = HttpUtil.checkNull(bean.getTargetName());
            // A non-empty target name marks a reply: the title is just the sender's name and the
            // content is prefixed by an orange 回复name: before the black text; otherwise the title
            // gets a trailing colon and the content is plain black.
            if (targetName.length() > 0) {
                titleStr = TextUtil.getHtml("f07436", sourcename);
                contentStr = TextUtil.getHtml("f07436", "回复" + targetName + ":", "000000", bean.getContent());
            }
            else {
                titleStr = TextUtil.getHtml("f07436", sourcename + ":");
                contentStr = TextUtil.getHtml("000000", bean.getContent());
            }
            title.setText(titleStr);
            content.setText(contentStr);
            // The avatar path is appended straight to the fixed server prefix, which has no
            // trailing slash, so the path must begin with one to form a valid URL.
            x.image().bind(header, "http://www.app-host.example/partner-web" + bean.getHeadPic(), options);
        }

        @Override
        public void onClick(View v) {
            // Tapping one's own comment does nothing; tapping another user's comment prefills a
            // reply to that user through the activity.
            if (selfId != bean.getSourceId().intValue()) {
                activity.setComment(Integer.parseInt(bean.getSourceId() + ""), "回复" + HttpUtil.checkNull(bean.getSourceName()) + ":");
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Only the author's own comments can be cancelled; the position comes from an id
            // lookup and is -1 when no entry matches.
            if (bean.getSourceId().longValue() == selfId) {
                activity.cancelComment(bean, getPosistion(bean.getId()));
            }
            // Returning false leaves the long press unconsumed, so the row's click can still fire
            // on release; onClick ignores the user's own comments.
            return false;
        }
    }

    /**
     * Linear scan over the shared list for the first non-null entry whose id compares equal with
     * ==, returning its index or -1; null entries are skipped because the list can contain them.
     */
    private int getPosistion(Long id) {
        for (int i = 0; i < listData.size(); i++) {
            ProjectReplyBean temp = listData.get(i);
            if (temp == null) {
                continue;
            }
            if (id == temp.getId()) {
                return i;
            }
        }
        return -1;
    }
}
