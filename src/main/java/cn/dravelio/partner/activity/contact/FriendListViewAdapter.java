/*
 * Renders the friend list that FriendListActivity owns and sorts, showing a letter header above
 * the first friend of each initial, plus the name and a round avatar. Each row's holder keeps the
 * friend bound to it. Depending on toChat, a tap either saves the friend as a chat contact and
 * opens a chat, or returns the friend as JSON to the caller. In chat mode, a long press asks
 * whether to dissolve the friendship and, on success, has the activity reload the list.
 */
package cn.dravelio.partner.activity.contact;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.contact.FriendBean;
import cn.dravelio.partner.huanxin.DemoHelper;
import cn.dravelio.partner.huanxin.ui.ChatActivity;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 通讯录好友列表Adapter
 */
public class FriendListViewAdapter extends BaseAdapter {
    /**数据源*/
    private List<FriendBean> data;
    /**
     * Typed as FriendListActivity rather than a plain Context because the holders call its
     * initData, showToast, setResult and finish.
     */
    private FriendListActivity activity;
    private ImageOptions options;
    /**
     * Kept as a field so the confirm button's listener, created inside the dialog setup, can
     * dismiss the same dialog. Each long press replaces it.
     */
    private TitleActionDialog dialog;
    private int toChat = 1;
    public FriendListViewAdapter(FriendListActivity activity, List<FriendBean> data, int toChat){
        this.activity = activity;
        this.data = data;
        this.toChat = toChat;
        // Avatars are decoded at 35 dp square converted to pixels and cropped round, with the
        // default header shown while loading and on failure.
        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(35),DisplayUtil.dip2px(35))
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
        // The row position doubles as the id, so ids change when the list is reloaded.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // An inflated row keeps its holder in the tag, so a recycled row reuses the views already
        // found and only setView runs again.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.friend_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setView(data.get(position),position);
        return convertView;
    }

    class ViewHolder implements View.OnClickListener,View.OnLongClickListener{
        private TextView letter;
        private ImageView header;
        private TextView name;
        private LinearLayout linearLayout;
        private FriendBean bean;

        private ViewHolder(View convertView){
            letter = (TextView)convertView.findViewById(R.id.friend_list_item_letter);
            header = (ImageView)convertView.findViewById(R.id.friend_list_item_header);
            name = (TextView)convertView.findViewById(R.id.friend_list_item_name);
            linearLayout = (LinearLayout)convertView.findViewById(R.id.friend_list_item_layout);
            linearLayout.setOnClickListener(this);
            linearLayout.setOnLongClickListener(this);
        }
        private void setView(FriendBean bean,int position){
            this.bean = bean;
            char section = this.bean.getFirstLetter();
            // The letter header shows only on the first row with that initial, which assumes the
            // list is sorted by initial. For initials A, A, B, positions 0 and 2 show a header and
            // position 1 hides it.
            int firstPosition = getPositionForSection(section);
            if(position == firstPosition){
                letter.setVisibility(View.VISIBLE);
                letter.setText(""+section);
            }else{
                letter.setVisibility(View.GONE);
            }
            name.setText(this.bean.getName());
            x.image().bind(header,"http://www.app-host.example/partner-web"+bean.getHeadPic(),options);
        }

        @Override
        public void onClick(View v) {
            // The friend is saved through DemoHelper with id, avatar URL and name before
            // ChatActivity starts, and the user id is passed to it as a string extra.
            if (toChat==1) {
                EaseUser user = new EaseUser("" + bean.getUserId());
                user.setAvatar("http://www.app-host.example/partner-web" + bean.getHeadPic());
                user.setNick(bean.getName());
                DemoHelper.getInstance().saveContact(user);
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("userId", "" + bean.getUserId());
                activity.startActivity(intent);
            }else{
                // Pick mode: the whole bean goes back as a JSON string under "friend" with
                // RESULT_OK, and the list screen closes.
                Intent intent = new Intent();
                intent.putExtra("friend", JSON.toJSONString(bean));
                activity.setResult(activity.RESULT_OK, intent);
                activity.finish();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Removal is offered only in chat mode and not for user id 8888. Returning true
            // consumes the long press so no click follows; returning false leaves it unconsumed,
            // so the normal click still runs when the finger lifts.
            if(toChat == 1&&bean.getUserId()!=8888) {
                dialog = new TitleActionDialog();
                dialog.setInit(new TitleActionDialog.Init() {
                    @Override
                    public void init(TextView title, TextView content, TextView enter, TextView cancel) {
                        title.setText("是否解除与" + bean.getName() + "的好友关系?");
                        content.setVisibility(View.GONE);
                        cancel.setText("取消");
                        enter.setText("解除");
                        enter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                FriendListHttp http = new FriendListHttp();
                                // The logged-in user is sent as sourceId and this friend as
                                // targetId. On success, the whole list is reloaded through
                                // initData rather than this row being removed here.
                                http.deleteFriend(PartnerApplication.userInfo.getUserId(), "" + bean.getUserId(), activity, new BaseCallback(activity) {
                                    @Override
                                    public void onSuccess(String result) {
                                        BaseHttpBean httpBean = JSON.parseObject(result, BaseHttpBean.class);
                                        if (httpBean.getCode().equals("200")) {
                                            FriendListViewAdapter.this.activity.showToast("解除成功!");
                                            activity.initData();
                                        } else {
                                            FriendListViewAdapter.this.activity.showToast(httpBean.getMessage());
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
                dialog.show(activity);
                return true;
            }
            return false;
        }
    }

    /**
     * 根据分类首字母的char值获取其在列表中第一次出现的位置，没有则返回-1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if(data.get(i).getFirstLetter() == section){
                return i;
            }
        }
        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     *
     * @param str
     * @return
     */
    private String getAlpha(String str) {
        // Trims the string and takes its first character in upper case, returning it when it is
        // A–Z and "#" otherwise: " bob" gives "B" and "3x" gives "#". A blank string has no first
        // character, so substring throws.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }

    }
}
