/* 替身 (stand-in): 融云 RongCloud IMKit 的 ConversationListFragment，无法从仓库获得。
 * 列出设备上由替身保存的会话：标题（用户名，没有就用对方 id，有未读时带未读数）和最后一条消息的摘要。 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationListFragment extends Fragment {

    private Uri mUri;
    private final List<Conversation> mItems = new ArrayList<Conversation>();
    private BaseAdapter mAdapter;

    private final Runnable mObserver = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    /**
     * uri 的查询参数名是要显示的会话类型，如 rong://包名/conversationlist?private=false。
     */
    public void setUri(Uri uri) {
        mUri = uri;
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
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
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows show only the title and summary, with no avatar or time, unlike the
                // conversation list in IMKit.
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(android.R.layout.simple_list_item_2, parent, false);
                }
                Conversation conversation = mItems.get(position);
                String title = titleOf(conversation);
                int unread = conversation.getUnreadMessageCount();
                ((TextView) view.findViewById(android.R.id.text1))
                        .setText(unread > 0 ? title + " (" + unread + ")" : title);
                ((TextView) view.findViewById(android.R.id.text2)).setText(summaryOf(conversation));
                return view;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = mItems.get(position);
                RongIM.ConversationListBehaviorListener listener =
                        RongContext.getInstance().getConversationListBehaviorListener();
                if (listener != null && listener.onConversationClick(view.getContext(), view, conversation)) {
                    return;
                }
                // Every conversation opens as a private chat whatever its type, whereas IMKit
                // opens it under its own conversation type.
                RongIM.getInstance().startPrivateChat(view.getContext(), conversation.getTargetId(),
                        titleOf(conversation));
            }
        });
        RongIMClient.getInstance().addConversationObserver(mObserver);
        refresh();
        return listView;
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

    private void refresh() {
        if (mAdapter == null) {
            return;
        }
        mItems.clear();
        if (mUri != null) {
            for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
                if (mUri.getQueryParameter(conversation.getConversationType().getName()) != null) {
                    mItems.add(conversation);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private static String titleOf(Conversation conversation) {
        UserInfo info = RongContext.getInstance().getUserInfoFromCache(conversation.getTargetId());
        if (info != null && info.getName() != null) {
            return info.getName();
        }
        return conversation.getTargetId();
    }

    // 文字消息的摘要是它的文字，其他由注册的消息模板给出；没有模板的消息类型不显示摘要
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CharSequence summaryOf(Conversation conversation) {
        MessageContent content = conversation.getLatestMessage();
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        IContainerItemProvider.MessageProvider provider =
                RongContext.getInstance().getMessageTemplate(content.getClass());
        return provider != null ? provider.getContentSummary(content) : "";
    }
}
