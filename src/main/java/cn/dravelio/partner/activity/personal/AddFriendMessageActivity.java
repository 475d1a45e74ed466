/*
 * Lists the friend request records stored locally for the current user, and lets the user open a
 * record's partner details or clear all records. init() finds the title bar and the list, disables
 * pull-to-refresh, and binds AddFriendAdapter to the shared list field. initData() then fills that
 * list from FriendDAO and refreshes the adapter, so it must run after init(). Clearing goes
 * through a confirmation dialog that empties both the in-memory list and the user's DAO rows.
 */
package cn.dravelio.partner.activity.personal;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.adapter.AddFriendAdapter;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.database.FriendDAO;
import cn.dravelio.partner.library.PullToRefreshBase;
import cn.dravelio.partner.library.PullToRefreshListView;
import cn.dravelio.partner.model.friend.Friend;
import cn.dravelio.partner.utils.Config;

import java.util.ArrayList;

public class AddFriendMessageActivity extends BaseActivity {
	private RelativeLayout titleRL, backRL, clearRL;
	private PullToRefreshListView addFriendList;
	private AddFriendAdapter mAdapter;
	private ArrayList<Friend> list = new ArrayList<Friend>();
	private AlertDialog dialog = null;
	FriendDAO fd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friend_message_page);
		setTitleBar(this, R.id.addFriendMessage_title, false, true,
				R.drawable.back_bg, "好友添加信息", false, "", false,
				R.drawable.search_bg, true, "清空");
		init();
		initData();

	};

	private void initData() {
		fd = new FriendDAO(AddFriendMessageActivity.this);
		ArrayList<Friend> friendList = fd.selectFriend(Config.getUserId());
		// Walks the DAO result from last to first and copies each field into a new Friend, so the
		// adapter's list holds new objects in the reverse of the DAO's order; an empty result
		// leaves the list empty.
		for (int i = friendList.size() - 1; i >= 0; i--) {
			Friend friend = new Friend();
			friend.setUserId(friendList.get(i).getUserId());
			friend.setName(friendList.get(i).getName());
			friend.setOperation(friendList.get(i).getOperation());
			friend.setPic_url(friendList.get(i).getPic_url());
			friend.setMessage(friendList.get(i).getMessage());
			friend.setState(friendList.get(i).getState());
			friend.setTime(friendList.get(i).getTime());
			Log.i("时间", friendList.get(i).getTime() + "");
			list.add(friend);
		}
		mAdapter.notifyDataSetChanged();
		// The empty view is inflated without a parent and handed to the pull-to-refresh list,
		// which shows it whenever the adapter has no rows, including after clearing.
		RelativeLayout without_msg_view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.without_msg_view, null);
		addFriendList.setEmptyView(without_msg_view);
	}

	private void init() {

		titleRL = (RelativeLayout) findViewById(R.id.addFriendMessage_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		backRL.setOnClickListener(this);
		clearRL = (RelativeLayout) titleRL.findViewById(R.id.title_right_rl);
		clearRL.setOnClickListener(this);

		addFriendList = (PullToRefreshListView) findViewById(R.id.addFriendList);

		// With pull gestures off, the list is loaded once in initData and changes only through
		// clearing.
		addFriendList.setMode(PullToRefreshBase.Mode.DISABLED);
		ListView actualList = addFriendList.getRefreshableView();
		mAdapter = new AddFriendAdapter(this, list);
		actualList.setAdapter(mAdapter);

		addFriendList
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// The click position is one past the list index, so position 1 opens the
						// details for list element 0; the current user id and the clicked record's
						// user id are passed as extras.
						CommonMethod.startToActivity3(AddFriendMessageActivity.this,
								PartnerDetailsActivity.class, "userId",
								Config.getUserId(), "partnerId",
								list.get(position - 1).getUserId());
					}
				});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_rl) {
			finish();
		}
		if (v.getId() == R.id.title_right_rl) {
			// When checkById returns false, nothing is stored for the user, so only a toast is
			// shown and no dialog is built.
			if (!fd.checkById(Config.getUserId())) {
				Toast.makeText(v.getContext(), "数据已经为空", 1000).show();
			} else {
				dialog = new AlertDialog.Builder(v.getContext()).create();
				showTipsClearWindow(dialog);
			}
		}
	}

	public void showTipsClearWindow(final AlertDialog dialog) {
		// show() comes before setContentView so the custom layout replaces the content the dialog
		// installs when it is shown; the buttons are then looked up in that layout.
		dialog.show();
		dialog.getWindow().setContentView(R.layout.show_clear_tips_window);
		dialog.getWindow().findViewById(R.id.cancel)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.getWindow().findViewById(R.id.trust)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The in-memory list is cleared and the adapter notified before the stored
						// rows are deleted, so the screen empties right away.
						dialog.dismiss();
						list.clear();
						mAdapter.notifyDataSetChanged();
						fd.deleteById(Config.getUserId());
					}
				});
	}
}
