/* 替身 (stand-in): 融云 RongCloud IMKit 的 ConversationFragment，无法从仓库获得。
 * 显示所在界面的 Uri（rong://包名/conversation/private?targetId=..）指的会话里设备上的全部消息，先到的在上：
 * 文字消息发出的靠右、收到的靠左，其他消息由注册的消息模板画出（点了交给模板）；
 * 下面是输入框和“发送”按钮，通过 RongIMClient 发一条文字消息（TextMessage）。 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {

    private Conversation.ConversationType mType;
    private String mTargetId;
    private final List<Message> mItems = new ArrayList<Message>();
    private BaseAdapter mAdapter;

    private final Runnable mObserver = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getName().equals(uri.getLastPathSegment())) {
                mType = type;
            }
        }
        mTargetId = uri.getQueryParameter("targetId");

        Context context = getActivity();
        final int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are built fresh for each position with no reuse of convertView, and they
                // carry no avatar, name or time, unlike the message list in IMKit.
                Message message = mItems.get(position);
                IContainerItemProvider.MessageProvider provider =
                        RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
                if (provider != null) {
                    View view = provider.newView(parent.getContext(), parent);
                    provider.bindView(view, position, message.getContent(), message);
                    return view;
                }
                // 文字消息：发出的绿底靠右，收到的灰底靠左
                boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
                LinearLayout row = new LinearLayout(parent.getContext());
                row.setGravity(sent ? Gravity.END : Gravity.START);
                row.setPadding(pad, pad / 2, pad, pad / 2);
                TextView text = new TextView(parent.getContext());
                text.setPadding(pad, pad, pad, pad);
                text.setTextColor(0xFF000000);
                text.setBackgroundColor(sent ? 0xFFA0D468 : 0xFFE0E0E0);
                if (message.getContent() instanceof TextMessage) {
                    text.setText(((TextMessage) message.getContent()).getContent());
                }
                row.addView(text);
                return row;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = mItems.get(position);
                IContainerItemProvider.MessageProvider provider =
                        RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
                if (provider != null) {
                    provider.onItemClick(view, position, message.getContent(), message);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setPadding(pad, pad / 2, pad, pad / 2);
        final EditText input = new EditText(context);
        input.setHint("输入消息");
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() == 0) {
                    return;
                }
                input.setText("");
                // Both callbacks are empty, so a failed send leaves no mark, whereas IMKit shows
                // the message as failed with a way to resend it.
                RongIMClient.getInstance().sendMessage(mType, mTargetId, TextMessage.obtain(text), null, null,
                        new RongIMClient.SendMessageCallback() {
                            @Override
                            public void onError(Integer messageId, RongIMClient.ErrorCode e) {
                            }

                            @Override
                            public void onSuccess(Integer messageId) {
                            }
                        });
            }
        });
        inputBar.addView(send);
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        RongIMClient.getInstance().addConversationObserver(mObserver);
        refresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIMClient.getInstance().removeConversationObserver(mObserver);
        mAdapter = null;
    }

    // 显示着的会话里收到的消息算已读
    private void refresh() {
        if (mAdapter == null) {
            return;
        }
        if (isResumed()) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(mType, mTargetId);
        }
        mItems.clear();
        mItems.addAll(RongIMClient.getInstance().getMessages(mType, mTargetId));
        mAdapter.notifyDataSetChanged();
    }
}
