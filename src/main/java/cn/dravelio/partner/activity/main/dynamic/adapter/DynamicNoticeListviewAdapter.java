/*
 * Lists reply notifications in a ListView for DynamicNoticeActivity, one row per
 * NotificationReplyDBBean. getView reuses recycled rows through a Holder kept in each row's tag,
 * and each call rebinds that Holder to the bean at the position. A row shows the sender's avatar,
 * a time, either the topic's picture or its text, and a title chosen by notice type: 4 for a
 * comment, 5 for a reply. A tap opens the topic in DynamicDetailActivity. A long press asks for
 * confirmation, then removes the notice from storage and from the list, which is the caller's own
 * list object.
 */
package cn.dravelio.partner.activity.main.dynamic.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.dynamic.DynamicDetailActivity;
import cn.dravelio.partner.activity.main.dynamic.DynamicNoticeActivity;
import cn.dravelio.partner.activity.main.notice.NoticeDBHelper;
import cn.dravelio.partner.database.NotificationReplyDBBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.TextUtil;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DynamicNoticeListviewAdapter extends BaseAdapter {

    /**
     * One dialog field shared by all rows; each long press replaces it so the confirm handler
     * dismisses the one on screen.
     */
    private TitleActionDialog dialog;
    private ImageOptions optionsHeader;
    private ImageOptions optionsPic;
    /**
     * The same list object the activity passed in, so deletions here change the caller's list too.
     */
    private List<NotificationReplyDBBean> data;
    private DynamicNoticeActivity activity;

    public DynamicNoticeListviewAdapter(DynamicNoticeActivity activity, List data) {
        this.activity = activity;
        this.data = data;
        // 45dp circular options for the sender's avatar.
        optionsHeader = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(45), DisplayUtil.dip2px(45))//设置图片大小
                .setLoadingDrawableId(R.drawable.ic_default_header)//加载中默认显示图片
                .setFailureDrawableId(R.drawable.ic_default_header)//加载失败后默认显示图片
                .setCircular(true)//设置图片显示为圆形
                .setUseMemCache(true)//设置使用缓存
                .build();
        // 60dp options for the topic picture.
        optionsPic = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))//设置图片大小
                .setLoadingDrawableId(R.drawable.ic_default_project_header)//加载中默认显示图片
                .setFailureDrawableId(R.drawable.ic_default_project_header)//加载失败后默认显示图片
                .setUseMemCache(true)//设置使用缓存
                .build();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.main_home_fragment_dynamic_notice_item, null);
            holder = new Holder(convertView);
            // The Holder rides in the tag so a recycled row skips the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Every call rebinds, since a recycled row still shows the previous notice.
        holder.setView(data.get(position), position);

        return convertView;
    }

    /**
     * Plain holder object rather than a ViewHolder; it is also the row's click and long-click
     * listener.
     */
    class Holder implements View.OnClickListener, View.OnLongClickListener {

        private NotificationReplyDBBean bean;
        private int position;
        private ImageView header;
        private ImageView like;
        private ImageView pic;
        private TextView name;
        private TextView time;
        private TextView content;
        private TextView detail;

        public Holder(View convertView) {
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);

            header = (ImageView) convertView.findViewById(R.id.main_home_fragment_dynamic_notic_item_header);
            like = (ImageView) convertView.findViewById(R.id.main_home_fragment_dynamic_notic_item_like);
            pic = (ImageView) convertView.findViewById(R.id.main_home_fragment_dynamic_notic_item_pic);
            name = (TextView) convertView.findViewById(R.id.main_home_fragment_dynamic_notic_item_name);
            time = (TextView) convertView.findViewById(R.id.main_home_fragment_dynamic_notic_item_time);
            content = (TextView) convertView.findViewById(R.id.main_home_fragment_dynamic_notic_item_content);
            detail = (TextView) convertView.findViewById(R.id.main_home_fragment_dynamic_notic_item_detail);
        }

        public void setView(NotificationReplyDBBean bean, int position) {
            this.bean = bean;
            this.position = position;
            // A null bean leaves the recycled row's content unchanged.
            if (this.bean != null) {
                x.image().bind(header, "http://www.partner-demo.example/partner-web" + HttpUtil.checkNull(bean.getSourceUserPic()), optionsHeader);

                String pic = HttpUtil.checkNull(bean.getTopicImg());
                // A topic picture takes the place of the topic text; without one the text shows
                // and the picture hides.
                if (pic.length() > 0) {
                    this.pic.setVisibility(View.VISIBLE);
                    detail.setVisibility(View.GONE);
                    x.image().bind(this.pic, "http://www.partner-demo.example/partner-web" + pic, optionsPic);
                } else {
                    this.pic.setVisibility(View.GONE);
                    detail.setVisibility(View.VISIBLE);
                    detail.setText(this.bean.getTopicContent());
                }
                // Requires getTime() to be non-null, since its fields are read directly.
                Date date = bean.getTime();
                int hour = date.getHours();
                int minutes = date.getMinutes();
                // Both parts are zero-padded to two digits. The hour comes from the
                // default time zone.
                time.setText(String.format(Locale.US, "%02d:%02d", hour, minutes));

                // Types other than 4 and 5 leave the like icon, name and content as the recycled
                // row last had them.
                switch (bean.getType()) {
                    case 4://评论
                        dynamicComment();
                        break;
                    case 5://回复
                        dynamicCommentReply();
                        break;
                }
            }
        }

        //类型四   评论
        private void dynamicComment() {
            // Comments show no like icon; the title is the sender's name plus a colon in f07436.
            like.setVisibility(View.GONE);
            name.setText(TextUtil.getHtml("f07436", bean.getSourceName() + ":"));
            content.setVisibility(View.VISIBLE);
            content.setText(bean.getContent());
        }

        //类型五，回复
        private void dynamicCommentReply() {
            like.setVisibility(View.GONE);
            // Builds the title "sender回复我:", a reply aimed at the current user.
            name.setText(TextUtil.getHtml("f07436", bean.getSourceName(), "000000", "回复", "f07436", "我:"));
            content.setVisibility(View.VISIBLE);
            content.setText(bean.getContent());
        }

        @Override
        public void onClick(View v) {
            // The topic id is sent as a String under "id".
            Intent intent = new Intent(activity, DynamicDetailActivity.class);
            intent.putExtra("id", "" + bean.getTopicId());
            activity.startActivity(intent);
        }

        @Override
        public boolean onLongClick(View v) {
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
                            // The notice is deleted from the database first, then removed from the
                            // list with List.remove(Object), which matches by equals, and the
                            // ListView is refreshed.
                            new NoticeDBHelper().deleteReply(bean);
                            data.remove(bean);
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            dialog.show(activity);
            // Returning true consumes the press, so onClick does not also open the topic
            // after release.
            return true;
        }

    }

}
