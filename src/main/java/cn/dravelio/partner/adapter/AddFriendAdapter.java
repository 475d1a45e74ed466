/*
 * Shows incoming friend requests and lets the user accept them. getView binds each Friend to a
 * recycled row, and the row's button sends the accept request, updates the row in place and
 * records the new friend in two local DAOs. acceptedIds remembers the accepted users for the
 * adapter's lifetime. Rows rebound after scrolling therefore still show "已添加" even though the
 * Friend's state string is unchanged.
 */
package cn.dravelio.partner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.database.AddressBookDAO;
import cn.dravelio.partner.database.FriendDAO;
import cn.dravelio.partner.model.friend.Friend;
import cn.dravelio.partner.utils.Config;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.request.StringRequest;

import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * @ClassName: AddFriendAdapter
 * @Description: 加好友信息Adapter
 * 
 */
public class AddFriendAdapter extends BaseAdapter {

	Context context;
	ArrayList<Friend> friendList;
	ViewHolder viewHolder = null;
	/**
	 * Holds the user ids accepted through this adapter. add() returns false for an id already
	 * present, so repeated taps send only one request.
	 */
	private final HashSet<Object> acceptedIds = new HashSet<Object>();

	public AddFriendAdapter(Context context, ArrayList<Friend> friendList) {
		this.context = context;
		this.friendList = friendList;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 获得位置所对应的数据对象
		final Friend friend = friendList.get(position);

		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 构造convertView,如果为空则构造
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.add_friend_message_item,
					null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The child views are looked up again on every call, including for recycled rows, so the
		// holder always points at the current row's views.
		viewHolder.pic_url = (AsyncImageView) convertView
				.findViewById(R.id.pic_url);
		viewHolder.time = (TextView) convertView.findViewById(R.id.time);
		viewHolder.name = (TextView) convertView.findViewById(R.id.name);
		viewHolder.content = (TextView) convertView.findViewById(R.id.content);
		viewHolder.add = (RelativeLayout) convertView.findViewById(R.id.add);
		viewHolder.addText = (TextView) convertView
				.findViewById(R.id.textView1);
		// Both branches set the background, clickable state, text and colour, because a recycled
		// row would otherwise keep the look of the row it last showed.
		if (friend.getState().equals("已添加") || acceptedIds.contains(friend.getUserId())) {
			viewHolder.add
					.setBackgroundResource(R.drawable.operation_bg);
			viewHolder.add.setClickable(false);
			viewHolder.addText.setText("已添加");
			viewHolder.addText.setTextColor(Color.rgb(240, 116, 54));
		}else{
			viewHolder.addText.setText("同意");
			viewHolder.add
			.setBackgroundResource(R.drawable.pass_add_friend_bg);
			viewHolder.addText.setTextColor(Color.WHITE);
			viewHolder.add.setClickable(true);
		}
		Netroid.displayCircleImage(Config.preUrl + friend.getPic_url(),
				viewHolder.pic_url);
		Log.i("发送时间", friend.getTime().toString()+"");
		viewHolder.time.setText(friend.getTime());
		viewHolder.name.setText(friend.getName().toString());
		viewHolder.content.setText(friend.getMessage().toString());

		viewHolder.add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Accepting needs the state "同意" and an id new to acceptedIds. The request names
				// the requester as sourceUserId and the current user as targetUserId.
				if (friend.getState().equals("同意") && acceptedIds.add(friend.getUserId())) {
					sendFriendMessage(Config.SENDFRIENDMSG + "?sourceUserId="
							+ friend.getUserId() + "&targetUserId="
							+ Config.getUserId());
					Log.i("当前用户ID", Config.getUserId());
					v.setBackgroundResource(R.drawable.operation_bg);
					v.setClickable(false);
					TextView tv = (TextView) v
							.findViewById(R.id.textView1);
					tv.setText("已添加");
					tv.setTextColor(Color.rgb(240, 116, 54));
					
					// After the request is sent, the friend is written to the local address book,
					// and FriendDAO.alertMessage is called with the same user id.
					AddressBookDAO abd = new AddressBookDAO(context);
					abd.addFriend(Config.getUserId(), friend.getUserId(), friend.getPic_url(), friend.getName());
					FriendDAO fd = new FriendDAO(context);
					fd.alertMessage(friend.getUserId());
				}
			}
		});
		return convertView;
	}

	// 发送请求
	public void sendFriendMessage(String url) {
		// A response body of exactly "1" shows the success toast, and any other body shows
		// nothing. A network error shows its toString() text.
		StringRequest request = new StringRequest(url,
				new Listener<String>() {

					@Override
					public void onSuccess(String response) {
						if (response.toString().equals("1")) {
							Toast.makeText(context, "添加成功", 1000).show();
						}
					}

					@Override
					public void onError(NetroidError error) {
						Toast.makeText(context, error.toString(), 1000)
								.show();
					}
				});
		Netroid.sendFriendMessage(url, request);
	}

	// 构造一个存放组件的类
	static class ViewHolder {
		AsyncImageView pic_url;
		TextView time;
		TextView name;
		TextView content;
		RelativeLayout add;
		TextView addText;
	}

	@Override
	public int getCount() {
		return friendList.size();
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
