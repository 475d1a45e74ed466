/*
 * Renders a custom chat message that shares a project inside the IM kit's conversation view.
 * newView inflates the item layout and caches its child views in a ViewHolder set as the view's
 * tag. bindView reuses that holder to set bubble side, cover image, title and text for each
 * message. A tap opens the project's details screen. The ProviderTag annotation ties this provider
 * to ProjectMessageContent, and the conversation list shows a fixed project label as the summary.
 */
package cn.dravelio.partner.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.project.ProjectDetailsActivity;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.utils.Config;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Desc   ${自定义消息}
 */

@ProviderTag(messageContent = ProjectMessageContent.class)
public class ProjectMessageProvider extends IContainerItemProvider.MessageProvider<ProjectMessageContent> {
    class ViewHolder {
        TextView title;
        RelativeLayout project_message_rl;

        ImageView img_iv;
        TextView content_tv;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null parent, so the item root's layout params are not resolved against
        // group.
        View view = LayoutInflater.from(context).inflate(R.layout.project_rich_message_item, null);
        ViewHolder holder = new ViewHolder();
        holder.project_message_rl = (RelativeLayout) view.findViewById(R.id.project_message_rl);
        holder.img_iv = (ImageView) view.findViewById(R.id.img_iv);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.content_tv = (TextView) view.findViewById(R.id.content);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, ProjectMessageContent content, Message message) {
        // The holder is the one newView stored as the tag, so views must come from newView.
        ViewHolder holder = (ViewHolder) v.getTag();
        // Logs the row position on every bind.
        Log.i("执行次数", position+"");
        // Both branches set a background, so a reused view always matches the current message's
        // direction.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            holder.project_message_rl.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.project_message_rl.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        // With no image the placeholder is set explicitly. Otherwise a recycled view would keep
        // showing the previous project's picture.
        if (content.getImg()!=null) {
        	// The image value is passed to Netroid.displayImage as is, with no Config.preUrl
        	// prefix.
        	Netroid.displayImage(content.getImg(), holder.img_iv);
		}else{
			holder.img_iv.setImageResource(R.drawable.project_message_default_img);
		}
        
        // Title and content are set on every bind, replacing whatever a recycled view showed.
        holder.title.setText(content.getTitle());
        holder.content_tv.setText(content.getContent());
    }

    /**
     * 当收到消息位于会话列表时，控制该条消息通知的展示内容
     */
    @Override
    public Spannable getContentSummary(ProjectMessageContent data) {
        return new SpannableString("[项目]");
    }

    /**
     * 点击消息内容回调方法
     */
    @Override
    public void onItemClick(View view, int position, ProjectMessageContent content, Message message) {
        Intent intent = new Intent(view.getContext(), ProjectDetailsActivity.class);
        // The details screen receives the current user's id along with the message's target and
        // project ids.
        intent.putExtra("userId", Config.getUserId());
        intent.putExtra("targetId", content.getTargetId());
        // The message carries projectId as a string, and it is parsed to a long here. A
        // non-numeric value throws NumberFormatException when the item is tapped.
        intent.putExtra("projectId",Long.parseLong(content.getProjectId()));
        view.getContext().startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position, ProjectMessageContent content, Message message) {

    }

}
