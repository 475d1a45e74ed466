/*
 * Renders custom business messages inside a RongIM conversation. The ProviderTag ties this
 * provider to BusinessMessageContent. The kit calls newView to inflate a row and cache its child
 * views in a ViewHolder, then calls bindView for each message to fill that row from the content.
 * Tapping a row opens the article detail screen.
 */
package cn.dravelio.partner.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.BusinessDetailActivity;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.utils.Config;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = BusinessMessageContent.class)
public class BusinessMessageProvider extends IContainerItemProvider.MessageProvider<BusinessMessageContent> {

	@Override
	public View newView(Context context, ViewGroup group) {
		// Child views are looked up once here and stored as the view's tag. bindView only casts
		// the tag back, so it requires a view created by this newView.
		View view = LayoutInflater.from(context).inflate(R.layout.project_rich_message_item, null);
		ViewHolder holder = new ViewHolder();
		holder.project_message_rl = (RelativeLayout) view.findViewById(R.id.project_message_rl);
		holder.img_iv = (ImageView) view.findViewById(R.id.img_iv);
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.content_tv = (TextView) view.findViewById(R.id.content);
		view.setTag(holder);
		return view;
	}

	class ViewHolder {
		RelativeLayout project_message_rl;
		ImageView img_iv;
		TextView title;
		TextView content_tv;
	}

	@Override
	public void bindView(View v, int position, BusinessMessageContent content, Message message) {
		ViewHolder holder = (ViewHolder) v.getTag();
		// 发送的消息气泡在右，接收的在左
		if (message.getMessageDirection() == Message.MessageDirection.SEND) {
			holder.project_message_rl.setBackgroundResource(R.drawable.rc_ic_bubble_right);
		}
		else {
			holder.project_message_rl.setBackgroundResource(R.drawable.rc_ic_bubble_left);
		}
		// A non-null picture path is relative and is appended to Config.preUrl. A null path shows
		// the bundled default image instead. Because both branches set the image, a reused row
		// does not show an earlier message's picture.
		if(content.getArticlePic() != null){
			Netroid.displayImage(Config.preUrl + content.getArticlePic(), holder.img_iv);
		}else{
			holder.img_iv.setImageResource(R.drawable.project_message_default_img);
		}
		holder.title.setText(content.getTitle());
		holder.content_tv.setText(content.getIntroduction());
	}

	@Override
	public Spannable getContentSummary(BusinessMessageContent data) {
		// The same fixed summary text is returned for every message of this type, whatever its
		// data.
		return new SpannableString("[创业说]");
	}

	@Override
	public void onItemClick(View view, int position, BusinessMessageContent content, Message message) {
		// Starts the detail screen with the article id from the message content and the current
		// user id from Config.
		Intent intent = new Intent(view.getContext(), BusinessDetailActivity.class);
		intent.putExtra("articleId", content.getArticleId());
		intent.putExtra("userId", Config.getUserId());
		view.getContext().startActivity(intent);
	}

	/**
	 * A long press does nothing.
	 */
	@Override
	public void onItemLongClick(View view, int position, BusinessMessageContent content, Message message) {

	}
}
