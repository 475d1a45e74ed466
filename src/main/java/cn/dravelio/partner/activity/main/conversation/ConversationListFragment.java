/*
 * Runs the chat list screen, which has three parts. Hyphenate one-to-one conversations appear
 * sorted in a RecyclerView. A single event entry above them is filled from a server reply. A
 * banner shows while the chat connection is down. refresh pulls all conversations from the SDK,
 * keeps group chats in a map keyed by conversation user name and the rest in the list shared with
 * the adapter, then sorts and updates the event entry's unread badge from that map.
 * refreshActivity loads the event through a callback, and tapping the entry asks the server about
 * membership and opens a chat, a web page or a detail screen depending on the reply. A connection
 * listener, registered in onCreateView and removed in onDestroyView, sets a flag and posts to the
 * handler, which shows or hides the banner.
 */
package cn.dravelio.partner.activity.main.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.BaseFragment;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.brown.WebActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.contact.ActivityBean;
import cn.dravelio.partner.bean.contact.ActivityResultBean;
import cn.dravelio.partner.huanxin.ui.ChatActivity;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.TextUtil;

import com.alibaba.fastjson.JSON;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * @Description:消息页面
 */
public class ConversationListFragment extends BaseFragment {

    //数据
    private List<Pair<Long, EMConversation>> data;

    //分组数据
    private Map<String, EMConversation> group;

    //数据适配器
    private ConversationListAdapter adapter;

    //列表
    private RecyclerView listView;

    //错误提示
    private TextView header;

    //是否断开连接
    boolean isConflict = true;

    //连接失败
    private final int DISCONNECT = 1;

    //连接
    private final int CONNECT = 2;

    //活动对应Holder
    private ActivityHolder holder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The list is created before the adapter so the adapter receives the very instance that
        // refresh later clears and refills.
        data = new ArrayList<Pair<Long, EMConversation>>();
        group = new HashMap<String, EMConversation>();
        adapter = new ConversationListAdapter(this, data);

        View view = inflater.inflate(R.layout.main_fragment_conversation, container, false);
        header = (TextView) view.findViewById(R.id.conversation_error_header);
        listView = (RecyclerView) view.findViewById(R.id.conversation_listview);
        // The holder must exist before the first refresh so refreshCount can run; its constructor
        // hides the event entry until valid data arrives.
        holder = new ActivityHolder(view);

        listView.setAdapter(adapter);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setNestedScrollingEnabled(false);

        // Registration here and removal in onDestroyView tie the listener's lifetime to this view.
        EMClient.getInstance().addConnectionListener(connectionListener);

        // refresh runs first so the group map is filled before the event reply needs it.
        // refreshError shows the banner at start, because isConflict begins true and only
        // onConnected clears it.
        refresh();
        refreshError();
        refreshActivity();

