/*
 * Lists friend-request notifications, one row per NotificationFriendDBBean from a list shared with
 * NoticeFriendActivity. Each row shows the requester's name, message and avatar, plus an agree
 * button whose text and background follow the bean's agree flag (0 means not yet agreed). Tapping
 * the button calls NoticeHttp.agreeAddFriend for the signed-in user and the requester. On code
 * "200" or "2062" the flag becomes 1, the record is updated in the xUtils database through
 * saveBean, and the list redraws. A long press on the row offers deletion through NoticeDBHelper
 * and also removes the bean from the shared list.
 */
package cn.dravelio.partner.activity.main.notice.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.notice.NoticeDBHelper;
import cn.dravelio.partner.activity.main.notice.NoticeFriendActivity;
import cn.dravelio.partner.activity.main.notice.NoticeHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.database.NotificationFriendDBBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 好友申请通知适配器
 */
public class NoticeFriendListAdapter extends BaseAdapter {
    private NoticeFriendActivity activity;
    /**
     * Kept by reference, so a deletion here also removes the item from the caller's list.
     */
    private List<NotificationFriendDBBean> data;
    private ImageOptions options;
    /**
     * Shared by all rows and replaced on every long press; the delete button dismisses the dialog
     * created last.
     */
    private TitleActionDialog dialog;
    private Drawable agreeDrawable,disAgreeDrawable;

    public NoticeFriendListAdapter(NoticeFriendActivity activity,List data) {
        this.activity=activity;
        this.data=data;
        // Avatar options: a 45dp circular image with the default header while loading and on
        // failure, cached in memory.
        options=new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(45),DisplayUtil.dip2px(45))
                .setLoadingDrawableId(R.drawable.ic_default_header)
                .setFailureDrawableId(R.drawable.ic_default_header)
                .setCircular(true)
                .setUseMemCache(true)
                .build();
        // Both button backgrounds are loaded once here and reused by every row instead of being
        // fetched on each bind.
        agreeDrawable=this.activity.getResources().getDrawable(R.drawable.notice_friend_list_main_item_button_agree);
        disAgreeDrawable=this.activity.getResources().getDrawable(R.drawable.notice_friend_list_main_item_button_disagree);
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
        if(convertView==null){
            convertView= LayoutInflater.from(activity).inflate(R.layout.notice_friend_list_main_item,null);
            // A new row gets its Holder stored as the tag; a recycled row reuses it, so lookups
            // and listeners are set once per row view.
            holder=new Holder(convertView);
            convertView.setTag(holder);
        }else{
            holder= (Holder) convertView.getTag();
        }
        holder.setView(data.get(i),i);
        return convertView;
    }
    /**
     * The row itself only has a long-press listener. The tap listener sits on the agree view
     * alone, so tapping elsewhere on the row does nothing here.
     */
    class Holder implements View.OnLongClickListener, View.OnClickListener {
        private int position;
        private TextView name,content,agree;
        private ImageView header;
        private NotificationFriendDBBean bean;

        public Holder(View convertView){
            convertView.setOnLongClickListener(this);
            header= (ImageView) convertView.findViewById(R.id.notice_friend_list_main_item_header);
            name= (TextView) convertView.findViewById(R.id.notice_friend_list_main_item_name);
            content= (TextView)convertView.findViewById(R.id.notice_friend_list_main_item_content);
            agree= (TextView) convertView.findViewById(R.id.notice_friend_list_main_item_agree);
            agree.setOnClickListener(this);
        }
        public void setView(NotificationFriendDBBean bean,int position){
            this.bean=bean;
            this.position=position;
            // A null bean leaves the recycled row's previous content in place.
            if(this.bean!=null){
                // 0: friend request
                switch (bean.getType()){
                    // Only type 0 is bound; any other type keeps the recycled row's old name,
                    // message, avatar and button.
                    case 0:askForFriend();break;
                }
            }
        }
        private void askForFriend(){
            name.setText(HttpUtil.checkNull(bean.getSourceName()));
            content.setText(HttpUtil.checkNull(bean.getContent()));
            x.image().bind(header,"http://www.app.example/partner-web"+HttpUtil.checkNull(bean.getSourcePic()),options);
            // Both branches set the text and the background because a recycled row may still carry
            // the other state. A flag of 0 shows "同意" (agree); any other value shows "已同意"
            // (agreed).
            if(bean.getAgree()==0){
                agree.setText("同意");
                agree.setBackgroundDrawable(agreeDrawable);
            }else{
                agree.setBackgroundDrawable(disAgreeDrawable);
                agree.setText("已同意");
            }
        }

        @Override
        public boolean onLongClick(View view) {
            dialog=new TitleActionDialog();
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
                            // The order is: close the dialog, delete the stored record, remove the
                            // bean from the list by equals, then notify so the ListView redraws
                            // without the row.
                            new NoticeDBHelper().deleteFriend(bean);
                            data.remove(bean);
                            NoticeFriendListAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            });
            dialog.show(activity);
            return false;
        }

        @Override
        public void onClick(View view) {
            // The user id comes from PartnerApplication.userInfo; the requester's source id is
            // turned into a String by appending "".
            new NoticeHttp().agreeAddFriend(PartnerApplication.userInfo.getUserId(), bean.getSourceId() + "", activity, new BaseCallback(activity) {
                @Override
                public void onSuccess(String s) {
                    // The response is parsed with fastjson into BaseHttpBean, and its code is
                    // compared as a String.
                    BaseHttpBean httpBean = JSON.parseObject(s, BaseHttpBean.class);
                    // Only "200" shows the success toast; any other code shows the server message
                    // after HttpUtil.checkNull.
                    if (httpBean.getCode().equals("200")) {
                        showToast("添加成功!");
                    } else {
                        showToast(HttpUtil.checkNull(httpBean.getMessage()));
                    }
                    // "2062" also marks the request as agreed, even though the toast shows the
                    // server message rather than success.
                    if (httpBean.getCode().equals("200") || httpBean.getCode().equals("2062")) {
                        // The in-memory flag is set first, so that saveBean writes the new value
                        // and the redraw shows "已同意".
                        bean.setAgree(1);
                        saveBean(bean);
                        NoticeFriendListAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }
    }
    /**
     * Opens the DbManager from the application's DaoConfig and updates the stored row matching the
     * bean. A DbException is printed and swallowed, so the in-memory flag stays 1 even if the
     * write fails.
     */
    private void saveBean(NotificationFriendDBBean bean){
        DbManager manager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
        try {
            manager.update(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
