/*
 * Binds a list of FriendBean entries to friend rows, each with a circular avatar, the name, and a
 * letter header above the first row of each first-letter group. Rows are recycled through
 * ViewHolder, which keeps the row's current bean so its listeners act on whichever friend the row
 * shows now. A tap either opens a chat with that friend or returns the friend to the calling
 * screen, depending on toChat. In chat mode a long press offers to end the friendship through
 * FriendListHttp and reloads the activity's data on success.
 */
package cn.dravelio.partner.activity.contact.adapter;

import android.app.Activity;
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
import cn.dravelio.partner.activity.contact.FriendListActivity;
import cn.dravelio.partner.activity.contact.net.FriendListHttp;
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
 * FriendListViewAdapter 好友列表页adapter
 */

public class FriendListViewAdapter extends BaseAdapter {

    /**
     * Serves as the inflater context and is used to start screens, set results, show toasts and
     * reload data.
     */
    private FriendListActivity activity;
    /**
     * Held by reference, not copied; every count, lookup and section scan reads this list
     * directly.
     */
    private List<FriendBean> data;
    private ImageOptions options;
    //是否跳转到聊天界面 1 - 是 其他 - 否(返回所选好友)
    private int toChat = 1;
    /**
     * Kept in a field so the confirm listener inside the anonymous classes can dismiss it; a new
     * dialog replaces it on each accepted long press.
     */
    private TitleActionDialog dialog;

    public FriendListViewAdapter(FriendListActivity activity, List<FriendBean> data, int toChat) {
        super();
        this.activity = activity;
        this.data = data;
        this.toChat = toChat;
        // One set of options is shared by all rows: a 35dp square, circular crop, the default
        // header while loading and on failure, and the memory cache.
        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(35), DisplayUtil.dip2px(35))
                .setLoadingDrawableId(R.drawable.ic_default_header)
                .setFailureDrawableId(R.drawable.ic_default_header)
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
        // The row id is just the position, so it follows the row's place in the list, not the
        // friend.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Only a new row is inflated and given a holder; the holder finds the views and
            // attaches listeners once, and recycled rows reuse it through the tag.
            convertView = LayoutInflater.from(activity).inflate(R.layout.friend_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rebinds on every call, recycled rows included, so the holder's bean always matches the
        // row's current position.
        viewHolder.setView(data.get(position), position);
        return convertView;
    }

    /**
     * Scans from the start and returns the first index whose first letter equals sectionIndex,
     * comparing the char as its int code, or -1 if none matches. For letters A, A, B, B and
     * sectionIndex 'B' (66) it returns 2. Each bound row calls it, so every bind costs time linear
     * in the list size.
     */
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            if (data.get(i).getFirstLetter() == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    private String getAlpha(String value) {
        String sortStr = value.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    /**
     * The holder is also the click and long-click listener for the row's outer layout.
     */
    class ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView letter;
        private ImageView header;
        private TextView name;
        private LinearLayout linearLayout;
        private FriendBean bean;

        private ViewHolder(View convertView) {
            letter = (TextView) convertView.findViewById(R.id.friend_list_item_letter);
            header = (ImageView) convertView.findViewById(R.id.friend_list_item_header);
            name = (TextView) convertView.findViewById(R.id.friend_list_item_name);
            linearLayout = (LinearLayout) convertView.findViewById(R.id.friend_list_item_layout);
            linearLayout.setOnClickListener(this);
            linearLayout.setOnLongClickListener(this);
        }

        private void setView(FriendBean bean, int position) {
            this.bean = bean;
            char section = this.bean.getFirstLetter();
            // The bean came from data, so the scan finds at least this position and never returns
            // -1 here. With letters A, A, B, rows 0 and 2 show a header. If equal letters are not
            // next to each other, only the letter's first occurrence gets a header.
            int firstPosition = getPositionForSection(section);
            if (position == firstPosition) {
                letter.setVisibility(View.VISIBLE);
                letter.setText(section + "");
            } else {
                // GONE rather than INVISIBLE, so a recycled row that showed a header takes no
                // space for it.
                letter.setVisibility(View.GONE);
            }
            name.setText(this.bean.getName());
            // The head picture path is appended to the server's base path and loaded into the
            // avatar with the shared options.
            x.image().bind(header, "http://app.example/partner-web" + bean.getHeadPic(), options);
        }

        @Override
        public void onClick(View v) {
            // A toChat of 1 means chat mode; any other value makes the list a picker that hands
            // the chosen friend back.
            if (toChat == 1) {
                //和环信无缝对接 - IM
                EaseUser user = new EaseUser(bean.getUserId() + "");
                user.setAvatar("http://app.example/partner-web" + bean.getHeadPic());
                user.setNick(bean.getName());
                // The friend's id, avatar and nickname are saved as a contact before the chat
                // screen opens, and the chat screen receives the id as a string under "userId".
                DemoHelper.getInstance().saveContact(user);
                Intent intent = new Intent(activity, ChatActivity.class);
                // 需要跳转到指定id聊天
                intent.putExtra("userId", bean.getUserId() + "");
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent();
                // The whole bean is serialized with fastjson under "friend" and returned with
                // RESULT_OK before the screen closes.
                intent.putExtra("friend", JSON.toJSONString(bean));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Only chat mode, and never for a friend whose userId is 8888. Returning true consumes
            // the long press so no click follows; returning false leaves the press to normal
            // handling.
            if (toChat == 1 && bean.getUserId() != 8888) {
                dialog = new TitleActionDialog();
                dialog.setInit(new TitleActionDialog.Init() {
                    @Override
                    public void init(TextView tilteTv, TextView contentTv, TextView confirmTv, TextView cancelTv) {
                        tilteTv.setText("是否解除与" + bean.getName() + "的好友关系?");
                        contentTv.setVisibility(View.GONE);
                        cancelTv.setText("取消");
                        confirmTv.setText("解除");
                        confirmTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog closes before the request is sent, so the reply is
                                // reported only by toast.
                                dialog.dismiss();
                                new FriendListHttp().deleteFriend(PartnerApplication.userInfo.getUserId(), bean.getUserId() + "", activity, new BaseCallback(activity) {
                                    @Override
                                    public void onSuccess(String result) {
                                        // This local bean shadows the holder's bean. Only a code
                                        // of "200" counts as success, and it reloads the list
                                        // through initData; any other code shows the server's
                                        // message.
                                        BaseHttpBean bean = JSON.parseObject(result, BaseHttpBean.class);
                                        if (bean.getCode().equals("200")) {
                                            activity.showToast("解除成功!");
                                            activity.initData();
                                        } else {
                                            activity.showToast(bean.getMessage());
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

}
