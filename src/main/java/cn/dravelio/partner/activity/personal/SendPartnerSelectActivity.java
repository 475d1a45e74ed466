/*
 * Shows the user's address book as a checkable list grouped by first letter, and sends a contact
 * card built from the head, name and targetId extras as a private message to each ticked friend.
 * onCreate loads and sorts the address book and copies it into friendList. findView then binds
 * ContactAdapter to that list and attaches a side index bar with a floating letter overlay. Ticked
 * rows are kept in the static positionList as indexes into friendList: the adapter's row clicks
 * add or remove them, and the send button reads them. The overlay window added in findView is
 * removed again in onDestroy.
 */
package cn.dravelio.partner.activity.personal;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.database.AddressBookDAO;
import cn.dravelio.partner.model.friend.Friend;
import cn.dravelio.partner.provider.PartnerMessageContent;
import cn.dravelio.partner.ui.SideBar;
import cn.dravelio.partner.utils.ChineseSort;
import cn.dravelio.partner.utils.Config;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 发送名片信息
 */
public class SendPartnerSelectActivity extends BaseActivity {
	private ListView lvContact;
	private SideBar indexBar;
	private WindowManager mWindowManager;
	private TextView mDialogText;
	private RelativeLayout titleRL;
	private RelativeLayout backRL;
	private RelativeLayout sendRL;
	/**
	 * Address book rows for the current user, sorted before they are copied into friendList.
	 */
	ArrayList<Friend> addressBookList;

