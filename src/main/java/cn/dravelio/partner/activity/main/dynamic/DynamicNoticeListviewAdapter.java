/*
 * Binds each NotificationReplyDBBean in the list shared with DynamicNoticeActivity to a row
 * showing the sender's avatar, the topic image or topic text, the time and a coloured sender line
 * chosen by notification type. Rows are recycled through a Holder kept in the view's tag. Each
 * Holder is also its row's click and long-click listener, acting on whichever bean it was last
 * bound to. A tap opens DynamicDetailActivity for the topic, and a long press offers to delete the
 * notification from the database and the shared list.
 */
package cn.dravelio.partner.activity.main.dynamic;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.notice.NoticeDBHelper;
import cn.dravelio.partner.database.NotificationReplyDBBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.TextUtil;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DynamicNoticeListviewAdapter extends BaseAdapter{

    private DynamicNoticeActivity activity;
    private List<NotificationReplyDBBean> data;
    private ImageOptions optionsHeader;
    private ImageOptions optionsPic;
    private TitleActionDialog dialog;

    /**
     * data is kept by reference, so the activity's additions and clears show up here after
     * notifyDataSetChanged, and removals here shrink the activity's data but not its allData. Both
     * image option sets are built once: a circular 45dp avatar and a 60dp topic image, each with a
     * placeholder drawable shown while loading and on failure.
     */
    public DynamicNoticeListviewAdapter(DynamicNoticeActivity activity, List data) {
        this.activity = activity;
        this.data = data;
        optionsHeader = new ImageOptions.Builder().setSize(DisplayUtil.dip2px(45), DisplayUtil.dip2px(45))
                .setLoadingDrawableId(R.drawable.ic_default_header).setFailureDrawableId(R.drawable.ic_default_header)
                .setCircular(true).setUseMemCache(true).build();
        optionsPic = new ImageOptions.Builder().setSize(DisplayUtil.dip2px(60),DisplayUtil.dip2px(60))
                .setLoadingDrawableId(R.drawable.ic_default_project_header)
                .setFailureDrawableId(R.drawable.ic_default_project_header).setUseMemCache(true).build();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row inflates the layout and stores its Holder in the tag, while a recycled row
        // reuses that Holder. So setView has to reset every view that differs between beans.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.dynamic_notice_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.setView(data.get(position), position);
        return convertView;
    }

    class Holder implements View.OnClickListener,View.OnLongClickListener{

        private ImageView header;
        private ImageView like;
        private ImageView pic;
        private TextView name;
        private TextView time;
        private TextView content;
        private TextView detail;

        private int position;
        private NotificationReplyDBBean bean;

        public Holder(View convertView) {
            // The whole row, not a child view, receives taps and long presses.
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
            if (this.bean != null) {
                // The bean's image path is appended to the server's base URL.
                x.image().bind(header, "http://www.app-host.example/partner-web" + HttpUtil.checkNull(bean.getSourceUserPic()), optionsHeader);
                String pic = HttpUtil.checkNull(bean.getTopicImg());
                // A topic with an image shows the thumbnail and hides the text preview; otherwise
                // the topic content is shown instead. Both branches set the visibility of both
                // views so recycled rows come out right.
                if (pic.length() > 0) {
                    this.pic.setVisibility(View.VISIBLE);
                    detail.setVisibility(View.GONE);
                    x.image().bind(this.pic, "http://www.app-host.example/partner-web" + pic, optionsPic);
                } else {
                    this.pic.setVisibility(View.GONE);
                    detail.setVisibility(View.VISIBLE);
                    detail.setText(this.bean.getTopicContent());
                }
                Date date = bean.getTime();
                // Date.getHours and getMinutes use the default time zone. Minutes are zero-padded
                // and hours are not, so 9 hours and 5 minutes show as 9:05.
                int hour = date.getHours();
                int minutes = date.getMinutes();
                time.setText(hour + ":" + (minutes < 10 ? "0" : "") + minutes);
                // Only types 4 and 5 set the name and content lines; any other type leaves them
                // unchanged.
                switch (bean.getType()) {
                    // comment on a dynamic
                    case 4: {
                        dynamicComment();
                        break;
                    }
                    // reply to a comment on a dynamic
                    case 5: {
                        dynamicCommentReply();
                        break;
                    }
                }
            }
        }

        /**
         * HTML-escapes the sender name because it goes into the text given to TextUtil.getHtml, so
         * characters such as < or & show as text. A null name stays null.
         */
        private String encodedSourceName() {
            String sourceName = bean.getSourceName();
            return sourceName == null ? null : TextUtils.htmlEncode(sourceName);
        }

        private void dynamicComment() {
            like.setVisibility(View.GONE);
            name.setText(TextUtil.getHtml("f07436",encodedSourceName()+":"));
            content.setVisibility(View.VISIBLE);
            content.setText(bean.getContent());
        }

        private void dynamicCommentReply() {
            like.setVisibility(View.GONE);
            // The arguments run as colour/text pairs: the sender in f07436, the reply word in
            // black, then the reader's own label in f07436.
            name.setText(TextUtil.getHtml("f07436",encodedSourceName(),
                    "000000","回复","f07436","我:"));
            content.setVisibility(View.VISIBLE);
            content.setText(bean.getContent());
        }

        @Override
        public void onClick(View v) {
            // The "" + prefix turns the topic id and sender id into String extras; the sender's
            // name goes along unchanged.
            Intent intent = new Intent(activity, DynamicDetailActivity.class);
            intent.putExtra("id", "" + bean.getTopicId());
            intent.putExtra("targetId", "" + bean.getSourceId());
            intent.putExtra("targetName", bean.getSourceName());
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
                            // The dialog is dismissed first. Then the bean is deleted from the
                            // database and removed from the shared list, and the list is redrawn.
                            dialog.dismiss();
                            NoticeDBHelper dbHelper = new NoticeDBHelper();
                            dbHelper.deleteReply(bean);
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

}
