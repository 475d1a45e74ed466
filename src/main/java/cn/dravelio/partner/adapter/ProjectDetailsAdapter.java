/*
 * Binds Reply comments to rows, reusing a recycled row when one is passed in and otherwise
 * inflating one and tagging it with a new holder. Each row shows the author's avatar, name, an
 * optional reply target, the content and the date. Tapping a row hands the reply to the
 * CommentInterface given to the constructor, but only for replies written by someone other than
 * the signed-in user.
 */
package cn.dravelio.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.Interface.CommentInterface;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.model.reply.Reply;
import cn.dravelio.partner.utils.Config;

import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;

public class ProjectDetailsAdapter extends BaseAdapter {

	Context context;
	ArrayList<Reply> replyList;
	ViewHolder viewHolder = null;
	CommentInterface comment;

	public ProjectDetailsAdapter(Context context, ArrayList<Reply> replyList,
			CommentInterface comment) {
		this.context = context;
		this.replyList = replyList;
		this.comment = comment;
	}

	@Override
	public int getCount() {
		return replyList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Reply reply = (Reply) replyList.get(position);
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The holder is created only along with a new row; a recycled row brings its holder back
		// through the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.comments_model, null,
					false);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Views are looked up again on every call, which keeps the holder consistent with the row
		// in both cases.
		viewHolder.picURL = (AsyncImageView) convertView.findViewById(R.id.picURL);
		viewHolder.name = (TextView) convertView.findViewById(R.id.name);
		viewHolder.huifu = (TextView) convertView.findViewById(R.id.comments_huifu);
		viewHolder.target_name = (TextView) convertView.findViewById(R.id.comments_target_name);
		viewHolder.commtents_content = (TextView) convertView
				.findViewById(R.id.commtents_content);
		viewHolder.date = (TextView) convertView.findViewById(R.id.date);
		viewHolder.reply_rl = (RelativeLayout) convertView.findViewById(R.id.reply_rl);

		// An empty URL falls back to the bundled head image. Only the last dot of the file name
		// gets the suffix: "u/a.jpg" becomes "u/a_m.jpg".
		if (reply.getPic_url().toString().equals("")) {
			viewHolder.picURL.setImageResource(R.drawable.empty_head);
		} else {
			// 使用中等尺寸头像（文件名加 "_m"）
			Netroid.displayCircleImage(
					Config.preUrl
							+ mediumUrl(reply.getPic_url().toString()), viewHolder.picURL);
		}

		viewHolder.name.setText(reply.getUserName().toString());
		// A missing target, or the literal text "null", shows no reply marker and a colon;
		// otherwise the row reads as a reply to that name.
		if (reply.getTargetUserName() != null) {
			if (reply.getTargetUserName().equals("null"))
			{
				viewHolder.huifu.setText("");
				viewHolder.target_name.setText(":");	
			}else{
				viewHolder.huifu.setText("回复");	
				viewHolder.target_name.setText(reply.getTargetUserName());	
			}
			
		} else {
			viewHolder.huifu.setText("");
			viewHolder.target_name.setText(":");
		}
		viewHolder.commtents_content.setText(reply.getContent().toString());
		viewHolder.date.setText(reply.getPublicTime().toString());
		viewHolder.reply_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// No comment box opens when either user id is unknown or when the reply is the
					// user's own.
					if ((Config.userId!=null)&&(reply.getUserId()!=null)&&(reply.getUserId().equals(Config.userId.toString()) == false)) {
						comment.showComment(reply);
					}
				} catch (Exception e) {
					throw e;
				}
			}
		});
		return convertView;
	}

	/**
	 * Inserts "_m" before the file extension; a dot that sits in a folder name, or no dot at all,
	 * leaves the path unchanged, so "v1.2/photo" stays as it is.
	 */
	private static String mediumUrl(String path) {
		int dot = path.lastIndexOf('.');
		if (dot <= path.lastIndexOf('/')) {
			return path;
		}
		return path.substring(0, dot) + "_m" + path.substring(dot);
	}

	class ViewHolder {
		public AsyncImageView picURL;
		public TextView name, huifu, commtents_content, date, target_name;
		public RelativeLayout reply_rl;
	}

}
