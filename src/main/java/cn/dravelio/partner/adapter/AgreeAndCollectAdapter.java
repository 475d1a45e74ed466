/*
 * Shows like and comment notifications, each row with an avatar, a name, a date and an operation
 * label. The operation string decides two things: whether the row shows a like icon or the comment
 * text, and which detail screen a tap opens. Project likes and comments open the project. Every
 * other operation opens the sender's partner profile.
 */
package cn.dravelio.partner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.PartnerDetailsActivity;
import cn.dravelio.partner.activity.project.ProjectDetailsActivity;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.model.agreeAndCollect.ACMessage;
import cn.dravelio.partner.utils.Config;

import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;

/**
 * @ClassName: AgreeAndCollectAdapter
 * @Description: 点赞与评论消息Adapter
 * 
 */
public class AgreeAndCollectAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ACMessage> acmList;
	ViewHolder viewHolder = null;

	public AgreeAndCollectAdapter(Context context, ArrayList<ACMessage> acmList) {
		this.context = context;
		this.acmList = acmList;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 获得位置所对应的数据对象
		final ACMessage acm = acmList.get(position);

		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 构造convertView,如果为空则构造
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.agree_and_collect_item,
					null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The child views are looked up on every call, so a recycled row's holder is always
		// refreshed.
		viewHolder.agree_collect_rl = (RelativeLayout) convertView
				.findViewById(R.id.agree_collect_rl);
		viewHolder.head_pic = (AsyncImageView) convertView
				.findViewById(R.id.head_pic);
		viewHolder.name = (TextView) convertView.findViewById(R.id.name);
		viewHolder.date = (TextView) convertView.findViewById(R.id.date);
		viewHolder.message = (TextView) convertView.findViewById(R.id.message);
		viewHolder.operation = (TextView) convertView
				.findViewById(R.id.operation);
		viewHolder.agree_icon = (ImageView) convertView
				.findViewById(R.id.agree_icon);

		Netroid.displayCircleImage(Config.preUrl + acm.getHeadUrl(),
				viewHolder.head_pic);
		viewHolder.name.setText(acm.getUserName());
		viewHolder.date.setText(acm.getDate());
		viewHolder.operation.setText(acm.getOperation());
		// Like operations show the heart icon and hide the message text. Comment operations do the
		// reverse and fill in the comment.
		if (acm.getOperation().equals("项目点赞")
				|| acm.getOperation().equals("合伙人点赞")) {
			viewHolder.agree_icon.setVisibility(View.VISIBLE);
			viewHolder.message.setVisibility(View.GONE);
		} else if (acm.getOperation().equals("项目评论")
				|| acm.getOperation().equals("合伙人评论")) {
			viewHolder.agree_icon.setVisibility(View.GONE);
			viewHolder.message.setVisibility(View.VISIBLE);
			viewHolder.message.setText(acm.getMessage());
		}

		// 条目点击监听
		viewHolder.agree_collect_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Anything other than "项目点赞" or "项目评论" goes to PartnerDetailsActivity. It is given
				// the current user as userId and the message's sender as partnerId.
				if (!acm.getOperation().equals("项目点赞")
						&& !acm.getOperation().equals("项目评论")) {
					CommonMethod.startToActivity3(v.getContext(),
							PartnerDetailsActivity.class, "userId",
							Config.getUserId(), "partnerId", acm.getUserId());
				} else {
					Intent intent = new Intent(v.getContext(),
							ProjectDetailsActivity.class);
					intent.putExtra("userId", Config.getUserId());
					// The project id is stored as a string but passed as a long, so it must be
					// numeric for Long.parseLong to succeed.
					intent.putExtra("projectId",
							Long.parseLong(acm.getProjectId()));
					intent.putExtra("targetId", Config.getUserId());
					v.getContext().startActivity(intent);
				}
			}
		});

		return convertView;
	}

	// 构造一个存放组件的类
	static class ViewHolder {
		public RelativeLayout agree_collect_rl;
		AsyncImageView head_pic;
		TextView name;
		TextView date;
		TextView operation;
		TextView message;
		ImageView agree_icon;
	}

	@Override
	public int getCount() {
		return acmList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
