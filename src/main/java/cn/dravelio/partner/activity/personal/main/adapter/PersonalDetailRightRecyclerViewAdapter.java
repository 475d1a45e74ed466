/*
 * Binds reply beans to rows that show the author's round avatar, a coloured heading, the month and
 * day posted, and the reply text. Each ViewHolder keeps the bean it last showed, so its handlers
 * act on the current row. Tapping the avatar opens that author's profile, and tapping the row sets
 * the reply target and hint on the hosting activity. Long-pressing one's own reply asks the
 * activity to cancel it, using the index that getPosistion finds.
 */
package cn.dravelio.partner.activity.personal.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.main.PersonalDetailActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.personal.main.UserReplyBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.TextUtil;
import cn.dravelio.selfui.refreshlayout.RecyclerViewAdapter;

import java.sql.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PersonalDetailRightRecyclerViewAdapter extends RecyclerViewAdapter {

    private List<UserReplyBean> listData;
    private ImageOptions options;
    //登陆用户id
    private int selfId = 0;
    private int userId = 0;
    private PersonalDetailActivity activity;

    public PersonalDetailRightRecyclerViewAdapter(Context context, RecyclerView recyclerView, List data, int userId, PersonalDetailActivity activity) {
        super(context, recyclerView, data);
        this.listData = data;
        this.userId = userId;
        // Integer.parseInt throws NumberFormatException if the logged-in user's id string is not
        // numeric, so the adapter cannot be built without a numeric id.
        selfId = Integer.parseInt(PartnerApplication.userInfo.getUserId());
        this.activity = activity;
        // 60dp circular avatars, with the default header drawable shown while loading and on
        // failure.
        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))
                .setLoadingDrawableId(R.drawable.ic_default_header)
                .setFailureDrawableId(R.drawable.ic_default_header)
                .setCircular(true)
                .setUseMemCache(true)
                .build();
    }

    @Override
    public void myBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserReplyBean item = (UserReplyBean) data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setView(item, position);
        viewHolder.itemView.setTag(item);
    }

    @Override
    public RecyclerView.ViewHolder myCreateViewHolder(ViewGroup parent, LayoutInflater layoutInflater, int viewType) {
        // Inflates from the parent's context and ignores the passed inflater and viewType, so
        // every row uses this one layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_detail_main_fragment_right_item, parent, false);
        return new ViewHolder(v);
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
                    Intent intent = new Intent(context, PersonalDetailActivity.class);
                    // bean is whatever setView last stored, so the profile opened belongs to the
                    // reply currently bound to this row.
                    intent.putExtra("userId", bean.getSourceId());
                    context.startActivity(intent);
                }
            });
        }


        public void setView(UserReplyBean bean, int position) {
            this.bean = bean;
            this.position = position;
            Date publishTime = this.bean.getPublishTime();
            if (publishTime != null)
                time.setText((publishTime.getMonth() + 1) + "月" + publishTime.getDate() + "日");
            else
                time.setText("");
            content.setText(bean.getContent());
            String sourcename = HttpUtil.checkNull(bean.getSourceName());
            String targetName = HttpUtil.checkNull(bean.getTargetName());
            Spanned titleStr;
            // With a target, the heading has three coloured parts: the source name, the reply
            // word, and the target name plus a colon. Without one, it shows just the source name
            // and a colon.
            if (targetName.length() > 0) {
                titleStr = TextUtil.getHtml("f07436", sourcename, "000000", "回复", "f07436", targetName + ":");
            } else {
                titleStr = TextUtil.getHtml("f07436", sourcename + ":");
            }
            title.setText(titleStr);
            x.image().bind(header, "http://www.site.example/partner-web" + bean.getHeadPic(), options);
        }

        @Override
        public void onClick(View v) {
            // Nothing happens when viewers tap their own reply. If the viewer owns this profile,
            // any other author can be answered and the hint names them. Otherwise only the profile
            // owner's replies can be answered, with a fixed hint. Example: selfId 5 viewing userId
            // 7 sets target 7 on a reply by 7 and ignores a reply by 9.
            if (selfId != bean.getSourceId()) {
                if (selfId == userId) {
                    activity.setCommentTargetId(bean.getSourceId());
                    activity.setHint("回复" + HttpUtil.checkNull(bean.getSourceName()) + ":");
                } else if (bean.getSourceId() == userId) {
                    activity.setCommentTargetId(bean.getSourceId());
                    activity.setHint("回复楼主:");
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Only the viewer's own replies can be withdrawn. Returning false reports the long
            // press as not consumed.
            if (bean.getSourceId() == selfId) {
                activity.cancelComment(bean, getPosistion(bean.getId()));
            }
            return false;
        }
    }

    /**
     * Linear search of listData by reply id that skips null entries. It returns the first matching
     * index, or -1 when no entry has that id.
     */
    private int getPosistion(int id) {
        for (int i = 0; i < listData.size(); i++) {
            UserReplyBean temp = listData.get(i);
            if (temp != null) {
                if (id == temp.getId()) {
                    return i;
                }
            }
        }
        return -1;
    }
}
