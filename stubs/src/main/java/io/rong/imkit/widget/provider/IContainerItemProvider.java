/* 替身 (stand-in): 融云 RongCloud IMKit 的 IContainerItemProvider，无法从仓库获得 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {

    /**
     * 一种消息内容的模板（用 ProviderTag 标出内容类型）。替身的会话列表用 getContentSummary 显示最后一条消息，
     * 聊天界面用 newView、bindView 画出消息，点了调 onItemClick。
     */
    abstract class MessageProvider<T extends MessageContent> {

        public abstract View newView(Context context, ViewGroup group);

        public abstract void bindView(View v, int position, T content, Message message);

        public abstract Spannable getContentSummary(T data);

        public abstract void onItemClick(View view, int position, T content, Message message);

        public abstract void onItemLongClick(View view, int position, T content, Message message);
    }
}
