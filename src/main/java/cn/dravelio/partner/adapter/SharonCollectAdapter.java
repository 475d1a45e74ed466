/*
 * Binds the Sharon posts the user has collected, using the same row layout, holder and time
 * formatting as the general list adapter. Tapping like on a post not yet liked marks it at once,
 * posts userId and salonId, and adds one to its count on success. Tapping collect on a collected
 * post works the other way round: it shows the uncollected icon, clears the flag and asks the
 * server to uncollect the post. On success the post is removed from the list; on failure the flag
 * is restored, the rows are rebound and a network-unavailable toast is shown.
 */
package cn.dravelio.partner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.model.sharon.Sharon;
import cn.dravelio.partner.utils.Config;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SharonCollectAdapter extends BaseAdapter {
	/**
	 * Used only to show the toast when an uncollect request fails.
	 */
	private Context context;
	private int resource;
	/**
	 * Shared with the caller by reference, so a successful uncollect also removes the post from
	 * the caller's list.
	 */
	private ArrayList<Sharon> sharon_list;
	private String userId;
	/**
	 * Reassigned on every getView, so it only refers to the row being bound at that moment.
	 */
	private ViewHolder viewHolder;

	public SharonCollectAdapter(Context context, ArrayList<Sharon> sharon_list,
			int resource, String userId) {
		this.context = context;
		this.sharon_list = sharon_list;
		this.resource = resource;
		this.userId = userId;
	}

	@Override
	public int getCount() {
		return sharon_list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches a row's child views so that a recycled row skips findViewById.
	 */
	static class ViewHolder {
		public TextView title; // 标题
		public TextView publishTime; // 发布时间
		public TextView collectSum;// 收藏条数
		public TextView priseSum;// 点赞条数
		public TextView replySum;// 评论条数
		public TextView detail;// 沙龙文章内容
		public ImageView collectIV;// 收藏ICON
		public ImageView priseIV;// 点赞ICON
		public ImageView replyIV;// 评论ICON
		public ImageView picURL;// 沙龙首页图片
	}

	@SuppressLint({ "ViewHolder", "SimpleDateFormat" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Sharon sharon = sharon_list.get(position);
		// With no recycled row, one is inflated and its holder is stored as the tag; otherwise the
		// tagged holder is reused.
		if (convertView == null) {
			convertView = ((LayoutInflater) parent.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.sharon_list_model, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.publishTime = (TextView) convertView
					.findViewById(R.id.time);
			viewHolder.detail = (TextView) convertView
					.findViewById(R.id.scontent);
			viewHolder.picURL = (ImageView) convertView
					.findViewById(R.id.picURL);
			viewHolder.priseIV = (ImageView) convertView
					.findViewById(R.id.sharon_prise);
			viewHolder.priseSum = (TextView) convertView
					.findViewById(R.id.sharon_prise_count);
			viewHolder.collectIV = (ImageView) convertView
					.findViewById(R.id.sharon_collect);
			viewHolder.collectSum = (TextView) convertView
					.findViewById(R.id.sharon_collect_count);
			viewHolder.replyIV = (ImageView) convertView
					.findViewById(R.id.sharon_comments);
			viewHolder.replySum = (TextView) convertView
					.findViewById(R.id.sharon_comments_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH时");
		// publishTime must parse as epoch milliseconds, or parseLong throws.
		Long publish = Long.parseLong(sharon.getPublishTime());
		String publishTimeString = sdf.format(new Date(publish));
		viewHolder.publishTime.setText(publishTimeString);
		viewHolder.title.setText(sharon.getTitle());
		viewHolder.detail.setText(sharon.getDetial());
		Netroid.displayImage(Config.preUrl + sharon.getPicUrl(),
				viewHolder.picURL);
		// Counts are Strings, so they are shown as they are rather than used as resource ids.
		viewHolder.priseSum.setText(sharon.getAgreeSum());
		viewHolder.collectSum.setText(sharon.getCollectSum());
		viewHolder.replySum.setText(sharon.getReplySum());

		// 是否点赞过
		if (sharon.getIsAgree().equals("1")) {
			viewHolder.priseIV.setImageResource(R.drawable.agree_down);
		} else {
			viewHolder.priseIV.setImageResource(R.drawable.sharon_prise);
		}
		// 是否收藏过
		if (sharon.getIsCollect().equals("1")) {
			viewHolder.collectIV.setImageResource(R.drawable.collect_down);
		} else {
			viewHolder.collectIV.setImageResource(R.drawable.sharon_collect);
		}
		// Listeners are rebuilt per bind so a recycled row acts on its current position.
		viewHolder.priseIV.setOnClickListener(new myOnClickListener(position));
		viewHolder.collectIV.setOnClickListener(new myOnClickListener(position));
		viewHolder.replyIV.setOnClickListener(new myOnClickListener(position));
		return convertView;
	}

	/**
	 * Holds a row position; the post is read by that index on click and inside the like callbacks.
	 */
	class myOnClickListener implements View.OnClickListener {
		private int position;

		public myOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 判断是否点赞
			if (v.getId() == R.id.sharon_prise) {
				ImageView prise = (ImageView) v;
				if (((Sharon) sharon_list.get(position)).getIsAgree().equals(
						"0")) {
					// The icon and the like flag flip before the response; a failure resets the flag,
					// so the next rebind shows the unliked icon again.
					prise.setImageResource(R.drawable.agree_down);
					((Sharon) sharon_list.get(position)).setIsAgree("1");
					// The request body names the user and the post as userId and salonId.
					RequestParams params = new RequestParams();
					params.addBodyParameter("userId", userId);
					params.addBodyParameter("salonId",
							((Sharon) sharon_list.get(position)).getId());
					HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.POST, Config.SHARONAGREE, params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									((Sharon) sharon_list.get(position))
											.setIsAgree("0");
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									((Sharon) sharon_list.get(position))
											.setIsAgree("1");
									((Sharon) sharon_list.get(position))
											.setAgreeSum((Integer.parseInt(((Sharon) sharon_list
													.get(position))
													.getAgreeSum()) + 1)
													+ "");
									// Example: an agreeSum of "3" becomes "4" and shows after the
									// rebind; a count that is not an integer string makes parseInt
									// throw.
									notifyDataSetChanged();
								}
							});
				}

			}
			// 判断是否收藏
			if (v.getId() == R.id.sharon_collect) {
				ImageView collect = (ImageView) v;
				// Only a post flagged "1" can be uncollected here; tapping an uncollected one does
				// nothing, so a post cannot be collected again from this list.
				if (((Sharon) sharon_list.get(position)).getIsCollect().equals(
						"1")) {
					collect.setImageResource(R.drawable.sharon_collect);
					// Keeping the object rather than the index lets both callbacks act on this
					// post even if earlier removals have shifted positions; remove(Object) then
					// drops the first element equal to it.
					final Sharon item = (Sharon) sharon_list.get(position);
					item.setIsCollect("0");
					RequestParams params = new RequestParams();
					params.addBodyParameter("userId", userId);
					params.addBodyParameter("salonId",
							((Sharon) sharon_list.get(position)).getId());
					HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.POST, Config.SHARONUNCOLLECT, params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									item.setIsCollect("1");
									// The rebind brings back the collected icon; without it the
									// row would keep the uncollected icon set at tap time.
									notifyDataSetChanged();
									Toast.makeText(context, "当前网络不可用",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									item.setIsCollect("0");
									// Removing the post lowers getCount by one, and the rebind
									// that follows makes its row disappear.
									sharon_list.remove(item);
									notifyDataSetChanged();
								}
							});
				}
			}
			if (v.getId() == R.id.sharon_comments) {

			}
		}

	}
}
