/*
 * Lists like notifications, one row per NotificationLikeDBBean from a list shared with
 * NoticeLikeActivity. Each row shows the liker's avatar and name, a month-and-day time, and a
 * content badge whose text and background depend on the bean's type. Type 0 is a like on the
 * user's profile, 1 on a project, 2 on a dynamic. Types 1 and 2 also show a source line with the
 * project title or the dynamic's text. A tap opens the matching detail screen; a long press offers
 * deletion through NoticeDBHelper, which also removes the item from the shared list and refreshes.
 */
package cn.dravelio.partner.activity.main.notice.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.dynamic.DynamicDetailActivity;
import cn.dravelio.partner.activity.main.notice.NoticeDBHelper;
import cn.dravelio.partner.activity.main.notice.NoticeLikeActivity;
import cn.dravelio.partner.activity.personal.main.PersonalDetailActivity;
import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.database.NotificationLikeDBBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 点赞通知适配器
 */
public class NoticeLikeListAdapter extends BaseAdapter {
    private NoticeLikeActivity activity;
    /**
     * Kept by reference, so a deletion here also removes the item from the caller's list.
     */
    private List<NotificationLikeDBBean> data;
    /**
     * The badge backgrounds are loaded once: blue for type 0, yellow for type 1, and the dynamic
     * one for type 2.
     */
    private Drawable contentYellow, contentBlue, contentDynamic;
    /**
     * Shared by all rows and replaced on every long press; the delete button dismisses the dialog
     * created last.
     */
    private TitleActionDialog dialog;
    private ImageOptions options;

    public NoticeLikeListAdapter(NoticeLikeActivity noticeLikeActivity, List data) {
        activity = noticeLikeActivity;
        this.data = data;
        contentYellow = activity.getResources().getDrawable(R.drawable.notice_like_list_main_item_content_yellow);
        contentBlue = activity.getResources().getDrawable(R.drawable.notice_like_list_main_item_content_blue);
        contentDynamic = activity.getResources().getDrawable(R.drawable.notice_like_list_main_item_content_dynamic);
        // Avatar options: a 60dp circular image with the default header while loading and on
        // failure, cached in memory.
        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))
                .setLoadingDrawableId(R.drawable.ic_default_header)
                .setFailureDrawableId(R.drawable.ic_default_header)
                .setCircular(true)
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
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.notice_like_list_main_item, null);
            // A new row gets its Holder stored as the tag; a recycled row reuses it, so lookups
            // and listeners are set once per row view.
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Rebinding on every call makes a recycled row show the bean at the current position.
        holder.setView(data.get(i), i);
        return convertView;
    }

    /**
     * The row-level tap and long-press listeners read the bean field at event time, so they act on
     * the bean bound last.
     */
    class Holder implements View.OnLongClickListener, View.OnClickListener {
        private int position;
        private TextView name, content, source, time;
        private ImageView header;
        private NotificationLikeDBBean bean;

        public Holder(View convertView) {
            convertView.setOnLongClickListener(this);
            convertView.setOnClickListener(this);
            header = (ImageView) convertView.findViewById(R.id.notice_like_list_main_item_header);
            name = (TextView) convertView.findViewById(R.id.notice_like_list_main_item_name);
            time = (TextView) convertView.findViewById(R.id.notice_like_list_main_item_time);
            content = (TextView) convertView.findViewById(R.id.notice_like_list_main_item_content);
            source = (TextView) convertView.findViewById(R.id.notice_like_list_main_item_source);
        }

        public void setView(NotificationLikeDBBean bean, int position) {
            this.bean = bean;
            this.position = position;
            // A null bean leaves the recycled row's previous avatar, time and text in place.
            if (this.bean != null) {
                String uri = "http://www.app.example/partner-web" + bean.getUserPic();
                x.image().bind(header, uri, options);
                Date date = bean.getTime();
                // Only the month and day are shown. getMonth is zero-based, so a month index of 10
                // with day 3 prints "11月3日".
                int month = date.getMonth() + 1;
                int day = date.getDate();
                time.setText(month + "月" + day + "日");
                // The name ends with a colon so that the badge text reads as its continuation.
                name.setText(HttpUtil.checkNull(bean.getUserName()) + ":");
                // 0: user like, 1: project like, 2: dynamic like
                switch (bean.getType()) {
                    // A type outside 0 to 2 matches no case, so the source line and badge keep the
                    // recycled row's previous values.
                    case 0:
                        setUserLike();
                        break;
                    case 1:
                        setProjectLike();
                        break;
                    case 2:
                        setDynamicLike();
                        break;
                }
            }
        }

        private void setUserLike() {
            // Each setter sets the source visibility explicitly because a recycled row may have
            // had it shown or hidden; a profile like has no source to show.
            source.setVisibility(View.GONE);
            content.setBackgroundDrawable(contentBlue);
            content.setText("对您的资料点赞");
        }

        private void setProjectLike() {
            source.setVisibility(View.VISIBLE);
            // "源自:" (from:) is followed by the project title.
            source.setText("源自:" + HttpUtil.checkNull(bean.getProjectTitle()));
            content.setBackgroundDrawable(contentYellow);
            content.setText("对您的项目点赞");
        }

        private void setDynamicLike() {
            source.setVisibility(View.VISIBLE);
            // For a dynamic, the source line shows the dynamic's text instead of a title.
            source.setText("源自:" + HttpUtil.checkNull(bean.getTopicContent()));
            content.setBackgroundDrawable(contentDynamic);
            content.setText("对您的动态点赞");
        }

        @Override
        public void onClick(View v) {
            // Without braces the if governs the whole switch, so a null bean is ignored. A type
            // outside 0 to 2 also does nothing.
            if (bean != null)
                switch (bean.getType()) {
                    case 0:
                        Intent intent = new Intent(activity, PersonalDetailActivity.class);
                        // Type 0 opens PersonalDetailActivity for the signed-in user's id from
                        // PartnerApplication.userInfo, converted with HttpUtil.StringToInt. It
                        // does not use the liker's id.
                        intent.putExtra("userId", HttpUtil.StringToInt(PartnerApplication.userInfo.getUserId()));
                        activity.startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(activity, ProjectDetailActivity.class);
                        // The project id is sent as a String by appending "", for example "42".
                        intent.putExtra("projectId", bean.getProjectId() + "");
                        activity.startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(activity, DynamicDetailActivity.class);
                        // A dynamic is opened under the extra key "id", again as a String.
                        intent.putExtra("id", bean.getTopicId() + "");
                        activity.startActivity(intent);
                        break;
                }
        }

        @Override
        public boolean onLongClick(View view) {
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
                            // The order is: close the dialog, delete the stored record, remove the
                            // bean from the list by equals, then notify so the ListView redraws
                            // without the row.
                            dialog.dismiss();
                            new NoticeDBHelper().deleteLike(bean);
                            data.remove(bean);
                            NoticeLikeListAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            });
            dialog.show(activity);
            // Returning true consumes the long press, so the row's tap listener does not also
            // fire.
            return true;
        }
    }
}
