/*
 * Binds reply notifications to list rows, chooses the icon style and text by record type, opens a
 * partner or project detail screen on tap, and offers deletion on long press. The list given to
 * the constructor is kept by reference, so the adapter and its activity share one list, and a
 * deletion here also changes the caller's list. A row view is inflated once and then recycled. Its
 * Holder, stored as the view tag, is rebound to the current bean and position in setView before
 * its click handlers read them.
 */
package cn.dravelio.partner.activity.main.notice;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;
import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;
import cn.dravelio.partner.database.NotificationReplyDBBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.TextUtil;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class NoticeCommentListAdapter extends BaseAdapter {

    /**
     * Serves as the inflater context, the context and launcher for detail intents, and the host
     * for the delete dialog.
     */
    private NoticeCommentActivity activity;
    /**
     * Assigned without copying, so removals made in onLongClick act on the caller's list.
     */
    private List<NotificationReplyDBBean> data;
    /**
     * One field shared by every Holder, and each long press replaces it. The delete button's
     * listener reads it when clicked and dismisses whichever dialog was created last.
     */
    private TitleActionDialog dialog;

    /**
     * Built once in the constructor and reused by every row: a 45dp circle with the default header
     * drawable while loading and on failure, kept in the memory cache.
     */
    private ImageOptions optionsUser;
    /**
     * Same 45dp size, but a square with 4dp rounded corners and the default project drawable, for
     * project-type rows.
     */
    private ImageOptions optionsProject;

    public NoticeCommentListAdapter(NoticeCommentActivity activity, List data) {
        super();
        this.activity = activity;
        this.data = data;

        optionsUser = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(45), DisplayUtil.dip2px(45))
                .setLoadingDrawableId(R.drawable.ic_default_header)
                .setFailureDrawableId(R.drawable.ic_default_header)
                .setCircular(true)
                .setUseMemCache(true)
                .build();
        optionsProject = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(45), DisplayUtil.dip2px(45))
                .setLoadingDrawableId(R.drawable.ic_default_project_header)
                .setFailureDrawableId(R.drawable.ic_default_project_header)
                .setSquare(true)
                .setRadius(DisplayUtil.dip2px(4))
                .setUseMemCache(true)
                .build();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id points to a different record once rows before it are
        // deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflating with a null parent means the layout_* attributes on the item layout's root
            // are not applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.notice_comment_list_main_item, null);

            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Runs for recycled views too, so the Holder's bean and position always match the row now
        // shown before any click reads them.
        holder.setView(data.get(position), position);
        return convertView;
    }

    class Holder implements View.OnClickListener, View.OnLongClickListener {

        private ImageView icon;
        private TextView introduce;
        private TextView content;
        private TextView time;

        /**
         * The record this row shows right now. onClick and onLongClick act on it, not on a lookup
         * by position.
         */
        private NotificationReplyDBBean bean;
        private int position;

        public Holder(View convertView) {
            // Registered only when the view is first inflated, and recycled views keep these
            // listeners. This works because the listeners read the bean field, which setView
            // refreshes.
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);

            content = (TextView) convertView.findViewById(R.id.notice_comment_list_main_item_content);
            icon = (ImageView) convertView.findViewById(R.id.notice_comment_list_main_item_icon);
            introduce = (TextView) convertView.findViewById(R.id.notice_comment_list_main_item_introduce);
            time = (TextView) convertView.findViewById(R.id.notice_comment_list_main_item_time);
        }

        public void setView(NotificationReplyDBBean bean, int position) {
            this.bean = bean;
            this.position = position;

            // With a null bean nothing is rebound, so a recycled row keeps the previous record's
            // text and image.
            if (this.bean != null) {
                Date date = bean.getTime();
                // Date.getYear counts from 1900 and getMonth starts at 0, hence the offsets.
                // Nothing is zero-padded, so a single-digit month or day prints as one digit.
                int year = date.getYear() + 1900;
                int month = date.getMonth() + 1;
                int day = date.getDate();
                time.setText(year + "-" + month + "-" + day);

                // 0/1: partner comment / reply, 2/3: project comment / reply
                switch (bean.getType()) {
                    // A type outside 0–3 matches no case, so only the date is updated and the
                    // other views keep whatever the recycled row last showed.
                    case 0:
                        partnerComment();
                        break;
                    case 1:
                        partnerCommentReply();
                        break;
                    case 2:
                        projectComment();
                        break;
                    case 3:
                        projectCommentReply();
                        break;
                }
            }
        }

        private void partnerComment() {
            // The user's relative picture path is appended to the server base URL. The text is
            // built from colour/text pairs passed to TextUtil.getHtml: the source name and a colon
            // in the accent colour f07436, then the comment in black.
            x.image().bind(icon, "http://www.notice-host.example/partner-web" + HttpUtil.checkNull(bean.getUserPic()), optionsUser);
            introduce.setText(HttpUtil.checkNull(bean.getUserName()));
            content.setText(TextUtil.getHtml(
                    "f07436", HttpUtil.checkNull(bean.getSourceName()) + ":",
                    "000000", bean.getContent()));
        }

        /**
         * Renders exactly like partnerComment, so types 0 and 1 look identical.
         */
        private void partnerCommentReply() {
            x.image().bind(icon, "http://www.notice-host.example/partner-web" + HttpUtil.checkNull(bean.getUserPic()), optionsUser);
            introduce.setText(HttpUtil.checkNull(bean.getUserName()));
            content.setText(TextUtil.getHtml(
                    "f07436", HttpUtil.checkNull(bean.getSourceName()) + ":",
                    "000000", bean.getContent()));
        }

        /**
         * Uses the project's image with the rounded-square options and shows the project title
         * instead of a user name.
         */
        private void projectComment() {
            x.image().bind(icon, "http://www.notice-host.example/partner-web" + HttpUtil.checkNull(bean.getProjectImg()), optionsProject);
            introduce.setText(HttpUtil.checkNull(bean.getProjectTitle()));
            content.setText(TextUtil.getHtml(
                    "f07436", HttpUtil.checkNull(bean.getSourceName()) + ":",
                    "000000", bean.getContent()));
        }

        /**
         * Four colour/text pairs: the source name in the accent colour, a fixed reply word in
         * black, a fixed label for the current user in the accent colour, then the reply text in
         * black.
         */
        private void projectCommentReply() {
            x.image().bind(icon, "http://www.notice-host.example/partner-web" + HttpUtil.checkNull(bean.getProjectImg()), optionsProject);
            introduce.setText(HttpUtil.checkNull(bean.getProjectTitle()));
            content.setText(TextUtil.getHtml(
                    "f07436", HttpUtil.checkNull(bean.getSourceName()),
                    "000000", "回复",
                    "f07436", "我:",
                    "000000", bean.getContent()));
        }

        @Override
        public void onClick(View v) {
            if (bean != null) {
                switch (bean.getType()) {
                    // Types 0 and 1 open the partner screen. sourceId is concatenated with "" so
                    // it travels as a String extra, and the receiver must read it as a string.
                    case 0: {
                        Intent intent = new Intent(activity, PartnerDetailActivity.class);
                        intent.putExtra("userId", bean.getUserId());
                        intent.putExtra("targetId", bean.getSourceId() + "");
                        intent.putExtra("targetName", bean.getSourceName());
                        activity.startActivity(intent);
                        break;
                    }
                    case 1: {
                        Intent intent = new Intent(activity, PartnerDetailActivity.class);
                        intent.putExtra("userId", bean.getUserId());
                        intent.putExtra("targetId", bean.getSourceId() + "");
                        intent.putExtra("targetName", bean.getSourceName());
                        activity.startActivity(intent);
                        break;
                    }
                    // Types 2 and 3 open the project screen, and projectId is also sent as a
                    // String.
                    case 2: {
                        Intent intent = new Intent(activity, ProjectDetailActivity.class);
                        intent.putExtra("projectId", bean.getProjectId() + "");
                        intent.putExtra("targetId", bean.getSourceId() + "");
                        intent.putExtra("targetName", bean.getSourceName());
                        activity.startActivity(intent);
                        break;
                    }
                    case 3: {
                        Intent intent = new Intent(activity, ProjectDetailActivity.class);
                        intent.putExtra("projectId", bean.getProjectId() + "");
                        intent.putExtra("targetId", bean.getSourceId() + "");
                        intent.putExtra("targetName", bean.getSourceName());
                        activity.startActivity(intent);
                        break;
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // A fresh dialog on every long press. It goes into the shared field that the inner
            // delete listener reads.
            dialog = new TitleActionDialog();
            dialog.setInit(new TitleActionDialog.Init() {
                @Override
                public void init(TextView title, TextView content, TextView enter, TextView cancel) {
                    title.setText("是否删除该通知?");

                    content.setVisibility(View.GONE);

                    cancel.setText("取消");

                    enter.setText("删除");
                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Steps run in order: dismiss, delete the database row, remove the
                            // same object from the shared list, then redraw. The row leaves the
                            // list whatever boolean deleteReply returns.
                            dialog.dismiss();
                            //删除数据库
                            new NoticeDBHelper().deleteReply(bean);
                            //删除列表
                            data.remove(bean);
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            dialog.show(activity);
            // Returning true consumes the long press, so onClick does not also fire for it.
            return true;
        }
    }
}
