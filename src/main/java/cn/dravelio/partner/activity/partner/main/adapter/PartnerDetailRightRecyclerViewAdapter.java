/*
 * Shows the comment replies on a partner detail page and turns taps into reply or delete requests
 * on the hosting PartnerDetailActivity. Each row shows the sender's avatar, a month-and-day time,
 * a colored title and the body. A tap on another user's row asks the activity to start a reply. A
 * long press on your own row asks it to cancel that comment, and a tap on the avatar opens that
 * sender's detail page. selfId, the logged-in user, and userId, the owner of the page being
 * viewed, decide which of these actions apply.
 */
package cn.dravelio.partner.activity.partner.main.adapter;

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
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.personal.main.UserReplyBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.TextUtil;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import java.sql.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PartnerDetailRightRecyclerViewAdapter extends RecyclerViewLoadMoreAdapter {
    private List<UserReplyBean> listData;
    /**
     * Read from the logged-in user's info in the constructor; parseInt throws if that id is not
     * numeric.
     */
    private int selfId = 0;
    private int userId = 0;
    private PartnerDetailActivity activity;
    private ImageOptions options;

    /**
     * The list is kept by reference, so changes the caller makes to it appear here once the
     * adapter is notified.
     */
    public PartnerDetailRightRecyclerViewAdapter(RecyclerView recyclerView, List data, int userId, PartnerDetailActivity activity) {
        super(recyclerView);
        listData = data;
        this.userId = userId;
        selfId = Integer.parseInt(PartnerApplication.userInfo.getUserId());
        this.activity = activity;
        // Avatars are 60dp square, cropped to a circle, memory-cached, and show the default header
        // while loading and on failure.
        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))
                .setLoadingDrawableId(R.drawable.ic_default_header)
                .setFailureDrawableId(R.drawable.ic_default_header)
                .setCircular(true)
                .setUseMemCache(true).build();
    }

    @Override
    public RecyclerView.ViewHolder mOnCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.partner_detail_fragment_right_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void mOnBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserReplyBean item = listData.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setView(item, position);
        // The tag lets code holding only the row view reach its bean.
        viewHolder.itemView.setTag(item);
    }

    @Override
    public int mGetItemCount() {
        return listData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView header;
        private TextView title;
        private TextView time;
        private TextView content;
        private UserReplyBean bean;
        private int position;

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
                    // Tapping your own avatar does nothing; any other sender's avatar opens a new
                    // detail page for that sender.
                    if (bean.getSourceId() != selfId) {
                        Intent intent = new Intent(activity, PartnerDetailActivity.class);
                        intent.putExtra("userId", bean.getSourceId());
                        activity.startActivity(intent);
                    }
                }
            });
        }

        public void setView(UserReplyBean bean, int position) {
            this.bean = bean;
            this.position = position;
            Date publishTime = this.bean.getPublishTime();
            if (publishTime != null) {
                // getMonth is zero-based, hence the +1; for 5 March, getMonth gives 2, so 3 is
                // shown, then the month suffix, the day 5 and the day suffix.
                time.setText(publishTime.getMonth() + 1 + "月" + publishTime.getDate() + "日");
            } else {
                time.setText("");
            }
            String sourcename = HttpUtil.checkNull(bean.getSourceName());
            String targetName = HttpUtil.checkNull(bean.getTargetName());
            Spanned titleStr;
            Spanned contentStr;
            // With a target, the title is the bare sender name and the body starts with a
            // reply-to-target prefix in the accent color followed by the black content; without
            // one, the colon goes after the sender name and the body is the content alone.
            if (targetName.length() > 0) {
                titleStr = TextUtil.getHtml("f07436", sourcename);
                contentStr = TextUtil.getHtml("f07436", "回复" + targetName + ":", "000000", bean.getContent());

            } else {
                titleStr = TextUtil.getHtml("f07436", sourcename + ":");
                contentStr = TextUtil.getHtml("000000", bean.getContent());
            }
            title.setText(titleStr);
            content.setText(contentStr);
            x.image().bind(header, "http://www.app-server.example/partner-web" + bean.getHeadPic(), options);
        }

        @Override
        public void onClick(View v) {
            // Your own comments never start a reply. The page owner can answer anyone and
            // addresses them by name. A visitor can only answer comments by the page owner, using
            // a fixed prefix. A tap by one visitor on another visitor's comment does nothing.
            if (selfId != bean.getSourceId()) {
                if (selfId == userId) {
                    activity.setComment(bean.getSourceId(), "回复" + HttpUtil.checkNull(bean.getSourceName()) + ":");
                } else if (bean.getSourceId() == userId) {
                    activity.setComment(bean.getSourceId(), "回复楼主:");
                }
            }

        }

        @Override
        public boolean onLongClick(View v) {
            if (bean.getSourceId() == selfId) {
                // The position is looked up by comment id when pressed rather than taken from the
                // bound position, which can be stale once rows are removed. Returning false leaves
                // the long press unconsumed.
                activity.cancelComment(bean, getPosistion(bean.getId()));
            }
            return false;
        }
    }

    /**
     * Linear search by comment id that skips null entries and returns the first matching index, or
     * -1 when no entry matches.
     */
    private int getPosistion(int id) {
        int position = -1;
        for (int i = 0; i < listData.size(); i++) {
            UserReplyBean temp = listData.get(i);
            if (temp != null) {
                if (id == temp.getId()) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

}
