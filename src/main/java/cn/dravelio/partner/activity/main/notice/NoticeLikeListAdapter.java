/*
 * Renders like notifications as list rows and routes taps to the liked item. getView reuses rows
 * through a Holder kept in the view tag. setView fills the avatar, date and name, then picks the
 * wording, background and source line by the bean's type: 0 for a profile like, 1 for a project
 * like, 2 for a dynamic like. A tap opens the detail screen that matches the type. A long press
 * offers to delete the notification from the database and from the shared list passed in by
 * NoticeLikeActivity.
 */
package cn.dravelio.partner.activity.main.notice;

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
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;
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

public class NoticeLikeListAdapter extends BaseAdapter {


    private NoticeLikeActivity activity;
    private Drawable contentProject;
    private Drawable contentPartner;
    private Drawable contentDynamic;
    private ImageOptions options;
    /**
     * Holds the open delete dialog so its confirm listener can dismiss it; each long press
     * replaces it.
     */
    private TitleActionDialog dialog;

    /**
     * Same list object as NoticeLikeActivity's data, so a delete here shrinks what that activity
     * shows.
     */
    private List<NotificationLikeDBBean> data;

    class Holder implements View.OnLongClickListener, View.OnClickListener {

        /**
         * Set on each bind; the listeners attached once in the constructor read it, so they act on
         * whatever bean the recycled row currently displays.
         */
        private NotificationLikeDBBean bean;
        private int position;

        private TextView name, time, content, source;
        private ImageView header;

        public Holder(View convertView) {
            convertView.setOnLongClickListener(this);
            // The Holder handles both the tap and the long press for the whole row.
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
            if (this.bean != null) {
                bean.getUserPic();
                x.image().bind(header, "http://www.partner.example/partner-web" + bean.getUserPic(), options);

                Date date = bean.getTime();
                // Date.getMonth counts from 0, so 1 is added to get the calendar month; only month
                // and day are shown.
                int month = date.getMonth() + 1;
                int day = date.getDate();
                time.setText(month + "月" + day + "日");
                name.setText(HttpUtil.checkNull(bean.getUserName()) + ":");
                // Types other than 0, 1 and 2 leave the content and source views unchanged.
                switch (bean.getType()) {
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
            // A profile like has no source item, so the line is hidden; the project and dynamic
            // cases set it VISIBLE again because rows are recycled.
            source.setVisibility(View.GONE);
            content.setBackgroundDrawable(contentPartner);
            content.setText("对您的资料点赞");
        }

        private void setProjectLike() {
            source.setVisibility(View.VISIBLE);
            source.setText("源自:" + HttpUtil.checkNull(bean.getProjectTitle()));
            content.setBackgroundDrawable(contentProject);
            content.setText("对您的项目点赞");
        }

        private void setDynamicLike() {
            source.setVisibility(View.VISIBLE);
            source.setText("源自:" + HttpUtil.checkNull(bean.getTopicContent()));
            content.setBackgroundDrawable(contentDynamic);
            content.setText("对您的动态点赞");
        }


        @Override
        public void onClick(View v) {
            // The type picks both the target screen and the extra: userId as an int, projectId and
            // id as strings.
            if (bean != null) {
                Intent intent;
                switch (bean.getType()) {
                    case 0:
                        intent = new Intent(activity, PartnerDetailActivity.class);
                        // A profile like opens the signed-in user's own profile, with their string
                        // id converted by HttpUtil.StringToInt.
                        intent.putExtra("userId", HttpUtil.StringToInt(PartnerApplication.userInfo.getUserId()));
                        activity.startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(activity, ProjectDetailActivity.class);
                        intent.putExtra("projectId", "" + bean.getProjectId());
                        activity.startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(activity, DynamicDetailActivity.class);
                        intent.putExtra("id", "" + bean.getTopicId());
                        activity.startActivity(intent);

                        break;
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so onClick does not also open a detail
            // screen.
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
                            dialog.dismiss();
                            // The notification is deleted from the database before it is removed
                            // from the shared list, then the list redraws.
                            new NoticeDBHelper().deleteLike(bean);
                            data.remove(bean);
                            notifyDataSetChanged();

                        }
                    });
                }
            });
            dialog.show(activity);
            return true;
        }
    }


    /**
     * data is kept by reference, not copied; the backgrounds for the three like types are loaded
     * once and reused by every row.
     */
    public NoticeLikeListAdapter(NoticeLikeActivity activity, List data) {
        this.activity = activity;
        this.data = data;
        contentProject = this.activity.getResources().getDrawable(R.drawable.notice_like_list_main_item_content_yellow);
        contentPartner = this.activity.getResources().getDrawable(R.drawable.notice_like_list_main_item_content_blue);
        contentDynamic = this.activity.getResources().getDrawable(R.drawable.notice_like_list_main_item_content_dynamic);
        // Avatars here are 60dp circular crops, with the default header shown while loading and on
        // failure.
        options = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.ic_default_header)
                .setFailureDrawableId(R.drawable.ic_default_header)
                .setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))
                .setCircular(true)
                .setUseMemCache(true).build();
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
        // Ids are positions, so they change when an earlier row is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is inflated only when no recycled view is given; otherwise the Holder from the tag
        // is reused and rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.notice_like_list_main_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.setView(data.get(position), position);
        return convertView;
    }


}
