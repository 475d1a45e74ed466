/*
 * Binds a list of posts held as Sharon objects to list rows, each showing title, text, publish
 * time, picture and like, collect and reply counts with icons. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag, and gives each icon a fresh click listener holding
 * that row's position. Tapping like or collect on a post not yet marked sets the icon and flag at
 * once, then posts userId and salonId to the server. On success the count goes up by one and
 * notifyDataSetChanged rebinds the rows; on failure only the flag is reset.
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

public class SharonAdapter extends BaseAdapter {
	private Context context;
	private int resource;
	/**
	 * Stored by reference, not copied, so the caller's list is the one read by getCount, every
	 * bind and every click, and the one the callbacks write flags and counts into.
	 */
	private ArrayList<Sharon> sharon_list;
	private String userId;
	/**
	 * Holds the holder of the row bound last; getView reassigns it on every call, so its value
	 * only means something within one getView.
	 */
	private ViewHolder viewHolder;

	public SharonAdapter(Context context, ArrayList<Sharon> sharon_list,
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
	 * Caches a row's child views so findViewById runs once per inflated row instead of on every
	 * rebind.
	 */
	public static class ViewHolder {
		public ImageView collectIV;
		public TextView collectSum;
		public TextView detail;
		public ImageView picURL;
		public ImageView priseIV;
		public TextView priseSum;
		public TextView publishTime;
		public ImageView replyIV;
		public TextView replySum;
		public TextView title;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Sharon sharon = sharon_list.get(position);
		// A null convertView means no recycled row is available, so one is inflated and its holder
		// is built and stored as the tag; otherwise the holder saved in the tag is reused.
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
		// publishTime must be a decimal string of epoch milliseconds; a non-numeric value makes
		// parseLong throw, and the pattern keeps only month, day and hour.
		Long publish = Long.parseLong(sharon.getPublishTime());
		String publishTimeString = sdf.format(new Date(publish));
		viewHolder.publishTime.setText(publishTimeString);
		viewHolder.title.setText(sharon.getTitle());
		viewHolder.detail.setText(sharon.getDetial());
		Netroid.displayImage(Config.preUrl + sharon.getPicUrl(),
				viewHolder.picURL);
		// The counts are Strings, so setText shows them as they are rather than looking them up as
		// resource ids.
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
		// Listeners are replaced on every bind so a recycled row's icons act on its current
		// position, not the one it was first built for.
		viewHolder.priseIV.setOnClickListener(new myOnClickListener(position));
		viewHolder.collectIV.setOnClickListener(new myOnClickListener(position));
		viewHolder.replyIV.setOnClickListener(new myOnClickListener(position));
		return convertView;
	}

	/**
	 * Holds one row position and looks the post up by that index each time, both on click and
	 * inside the network callbacks.
	 */
	public class myOnClickListener implements View.OnClickListener {
		private int position;

		public myOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Only a post whose agree flag is exactly "0" sends a request; once it is set to "1" a
			// second tap does nothing.
			if (v.getId() == R.id.sharon_prise) {
				ImageView prise = (ImageView) v;
				if (((Sharon) sharon_list.get(position)).getIsAgree().equals(
						"0")) {
					// The icon and the like flag change before the request returns, but the count
					// changes only in onSuccess. After a failure the flag is reset, so the next
					// rebind shows the unliked icon again.
					prise.setImageResource(R.drawable.agree_down);
					((Sharon) sharon_list.get(position)).setIsAgree("1");
					// The POST body carries the current user and the post id under the names
					// userId and salonId.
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
									// Example: an agreeSum of "5" becomes "6", and the new count
									// appears only once this call rebinds the rows; a count that
									// is not an integer string makes parseInt throw.
									notifyDataSetChanged();
								}
							});
				}

			}
			// Collect follows the same sequence as like: icon and flag set before sending, count
			// incremented on success, and the flag reset to "0" on failure with no rebind.
			if (v.getId() == R.id.sharon_collect) {
				ImageView collect = (ImageView) v;
				if (((Sharon) sharon_list.get(position)).getIsCollect().equals(
						"0")) {
					collect.setImageResource(R.drawable.collect_down);
					((Sharon) sharon_list.get(position)).setIsCollect("1");
					RequestParams params = new RequestParams();
					params.addBodyParameter("userId", userId);
					params.addBodyParameter("salonId",
							((Sharon) sharon_list.get(position)).getId());
					HttpUtils http = new HttpUtils();

					http.send(HttpRequest.HttpMethod.POST, Config.SHARONCOLLECT, params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									((Sharon) sharon_list.get(position))
											.setIsCollect("0");
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									((Sharon) sharon_list.get(position))
											.setIsCollect("1");
									((Sharon) sharon_list.get(position))
											.setCollectSum((Integer
													.parseInt(((Sharon) sharon_list
															.get(position))
															.getCollectSum()) + 1)
													+ "");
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