	private String head;
	private String targetId;
	private String name;
	/**
	 * Backing list of ContactAdapter; every index stored in positionList points into this list.
	 */
	ArrayList<Friend> friendList = new ArrayList<Friend>();
	ContactAdapter mAdapter;
	/**
	 * Static, so it outlives one screen; findView clears it each time the screen is built so
	 * earlier ticks do not carry over.
	 */
	public static ArrayList<Integer> positionList = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setTitleBar(this, R.id.friendList_title, false, true, R.drawable.back_bg,
				"通讯录", false, "", false, R.drawable.search_bg, true, "发送");
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		AddressBookDAO abd = new AddressBookDAO(this);
		addressBookList = abd.getAddressBook(Config.getUserId());
		ChineseSort.sort(addressBookList);// 按照字母排序
		// Must run before findView, because the adapter is built around friendList and shows what
		// it holds at that point.
		getMessage();
		Bundle bd = getIntent().getExtras();
		head = bd.getString("head");
		name = bd.getString("name");
		targetId=bd.getString("targetId");
		findView();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_rl) {
			finish();
		}
		if (v.getId() == R.id.title_right_rl) {
			// Sends one message per ticked row. Every callback, on success and on error alike,
			// passes the same length, replied array and failed list to CommonMethod.onSendReply.
			// The one-slot array lets the anonymous callbacks share a mutable counter, which a
			// captured local int cannot be, since captured locals must be final.
			if (positionList.size() > 0) {
				final int length = positionList.size();
				final int[] replied = new int[1];
				final ArrayList<String> failed = new ArrayList<String>();
				for (int i = 0; i < length; i++) {
					// Kept as a final local so the error callback can still name the right friend
					// after the loop has moved on.
					final String friendName = friendList.get(positionList.get(i)).getName();
					PartnerMessageContent content=new PartnerMessageContent(head,name, targetId);
					RongIM.getInstance()
					.getRongIMClient()
					.sendMessage(Conversation.ConversationType.PRIVATE,friendList.get(positionList.get(i)).getUserId().toString(),
							content, "", "",
							new RongIMClient.SendMessageCallback() {

								@Override
								public void onError(Integer messageId, RongIMClient.ErrorCode e) {
									failed.add(friendName);
									CommonMethod.onSendReply(SendPartnerSelectActivity.this, length, replied, failed);
								}

								@Override
								public void onSuccess(Integer integer) {
									CommonMethod.onSendReply(SendPartnerSelectActivity.this, length, replied, failed);
								}
							});
					
					
				}
			} else {
				// Reached when nothing is ticked; no message is sent.
				Toast.makeText(v.getContext(), "请选择您要发送的好友", 1000).show();

			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addView in findView; a view left in the WindowManager after the activity is
		// gone leaks its window.
		mWindowManager.removeView(mDialogText);
	}

	public void getMessage() {
		// friendList starts empty, so add(i, ...) appends and keeps the sorted order.
		for (int i = 0; i < addressBookList.size(); i++) {
			friendList.add(i, addressBookList.get(i));

			Log.i("名字", friendList.get(i).getName() + "");
		}
	}

	private void findView() {
		titleRL = (RelativeLayout) findViewById(R.id.friendList_title);
		backRL = (RelativeLayout) titleRL
				.findViewById(R.id.title_left_rl);
		sendRL= (RelativeLayout) titleRL
				.findViewById(R.id.title_right_rl);
		sendRL.setOnClickListener(this);
		backRL.setOnClickListener(this);
		lvContact = (ListView) findViewById(R.id.lvContact);
		mAdapter = new ContactAdapter(this, friendList);
		lvContact.setAdapter(mAdapter);
		positionList.clear();
		indexBar = (SideBar)findViewById(R.id.sideBar);
		indexBar.setListView(lvContact);

		// The letter overlay is added straight to the WindowManager as a translucent,
		// non-focusable, non-touchable window, so it floats over the list without taking input. It
		// starts invisible and is handed to the SideBar to show.
		mDialogText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);

	}

	/**
	 * Adapter over friendList. Each row shows a header letter, avatar, nickname and a checkbox
	 * whose state is kept in the outer positionList rather than in the row view.
	 */
	static class ContactAdapter extends BaseAdapter implements SectionIndexer {

		private Context mContext;

		private ArrayList<Friend> friendList;
		ViewHolder viewHolder = null;

		public ContactAdapter(Context mContext, ArrayList<Friend> friendList) {
			this.mContext = mContext;
			this.friendList = friendList;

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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Friend friend = friendList.get(position);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.select_friend_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvCatalog = (TextView) view
					.findViewById(R.id.contactitem_catalog);
			viewHolder.ivAvatar = (AsyncImageView) view
					.findViewById(R.id.head);
			viewHolder.tvNick = (TextView) view
					.findViewById(R.id.contactitem_nick);
			viewHolder.contactitem_layout = (RelativeLayout) view
					.findViewById(R.id.contactitem_layout);
			viewHolder.select_checkBox = (CheckBox) view
					.findViewById(R.id.select_checkBox);
			// Rows are rebuilt as they scroll back into view, so the tick is restored from
			// positionList.
			viewHolder.select_checkBox.setChecked(positionList.contains(position));
			view.setTag(viewHolder);
			// The header letter is the first character of the name after converterToFirstSpell,
			// upper-cased; "李四" gives "L".
			String catalog = converterToFirstSpell(friend.getName())
					.substring(0, 1).toUpperCase();
			// The header shows on the first row and wherever the letter differs from the previous
			// row's. For "李四" followed by "刘洋", both give L, so the second row hides its header.
			if (position == 0) {
				viewHolder.tvCatalog.setVisibility(View.VISIBLE);
				viewHolder.tvCatalog.setText(catalog);
			} else {
				String lastCatalog = converterToFirstSpell(
						friendList.get(position - 1).getName()).substring(0, 1).toUpperCase();
				if (catalog.equals(lastCatalog)) {
					viewHolder.tvCatalog.setVisibility(View.GONE);
				} else {
					viewHolder.tvCatalog.setVisibility(View.VISIBLE);
					viewHolder.tvCatalog.setText(catalog);
				}
			}
			// The avatar URL is Config.preUrl followed by the friend's pic_url.
			Netroid.displayCircleImage(Config.preUrl + friend.getPic_url(),
					viewHolder.ivAvatar);
			viewHolder.tvNick.setText(friend.getName().toString());
			viewHolder.contactitem_layout
					.setOnClickListener(new View.OnClickListener() {
						CheckBox checkBox;

						@Override
						public void onClick(View v) {
							// Toggles both the row's checkbox, looked up under the clicked layout,
							// and the stored index, so the two stay in step.
							if (v.getId() == R.id.contactitem_layout) {
								checkBox = (CheckBox) v
										.findViewById(R.id.select_checkBox);
								if (checkBox.isChecked()) {
									checkBox.setChecked(false);
									// Integer.valueOf makes this remove the value itself;
									// remove(int) would instead drop whatever sits at slot
									// position of the list.
									positionList.remove(Integer.valueOf(position));

								} else {
									checkBox.setChecked(true);
									positionList.add(position);
								}
							}
						}
					});
			return view;
		}

		static class ViewHolder {
			TextView tvCatalog;// 目录
			AsyncImageView ivAvatar;// 头像
			TextView tvNick;// 昵称
			RelativeLayout contactitem_layout;
			CheckBox select_checkBox;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		/**
		 * Scans rows in order and returns the first whose header letter's char value equals i, so
		 * the caller passes a character such as 'L'. Returns -1 when no name maps to that letter.
		 */
		@Override
		public int getPositionForSection(int i) {

			for (int j = 0; j < friendList.size(); j++) {
				String l = converterToFirstSpell(
						friendList.get(j).getName().toString()).substring(0, 1)
						.toUpperCase();
				char firstChar = l.toUpperCase().charAt(0);
				if (firstChar == i) {
					return j;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int i) {
			return 0;
		}
	}

	/**
	 * Characters above 128 that have a pinyin reading become the first letter of their first pinyin reading, in upper case
	 * with no tone. Other characters are copied unchanged. For example, "李a" gives "La".
	 */
	public static String converterToFirstSpell(String chines) {
		String pinyinName = "";
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			if (nameChar[i] > 128) {
				try {
					String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], defaultFormat);
					pinyinName += pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : nameChar[i];

				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}

		}
		return pinyinName;
	}
}
