/*
 * Binds the fragment's list of (last message time, conversation) pairs to rows showing name,
 * avatar, last message digest, time, unread count and a failed-send marker. The adapter reads the
 * same List instance the fragment fills, so the fragment has to change that list in place and then
 * call notifyDataSetChanged. Each Holder keeps the pair it was last bound to. Tapping a row opens
 * ChatActivity for that conversation. Long-pressing offers to delete it, after which the
 * fragment's refresh rebuilds the list from the chat SDK.
 */
package cn.dravelio.partner.activity.main.conversation;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.huanxin.DemoHelper;
import cn.dravelio.partner.huanxin.ui.ChatActivity;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.util.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * @Description:消息列表页面适配器
 */
public class ConversationListAdapter extends RecyclerView.Adapter {

    /**
     * Used after a deletion to call the fragment's refresh, and as the source of the Activity that
     * hosts the delete dialog.
     */
    private ConversationListFragment fragment;//对应的Fragment

    //数据
    private List<Pair<Long, EMConversation>> data;

    /**
     * Taken from the fragment in the constructor, so the adapter has to be created while the
     * fragment is attached; otherwise getContext returns null.
     */
    private Context context;//上下文

    private LayoutInflater layoutInflater;//布局

    /**
     * Shared by all rows: each long press replaces it with a new dialog, and the delete button
     * dismisses whichever dialog is stored here at that moment.
     */
    private TitleActionDialog titleActionDialog;

    /**
     * 构造方法
     */
    public ConversationListAdapter(ConversationListFragment fragment, List<Pair<Long, EMConversation>> data) {
        this.fragment = fragment;
        // Stored by reference, not copied, so edits the fragment makes to its list appear here
        // after notifyDataSetChanged.
        this.data = data;

        context = fragment.getContext();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //初始化界面
        View view = layoutInflater.inflate(R.layout.main_fragment_conversation_item, parent, false);

        Holder holder = new Holder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Pair<Long, EMConversation> bean = data.get(position);

        Holder h = (Holder) holder;

        h.setView(bean, position);

        // The row's tag holds the same pair, so code that has only the View can still find the
        // conversation it shows.
        h.itemView.setTag(bean);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        //数据
        private Pair<Long, EMConversation> bean;

        //位置
        private int position;

        //未读消息
        private TextView unreadLabel;

        //用户头像
        private ImageView avatar;

        //消息状态
        private View msgState;

        //名字
        private TextView name;

        //消息提示
        private TextView message;

        //时间
        private TextView time;

        /**
         * 构造方法
         */
        public Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            unreadLabel = (TextView) itemView.findViewById(R.id.unread_msg_number);
            message = (TextView) itemView.findViewById(R.id.message);
            time = (TextView) itemView.findViewById(R.id.time);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            msgState = itemView.findViewById(R.id.msg_state);

            // The holder itself handles both click kinds, so the handlers read the bean set by the
            // most recent setView call for this row.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The conversation's user name is the chat partner id; ChatActivity receives it in the
            // "userId" extra.
            String username = bean.second.getUserName();
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("userId", username);
            context.startActivity(intent);
        }

        @Override
        public boolean onLongClick(View v) {
            titleActionDialog = new TitleActionDialog();

            titleActionDialog.setInit(new TitleActionDialog.Init() {
                @Override
                public void init(TextView title, TextView content, TextView enter, TextView cancel) {
                    title.setText("是否删除会话?");
                    content.setVisibility(View.GONE);
                    enter.setText("删除");
                    cancel.setText("取消");
                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passing true asks the SDK to remove the conversation's messages as
                            // well. The dialog is then dismissed, and the fragment's refresh
                            // re-reads and re-sorts everything, so the row disappears.
                            EMClient.getInstance().chatManager().deleteConversation(bean.second.getUserName(), true);
                            titleActionDialog.dismiss();
                            fragment.refresh();
                        }
                    });
                }
            });

            titleActionDialog.show(fragment.getActivity());

            // Returning true consumes the long press, so a normal click does not also fire and
            // open the chat.
            return true;
        }

        /**
         * 设置数据
         */
        public void setView(Pair<Long, EMConversation> bean, int position) {
            this.bean = bean;

            this.position = position;

            if (this.bean != null) {

                EMConversation conversation = this.bean.second;

                // The badge is hidden with INVISIBLE rather than GONE, which keeps its space
                // reserved, so the row layout does not shift between read and unread
                // conversations.
                if (conversation.getUnreadMsgCount() > 0) {
                    // 显示未读消息数量
                    unreadLabel.setText(String.valueOf(conversation.getUnreadMsgCount()));
                    unreadLabel.setVisibility(View.VISIBLE);
                } else {
                    // 隐藏未读消息数量
                    unreadLabel.setVisibility(View.INVISIBLE);
                }

                // Message text, time and send state are set only when the conversation has
                // messages; the fragment lists only conversations with at least one message.
                if (conversation.getAllMsgCount() != 0) {
                    // 显示最后一条消息
                    EMMessage lastMessage = conversation.getLastMessage();
                    // The last message's digest is passed through EaseSmileUtils.getSmiledText and
                    // set with the SPANNABLE buffer type, so the spans it returns are kept when
                    // displayed.
                    message.setText(EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(lastMessage, context)), TextView.BufferType.SPANNABLE);
                    time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));

                    // The marker shows only when the last message was outgoing and its status is
                    // FAIL; incoming messages, or sent ones in any other state, hide it.
                    if (lastMessage.direct() == EMMessage.Direct.SEND && lastMessage.status() == EMMessage.Status.FAIL) {
                        msgState.setVisibility(View.VISIBLE);
                    } else {
                        msgState.setVisibility(View.GONE);
                    }
                }

                // One user-info lookup drives both title and avatar. The nickname is preferred,
                // falling back to the raw user name when there is no user record or no nickname.
                EaseUser user = DemoHelper.getInstance().getUserInfo(conversation.getUserName());
                if (name != null) {
                    if (user != null && user.getNick() != null) {
                        name.setText(user.getNick());
                    } else {
                        name.setText(conversation.getUserName());
                    }
                }

                // The "8888" conversation gets its own opaque ARGB title colour, and every other
                // row is reset to the default colour. The reset matters because recycled rows
                // would otherwise keep the previous row's colour. The fragment's sort also puts
                // this conversation first.
                if (bean.second.getUserName().equals("8888")) {
                    name.setTextColor(0xfff4555d);
                } else {
                    name.setTextColor(0xff333333);
                }

                if (user != null && user.getAvatar() != null) {

                    // With an avatar URL, Glide caches on disk with strategy ALL and shows the
                    // default header while loading; without one, the default header drawable is
                    // loaded directly.
                    Glide.with(context).load(user.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_default_header).into(avatar);
                } else {

                    Glide.with(context).load(R.drawable.ic_default_header).into(avatar);
                }
            }
        }
    }
}
