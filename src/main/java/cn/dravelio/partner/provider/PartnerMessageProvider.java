/*
 * Renders a custom chat message that carries a user's card inside the IM kit's conversation view.
 * newView inflates the item layout once and caches its child views in a ViewHolder stored as the
 * view's tag. bindView reads that holder back to fill the bubble side, avatar and name for each
 * message, and a tap opens that user's details screen. The ProviderTag annotation ties this
 * provider to PartnerMessageContent, and the conversation list shows a fixed card label in place
 * of the content.
 */
package cn.dravelio.partner.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.PartnerDetailsActivity;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.utils.Config;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Desc   ${个人名片消息自定义消息}
 */

@ProviderTag(messageContent = PartnerMessageContent.class)
public class PartnerMessageProvider extends IContainerItemProvider.MessageProvider<PartnerMessageContent> {
    class ViewHolder {
        RelativeLayout project_message_rl;
        AsyncImageView img_iv;
        TextView name;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null parent, so the item root's layout params are not resolved against
        // group.
        View view = LayoutInflater.from(context).inflate(R.layout.partner_rich_message_item, null);
        ViewHolder holder = new ViewHolder();
        holder.project_message_rl = (RelativeLayout) view.findViewById(R.id.partner_message_rl);
        holder.img_iv = (AsyncImageView) view.findViewById(R.id.pic);
        holder.name = (TextView) view.findViewById(R.id.name);
        // bindView casts this tag back to ViewHolder, so a view must come from newView before
        // bindView receives it.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, PartnerMessageContent content, Message message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Sent messages get the right-hand bubble and received ones the left. Both branches set a
        // background, so a recycled view never keeps the previous row's bubble.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            holder.project_message_rl.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.project_message_rl.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        // The head value is a relative path appended to Config.preUrl. For example, a head of
        // "a.jpg" loads from preUrl + "a.jpg".
        Netroid.displayImage(Config.preUrl + content.getHead(), holder.img_iv);
        holder.name.setText(content.getName());
    }

    @Override
    public Spannable getContentSummary(PartnerMessageContent data) {
        return new SpannableString("[名片]");
    }

    @Override
    public void onItemClick(View view, int position, PartnerMessageContent content, Message message) {
        Intent intent = new Intent(view.getContext(), PartnerDetailsActivity.class);
        // The details screen gets both the current user's id and the carded user's target id,
        // under the keys "userId" and "partnerId".
        intent.putExtra("userId", Config.getUserId());
        intent.putExtra("partnerId", content.getTargetId());
        view.getContext().startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position, PartnerMessageContent content, Message message) {

    }

}
