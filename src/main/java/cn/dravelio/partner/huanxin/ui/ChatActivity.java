/*
 * Shows one single or group conversation as a two-line list and sends text messages into it. The
 * toolbar title and the adapter rely on fields set in initVariable, so that hook has to run before
 * initView and setView. refresh is the one place the list changes: it copies every message the
 * conversation holds, marks them read and scrolls to the end. It runs on start, after each send,
 * and on the main thread whenever the listener registered in setView reports messages; onDestroy
 * unregisters that listener.
 */
package cn.dravelio.partner.huanxin.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.conversation.GroupDetailActivity;
import cn.dravelio.partner.huanxin.DemoHelper;
import cn.dravelio.partner.utils.HttpUtil;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天界面<br/>
 * extra: userId 聊天对象id(群聊为群id)，toChatName 聊天对象名称，chatType 1=群聊，groupDetail 群详情(json)
 */
public class ChatActivity extends BaseActivity {

    private Toolbar toolbar;
    private ListView listView;
    private EditText contentEditText;
    private Button sendButton;
    private Button groupDetailButton;

    private String toChatUserId;
    private String toChatName;
    private int chatType;
    private String groupDetail;

    private EMConversation conversation;
    private List<EMMessage> messageList;
    private MessageAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.huanxin_chat_main);
    }

    @Override
    protected void initVariable() {
        toChatUserId = HttpUtil.checkNull(getIntent().getStringExtra("userId"));
        toChatName = getIntent().getStringExtra("toChatName");
        chatType = getIntent().getIntExtra("chatType", 0);
        groupDetail = getIntent().getStringExtra("groupDetail");
        if (HttpUtil.isEmpty(toChatName)) {
            // With no name passed in, falls back to the saved nick for this id, or to the id
            // itself.
            toChatName = getNick(toChatUserId);
        }

        // Only 1 means group. Any other value, including the default 0 when the extra is missing,
        // opens a single chat.
        EMConversation.EMConversationType type = chatType == 1
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        // The true argument lets the SDK create the conversation when none exists yet, so a first
        // chat still has one to load from.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUserId, type, true);
        messageList = new ArrayList<EMMessage>();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.huanxin_chat_toolbar);
        toolbar.setTitle(toChatName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.huanxin_chat_listview);
        contentEditText = (EditText) findViewById(R.id.huanxin_chat_content_edittext);
        sendButton = (Button) findViewById(R.id.huanxin_chat_send_button);
        groupDetailButton = (Button) findViewById(R.id.huanxin_chat_group_detail_button);
    }

    @Override
    protected void setView() {
        addRightLeftEvent(true);

        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        // 群聊可以看群详情
        if (chatType == 1 && HttpUtil.isNotEmpty(groupDetail)) {
            // Both a group chat and a non-empty detail are needed; a group without detail still
            // hides the button.
            groupDetailButton.setVisibility(View.VISIBLE);
            groupDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatActivity.this, GroupDetailActivity.class);
                    intent.putExtra("groupDetail", groupDetail);
                    startActivity(intent);
                }
            });
        } else {
            groupDetailButton.setVisibility(View.GONE);
        }

        // Paired with the removal in onDestroy, so the listener stops refreshing once the activity
        // is gone.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        // First load of the list. It runs after the adapter exists because refresh notifies it.
        refresh();
    }

    private void send() {
        String content = contentEditText.getText().toString().trim();
        // Checked after trim, so input made only of spaces becomes empty and is refused.
        if (content.length() < 1) {
            showToast("不能发送空消息");
            return;
        }
        // Created as a single-chat message; a group chat switches the type before sendMessage.
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUserId);
        if (chatType == 1) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        // 发送是异步的，结果从回调得知
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                // The callback arrives on the SDK's thread, so the toast is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("发送失败");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        // Clearing and refreshing right after sendMessage shows the new message at once, before
        // the send result is known; onSuccess adds nothing.
        contentEditText.setText("");
        refresh();
    }

    /**
     * 重新读出会话里的消息，并标为已读
     */
    private void refresh() {
        // Rebuilt from scratch each time, so a message never appears twice however often this
        // runs.
        messageList.clear();
        if (conversation != null) {
            messageList.addAll(conversation.getAllMessages());
            // Marking read here lowers the SDK unread total that DemoHelper.getUnreadMessageCount
            // reports.
            conversation.markAllMessagesAsRead();
        }
        adapter.notifyDataSetChanged();
        if (messageList.size() > 0) {
            // Skipped on an empty list, where the last index would be -1.
            listView.setSelection(messageList.size() - 1);
        }
    }

    private String getNick(String userId) {
        EaseUser user = DemoHelper.getInstance().getUserInfo(userId);
        // Uses the nick from DemoHelper's saved contacts when present and non-empty; otherwise it
        // returns the raw id.
        if (user != null && HttpUtil.isNotEmpty(user.getNick())) {
            return user.getNick();
        }
        return userId;
    }

    /**
     * Fires for messages of any conversation, since nothing filters by sender. Each call reloads
     * only this conversation.
     */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // 监听在SDK的线程上回调，列表只在主线程改
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    protected void setRightEvent() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the up arrow enabled in initView.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 消息列表：第一行发送人和时间，第二行内容
     */
    private class MessageAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        MessageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, and both text views are set on every call below, so no old text
            // stays.
            if (convertView == null) {
                convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            TextView from = (TextView) convertView.findViewById(android.R.id.text1);
            TextView content = (TextView) convertView.findViewById(android.R.id.text2);

            EMMessage message = messageList.get(position);
            // Own messages are labelled 我; others show the sender's saved nick or id.
            String name = message.direct() == EMMessage.Direct.SEND ? "我" : getNick(message.getFrom());
            // getMsgTime is in milliseconds, which is what the Date constructor takes.
            from.setText(name + "  " + DateUtils.getTimestampString(new Date(message.getMsgTime())));
            if (message.getBody() instanceof EMTextMessageBody) {
                content.setText(EaseSmileUtils.getSmiledText(ChatActivity.this,
                        ((EMTextMessageBody) message.getBody()).getMessage()));
            } else {
                // Non-text bodies show an empty second line.
                content.setText("");
            }
            return convertView;
        }
    }
}
