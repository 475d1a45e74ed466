/*
 * Shows friend-request notifications from the local database in a list, one row per
 * NotificationFriendDBBean, and lets the user accept or delete each one. getView reuses row views
 * through a Holder stored as the view tag. The Holder binds the current bean, opens the sender's
 * profile on a row tap, confirms deletion on a long press, and sends the accept request through
 * NoticeHttp when the agree button is tapped. The list given to the constructor is kept by
 * reference and shrinks here on delete. After a successful accept, saveBean marks the request as
 * agreed in the database and the row redraws in the accepted style.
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

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.database.NotificationFriendDBBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class NoticeFriendListAdapter extends BaseAdapter {

    /**
     * Both backgrounds are loaded once in the constructor and shared by every row, so the agree
     * button switches between them instead of loading a drawable on each bind.
     */
    private Drawable agreeDrawable;
    private Drawable disAgreeDrawable;

    private NoticeFriendActivity activity;
    private List<NotificationFriendDBBean> data;
    private ImageOptions options;

    /**
     * Holds the most recently opened delete dialog; the confirm listener reads this field to
     * dismiss it, and each long press replaces it.
     */
    private TitleActionDialog dialog;

    /**
     * data is a raw List kept by reference, not copied; it must hold NotificationFriendDBBean
     * items, because getView passes each element to Holder.setView.
     */
    public NoticeFriendListAdapter(NoticeFriendActivity activity, List data) {
        this.activity = activity;
        this.data = data;
        // Avatars are decoded at 45dp square and cropped circular, with the default header image
        // shown while loading and on failure.
        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(45), DisplayUtil.dip2px(45))
                .setLoadingDrawableId(R.drawable.ic_default_header)
                .setFailureDrawableId(R.drawable.ic_default_header)
                .setCircular(true)
                .setUseMemCache(true).build();
        agreeDrawable = this.activity.getResources().getDrawable(R.drawable.notice_friend_list_main_item_button_agree);
        disAgreeDrawable = this.activity.getResources().getDrawable(R.drawable.notice_friend_list_main_item_button_disagree);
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
        // Row ids are plain positions, so they shift whenever an earlier item is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // A row is inflated only when the ListView offers no recycled view; otherwise the Holder
        // saved in the tag is reused and rebound to the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.notice_friend_list_main_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.setView(data.get(position), position);
        return convertView;
    }

    class Holder implements View.OnLongClickListener, View.OnClickListener {

        private TextView name;
        private TextView content;
        private TextView agree;
        private ImageView header;

        /**
         * setView replaces this on every bind, so the listeners registered once in the constructor
         * always act on the bean the recycled row currently shows.
         */
        private NotificationFriendDBBean bean;
        private int position;

        public Holder(View convertView) {
            convertView.setOnLongClickListener(this);
            header = (ImageView) convertView.findViewById(R.id.notice_friend_list_main_item_header);
            name = (TextView) convertView.findViewById(R.id.notice_friend_list_main_item_name);
            content = (TextView) convertView.findViewById(R.id.notice_friend_list_main_item_content);
            agree = (TextView) convertView.findViewById(R.id.notice_friend_list_main_item_agree);
            agree.setOnClickListener(this);
            // Tapping anywhere on the row except the agree button opens the sender's profile,
            // passing sourceId as userId.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PartnerDetailActivity.class);
                    intent.putExtra("userId", bean.getSourceId());
                    activity.startActivity(intent);
                }
            });
        }

        public void setView(NotificationFriendDBBean bean, int position) {
            this.bean = bean;
            this.position = position;
            if (this.bean != null) {
                // Only type 0 (a friend request) fills the row; other types leave the views
                // unchanged.
                switch (bean.getType()) {
                    case 0:
                        askForFriend();
                        break;
                }
            }
        }

        private void askForFriend() {
            name.setText(HttpUtil.checkNull(bean.getSourceName()));
            content.setText(HttpUtil.checkNull(bean.getContent()));
            x.image().bind(header, "http://www.partner.example/partner-web" + HttpUtil.checkNull(bean.getSourcePic()), options);
            // agree == 0 means the request is still pending, so the button offers to accept; any
            // other value shows the accepted text on the other background.
            if (bean.getAgree() == 0) {
                agree.setText("同意");
                agree.setBackgroundDrawable(agreeDrawable);
            } else {
                agree.setBackgroundDrawable(disAgreeDrawable);
                agree.setText("已同意");
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the row's click listener does not also
            // open the profile.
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
                            // The notification is deleted from the database first, then removed
                            // from the shared list, and notifyDataSetChanged redraws without it.
                            new NoticeDBHelper().deleteFriend(bean);
                            data.remove(bean);
                            notifyDataSetChanged();

                        }
                    });
                }
            });
            dialog.show(activity);
            return true;
        }

        @Override
        public void onClick(View v) {

            // The bean is captured now because the Holder may be rebound to another row before the
            // response arrives; the callback then updates the request that was actually tapped.
            final NotificationFriendDBBean clicked = bean;
            // The current user goes out as sourceId and the requester's id as targetId.
            new NoticeHttp().agreeAddFriend(PartnerApplication.userInfo.getUserId(), "" + clicked.getSourceId(), activity, new BaseCallback(activity) {
                @Override
                public void onSuccess(String result) {

                    BaseHttpBean httpResult = JSON.parseObject(result, BaseHttpBean.class);
                    if (httpResult.getCode().equals("200")) {
                        showToast("添加成功!");
                    } else {
                        showToast(HttpUtil.checkNull(httpResult.getMessage()));
                    }


                    // Codes 200 and 2062 both mark the request accepted, so for 2062 the server's
                    // message is shown as a toast but the row still switches to the accepted
                    // state.
                    if (httpResult.getCode().equals("200") || httpResult.getCode().equals("2062")) {
                        clicked.setAgree(1);
                        saveBean(clicked);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Updates by sourceId rather than by the bean's key, so every stored request from the same
     * sender gets agree = 1, not only the one tapped; a DbException is printed and otherwise
     * ignored.
     */
    private void saveBean(NotificationFriendDBBean bean) {
        DbManager db = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        try {
            // 这个人发来的好友请求都记为已同意 (要给出改的列, 否则什么也不存)
            db.update(NotificationFriendDBBean.class, WhereBuilder.b("sourceId", "=", bean.getSourceId()),
                    new KeyValue("agree", 1));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