        return view;
    }

    /**
     * 刷新
     */
    public void refresh() {
        // The loop below synchronizes on the map returned by the SDK while iterating its values.
        Map<String, EMConversation> map = EMClient.getInstance().chatManager().getAllConversations();
        log("--------------------");
        log(JSON.toJSONString(map));

        // Both collections are cleared and refilled in place because the adapter holds this exact
        // list; assigning a new list would leave the adapter showing stale rows.
        data.clear();
        group.clear();
        synchronized (map) {

            for (EMConversation conversation : map.values()) {

                // Empty conversations are skipped, which also ensures getLastMessage below is
                // called only when there is a last message.
                if (conversation.getAllMessages().size() != 0) {

                    // Group chats never become rows. They go into group, keyed by user name, where
                    // ActivityHolder.refreshCount looks up the event group's unread count.
                    if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                        group.put(conversation.getUserName(), conversation);
                    } else {
                        // Each row stores its last message time next to the conversation, so
                        // sorting compares plain longs without further SDK calls.
                        data.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                    }
                }
            }

        }

        //"8888"会话置顶，其余按最后消息时间倒序
        Collections.sort(data, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {

                // Example: for two ordinary conversations with times 1000 and 2000, con2.first >
                // con1.first returns 1, so the 2000 conversation sorts first.
                if (con1.second.getUserName().equals("8888")) {
                    return -1;
                } else if (con2.second.getUserName().equals("8888")) {
                    return 1;
                } else {
                    if (con1.first.longValue() == con2.first.longValue()) {
                        return 0;
                    } else if (con2.first > con1.first) {
                        return 1;
                    }
                    return -1;
                }
            }
        });

        // Guards against refresh running before onCreateView has created the adapter and the event
        // holder.
        if (adapter != null) {

            adapter.notifyDataSetChanged();
        }

        if(holder!=null){
            // Updates the event badge from the freshly rebuilt group map.
            holder.refreshCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on every resume picks up new messages and read states that changed while
        // another screen was in front.
        refresh();
    }

    @Override
    public void onDestroyView() {
        // Removed before the view is torn down so connection callbacks stop reaching this
        // fragment's banner.
        EMClient.getInstance().removeConnectionListener(connectionListener);
        super.onDestroyView();
    }

    /**
     * 连接监听
     */
    private EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            // Any disconnect, whatever the error code, sets the flag and shows the banner.
            isConflict = true;
            refreshError();
            log("断开");
        }

        @Override
        public void onConnected() {
            isConflict = false;
            refreshError();
            log("连接");
        }
    };

    /**
     * 刷新错误提示
     */
    private void refreshError() {
        // The change is posted instead of applied directly, so the header is always updated on the
        // handler's thread (the one that created the fragment), whichever thread delivers the
        // connection callback.
        if (isConflict) {
            handler.sendEmptyMessage(DISCONNECT);
        } else {
            handler.sendEmptyMessage(CONNECT);
        }
    }

    /**
     * Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what value are ignored.
            switch (msg.what) {
                case DISCONNECT:
                    //连接失败
                    if (header != null) {
                        header.setVisibility(View.VISIBLE);
                    }
                    break;
                case CONNECT:
                    //连接
                    if (header != null) {
                        header.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * 载入活动页面信息
     */
    private void refreshActivity() {

        // The request uses the logged-in user's id; the entry stays hidden unless the reply parses
        // with code "200".
        new ConversationHttp().getActivityDetail(PartnerApplication.userInfo.getUserId(), getContext(), new BaseCallback(getContext()) {
            @Override
            public void onSuccess(String result) {
                ConversationListFragment.this.log(result);

                ActivityResultBean activityResultBean = JSON.parseObject(result, ActivityResultBean.class);

                // A "200" reply without an event or group id still leaves the entry's visibility
                // unchanged, because setView checks for both.
                if (activityResultBean.getCode().equals("200")) {
                    holder.setView(activityResultBean);
                }
            }

        });
    }


    /**
     * Not a RecyclerView holder: it wraps fixed views in the fragment layout for the single event
     * entry, and keeps the latest reply so refreshCount and taps can use its group id.
     */
    class ActivityHolder implements View.OnClickListener {

        //数据
        private ActivityResultBean bean;

        //布局
        private LinearLayout layout;

        //标题
        private TextView title;

        //时间
        private TextView time;

        //嘉宾
        private TextView guest;

        //公告
        private TextView notice;

        //图片
        private ImageView header;

        //活动状态
        private ImageView state;

        //未读信息数量
        private TextView unreadNumber;

        /**
         * 构造函数
         */
        public ActivityHolder(View view) {
            layout = (LinearLayout) view.findViewById(R.id.activity_layout);
            title = (TextView) view.findViewById(R.id.activity_title);
            time = (TextView) view.findViewById(R.id.activity_time);
            guest = (TextView) view.findViewById(R.id.activity_guest);
            notice = (TextView) view.findViewById(R.id.activity_notice);
            header = (ImageView) view.findViewById(R.id.activity_header);
            state = (ImageView) view.findViewById(R.id.activity_state);
            unreadNumber = (TextView) view.findViewById(R.id.activity_unread_msg_number);

            layout.setOnClickListener(this);
            // Stays hidden until setView receives a reply that has an event and a group id.
            layout.setVisibility(View.GONE);
        }

        /**
         * 设置数据
         */
        public void setView(ActivityResultBean bean) {
            this.bean = bean;

            if (this.bean != null && this.bean.getShareEvent() != null && this.bean.getShareEvent().getGroupId() != null) {
                layout.setVisibility(View.VISIBLE);

                ActivityBean activityBean = bean.getShareEvent();

                title.setText(HttpUtil.checkNull(activityBean.getSubject()));
                time.setText("分享时间：" + HttpUtil.checkNull(activityBean.getTime()));
                guest.setText("分享嘉宾：" + HttpUtil.checkNull(activityBean.getAdminName()));
                // TextUtil.getHtml builds the notice line with one colour for the label and
                // another for the notice text.
                notice.setText(TextUtil.getHtml("f07436", "公告：", "999999", HttpUtil.checkNull(activityBean.getNotice())));

                // The image is loaded at 45dp square, converted to pixels, with the event default
                // header shown both while loading and on failure.
                ImageOptions options = new ImageOptions.Builder()
                        .setSize(DisplayUtil.dip2px(45), DisplayUtil.dip2px(45))
                        .setLoadingDrawableId(R.drawable.ic_activity_default_header)
                        .setFailureDrawableId(R.drawable.ic_activity_default_header)
                        .setUseMemCache(true)
                        .build();

                // The group image path from the reply is appended to the server's base address.
                x.image().bind(header, "http://www.server.example/partner-web" + activityBean.getGroupImg(), options);

                // The badge is updated at once, since an earlier refresh may already have filled
                // the group map.
                refreshCount();

                // States 0, 1 and 2 select the ready, ongoing and ended icons; any other value
                // leaves the state image as it was.
                switch (activityBean.getState()) {
                    case 0:
                        //准备
                        state.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_activity_ready));

                        break;
                    case 1:
                        //进行
                        state.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_activity_ongoing));

                        break;
                    case 2:
                        //结束
                        state.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_activity_end));

                        break;
                }
            }
        }

        public void refreshCount(){

            // setView 也留下没有活动的回复 (shareEvent 为空), 那时没有活动群可数
            if (group != null && bean != null && bean.getShareEvent() != null) {

                // The event's group id is looked up among the group chats collected by refresh;
                // with no matching conversation, or no unread messages, the badge is hidden.
                EMConversation emConversation = group.get(bean.getShareEvent().getGroupId());

                if (emConversation != null) {

                    if (emConversation.getUnreadMsgCount() > 0) {
                        unreadNumber.setVisibility(View.VISIBLE);

                        unreadNumber.setText("" + emConversation.getUnreadMsgCount());
                    } else {
                        unreadNumber.setVisibility(View.GONE);
                    }
                } else {
                    unreadNumber.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {

            // Taps do nothing until a reply with an event and a group id has been bound.
            if (bean != null && bean.getShareEvent() != null && bean.getShareEvent().getGroupId() != null) {

                // Membership is checked on every tap rather than cached, and the reply's code
                // decides where to go.
                new ConversationHttp().getInGroup(PartnerApplication.userInfo.getUserId(), bean.getShareEvent().getGroupId(), ConversationListFragment.this.getContext(), new BaseCallback(ConversationListFragment.this.getContext()) {
                    @Override
                    public void onSuccess(String result) {

                        ActivityResultBean resultBean = JSON.parseObject(result, ActivityResultBean.class);

                        // With code "200" and no link, the group chat opens in ChatActivity with
                        // the group id, subject, chatType 1 and the whole reply JSON as
                        // "groupDetail"; with a link, WebActivity shows that page instead.
                        if (resultBean.getCode().equals("200")) {
                            //在群
                            if (HttpUtil.isEmpty(resultBean.getShareEvent().getLink())) {
                                Intent intent = new Intent(ConversationListFragment.this.getContext(), ChatActivity.class);
                                intent.putExtra("userId", HttpUtil.checkNull(resultBean.getShareEvent().getGroupId()));//聊天对象id
                                intent.putExtra("toChatName", HttpUtil.checkNull(resultBean.getShareEvent().getSubject()));//聊天对象名称
                                intent.putExtra("chatType", 1);//聊天对象类型
                                intent.putExtra("groupDetail", result);
                                ConversationListFragment.this.startActivity(intent);
                            } else {
                                Intent intent = new Intent(ConversationListFragment.this.getContext(), WebActivity.class);
                                intent.putExtra("url", resultBean.getShareEvent().getLink());
                                ConversationListFragment.this.startActivity(intent);
                            }

                        } else if (resultBean.getCode().equals("6021")) {
                            //正常情况分享时间返回给分享详情
                            Intent intent = new Intent(ConversationListFragment.this.getContext(), GroupDetailActivity.class);
                            // Codes "6021" and "6022" take the same path: GroupDetailActivity
                            // receives the raw reply JSON.
                            intent.putExtra("groupDetail", result);
                            ConversationListFragment.this.startActivity(intent);
                        } else if (resultBean.getCode().equals("6022")) {
                            //正常情况分享时间返回给分享详情
                            Intent intent = new Intent(ConversationListFragment.this.getContext(), GroupDetailActivity.class);
                            intent.putExtra("groupDetail", result);
                            ConversationListFragment.this.startActivity(intent);
                        } else if (resultBean.getCode().equals("6023")) {
                            //隐藏活动入口并提示
                            layout.setVisibility(View.GONE);

                            // Code "6023" hides the entry as well as showing the server's message;
                            // any other code only shows the message.
                            showToast(HttpUtil.checkNull(resultBean.getMessage()));
                        } else {
                            //其他情况
                            showToast(HttpUtil.checkNull(resultBean.getMessage()));
                        }

                    }
                });
            }
        }
    }
}
