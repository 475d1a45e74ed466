/*
 * Shows the signed-in user's address book as a letter-grouped contact list with a side index bar.
 * The contacts are read from the local AddressBookDAO and sorted with ChineseSort. They are then
 * copied into friendList, which is the same list object the ContactAdapter displays, so refreshing
 * means refilling that list in place and calling notifyDataSetChanged. The side bar jumps to rows
 * through the adapter's getPositionForSection, and shows the touched letter in a floating TextView
 * that is added straight to the WindowManager. onCreate must fill the list and build the adapter
 * before onResume runs, because onResume calls mAdapter.
 */
package cn.dravelio.partner.activity.friendship;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.PartnerDetailsActivity;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.database.AddressBookDAO;
import cn.dravelio.partner.model.friend.Friend;
import cn.dravelio.partner.ui.SideBar;
import cn.dravelio.partner.utils.ChineseSort;
import cn.dravelio.partner.utils.Config;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class AddressActivity extends BaseActivity {
	private ListView lvContact;
	private SideBar indexBar;
	private WindowManager mWindowManager;
	private TextView mDialogText;

	/**
	 * Shared by reference with mAdapter; replacing this object instead of clearing and refilling
	 * it would leave the adapter showing the old rows.
	 */
	ArrayList<Friend> friendList = new ArrayList<Friend>();
	ArrayList<Friend> addressBookList;
	ContactAdapter mAdapter;
	private RelativeLayout titleRL;
	private RelativeLayout backRL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setTitleBar(this, R.id.friendList_title, false, true,
				R.drawable.back_bg, "通讯录", false, "", false,
				R.drawable.search_bg, false, "");

		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		AddressBookDAO abd = new AddressBookDAO(this);
		addressBookList = abd.getAddressBook(Config.getUserId());

		ChineseSort.sort(addressBookList);
		for (int i = 0; i < addressBookList.size(); i++) {
			Log.i("addressbooklist", addressBookList.get(i).getName());
		}
		// getMessage must run before findView so the adapter starts out with the sorted contacts.
		getMessage();
		findView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the list on every resume, so contacts changed on another screen appear on
		// return; clear first, or rows would be duplicated.
		friendList.clear();
		AddressBookDAO abd = new AddressBookDAO(this);
		addressBookList = abd.getAddressBook(Config.getUserId());
		ChineseSort.sort(addressBookList);
		for (int i = 0; i < addressBookList.size(); i++) {
			friendList.add(addressBookList.get(i));
			Log.i("名字", friendList.get(i).getName() + "");
		}
		// mAdapter is created in onCreate's findView, which always runs before the first onResume.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_rl) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The letter overlay was added to the WindowManager rather than to the layout, so it has
		// to be removed from the window here.
		mWindowManager.removeView(mDialogText);
	}

	/**
	 * Copies addressBookList into friendList, keeping the ChineseSort order the section headers
	 * depend on.
	 */
	public void getMessage() {
		for (int i = 0; i < addressBookList.size(); i++) {
			friendList.add(addressBookList.get(i));
			Log.i("名字", friendList.get(i).getName() + "");
		}
	}

	private void findView() {
		this.titleRL = (RelativeLayout) findViewById(R.id.friendList_title);
		this.backRL = ((RelativeLayout) this.titleRL
				.findViewById(R.id.title_left_rl));
		// The activity is the click listener; its onClick closes the screen when the title bar's
		// back area is tapped.
		this.backRL.setOnClickListener(this);
		lvContact = (ListView) findViewById(R.id.lvContact);
		mAdapter = new ContactAdapter(this, friendList);
		lvContact.setAdapter(mAdapter);

		indexBar = (SideBar) findViewById(R.id.sideBar);
		// The side bar scrolls lvContact using the adapter's SectionIndexer methods.
		indexBar.setListView(lvContact);
		mDialogText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		// NOT_FOCUSABLE and NOT_TOUCHABLE let touches and key input pass through the overlay to
		// the list beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);
	}

	/**
	 * Builds an index key by replacing each character above code 128 with the uppercase first
	 * letter of its first pinyin reading, and keeping other characters as they are. For example,
	 * "张Li" gives "ZLi". A null name gives "#".
	 */
	public static String converterToFirstSpell(String chines) {

		String pinyinName = "";

		try {

			if (chines != null) {
				char[] nameChar = chines.toCharArray();
				HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
				defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);// 将汉字转换成拼音的时候设置想要生成的拼音的大小写的格式
				defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);// 设置转换生成的拼音音调标记的输出类型
				for (int i = 0; i < nameChar.length; i++) {
					// Characters up to 128 include ASCII letters and digits, which are copied
					// unchanged.
					if (nameChar[i] > 128) {
						try {
							pinyinName += PinyinHelper.toHanyuPinyinStringArray(
									nameChar[i], defaultFormat)[0].charAt(0);
						} catch (BadHanyuPinyinOutputFormatCombination e) {
							e.printStackTrace();
						}
					} else {
						pinyinName += nameChar[i];
					}
				}
			} else {
				pinyinName = "#";
			}
		} catch (Exception e1) {
			pinyinName = "#";
		}
		return pinyinName;

	}

	/**
	 * Builds a row per friend and maps index letters to list positions for the side bar.
	 */
	static class ContactAdapter extends BaseAdapter implements SectionIndexer {

		private Context mContext;
		private ArrayList<Friend> friendList;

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

		/**
		 * The header letter is shown only where it differs from the row above. For example, Anna,
		 * Amy, Bob gives "A" over Anna, no header over Amy and "B" over Bob. Because the list is
		 * sorted, each letter forms one run.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Friend friend = friendList.get(position);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.contact_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvCatalog = (TextView) view
					.findViewById(R.id.contactitem_catalog);
			viewHolder.ivAvatar = (AsyncImageView) view
					.findViewById(R.id.head);
			viewHolder.tvNick = (TextView) view
					.findViewById(R.id.contactitem_nick);
			viewHolder.contactitem_layout = (RelativeLayout) view
					.findViewById(R.id.contactitem_layout);
			view.setTag(viewHolder);
			String catalog = converterToFirstSpell(friend.getName())
					.substring(0, 1).toUpperCase();

			// The first row has no predecessor, so it always shows its letter.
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
			// "_m" goes before the file name's last dot, e.g. "u/1.png" becomes "u/1_m.png".
			Netroid.displayCircleImage(Config.preUrl + friend.getPic_url().replaceFirst("\\.(\\w+)$", "_m.$1"),
					viewHolder.ivAvatar);
			viewHolder.tvNick.setText(friend.getName().toString());
			// 点击item到好友的个人信息页面
			viewHolder.contactitem_layout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Friends with id "8888" open a private chat directly; every other
							// friend opens the details screen with the viewer's id and the
							// friend's id.
							if (v.getId() == R.id.contactitem_layout) {
								if (friend.getUserId().equals("8888")) {
									RongIM.getInstance().startPrivateChat(
											v.getContext(), "8888", "合伙人小助手");
								} else {
									Intent intent = new Intent(v.getContext(),
											PartnerDetailsActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("userId",
											Config.getUserId());
									Log.i("source用户ID", Config.getUserId() + "");
									bundle.putString("partnerId", friend.getUserId());
									Log.i("target用户ID", friend.getUserId() + "");
									intent.putExtras(bundle);
									v.getContext().startActivity(intent);
								}
							}
						}
					});

			return view;
		}

		@Override
		public int getPositionForSection(int section) {
			for (int i = 0; i < friendList.size(); i++) {
				String l = converterToFirstSpell(friendList.get(i).getName())
						.substring(0, 1).toUpperCase();
				char firstChar = l.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		static class ViewHolder {
			TextView tvCatalog;// 首字母分类
			AsyncImageView ivAvatar;// 头像
			TextView tvNick;// 昵称
			RelativeLayout contactitem_layout;// item布局
		}
	}
}
