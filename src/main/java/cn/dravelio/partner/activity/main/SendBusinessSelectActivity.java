/*
 * Shows the user's address book as a checkable list grouped by initial letter and sends one
 * business message to each checked friend. onCreate loads and sorts contacts from the local
 * database, copies them into friendList and reads articleId and business from the extras. findView
 * then builds the adapter, clears the shared positionList and adds a floating letter overlay for
 * the side bar. The adapter records checked rows as positions in the static positionList, and the
 * send button reads those positions to pick recipients, passing each send reply to
 * CommonMethod.onSendReply.
 */
package cn.dravelio.partner.activity.main;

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
import cn.dravelio.partner.model.business.Business;
import cn.dravelio.partner.model.friend.Friend;
import cn.dravelio.partner.provider.BusinessMessageContent;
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

@SuppressWarnings("unchecked")
public class SendBusinessSelectActivity extends BaseActivity {

	private RelativeLayout titleRL ;
	private RelativeLayout backRL ;
	private RelativeLayout sendRL ;
	private SideBar indexBar;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	/**
	 * Built in findView over friendList, so list rows and selected positions index the same list.
	 */
	ContactAdapter mAdapter;
	ArrayList<Friend> addressBookList;
	/**
	 * Copy of the sorted address book; each entry in positionList indexes into this list.
	 */
	ArrayList<Friend> friendList = new ArrayList<Friend>();
	private ListView lvContact;
	private String articleId;
	private Business business;
	/**
	 * Static, so it outlives any one screen; findView clears it each time the screen is built so
	 * that earlier picks are not sent.
	 */
	public static ArrayList<Integer> positionList = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setTitleBar(this, R.id.friendList_title, false, true, R.drawable.back_bg, "通讯录", false, "", false, R.drawable.search_bg, true, "发送");
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		AddressBookDAO abd = new AddressBookDAO(SendBusinessSelectActivity.this);
		addressBookList = abd.getAddressBook(Config.getUserId());//获得通讯录数据
		// Sorting before the copy keeps rows in the order that the letter headers and
		// getPositionForSection expect.
		ChineseSort.sort(addressBookList);
		getMessage();
		// The caller must supply extras holding "articleId" and a serializable "business"; a
		// missing bundle fails here.
		Bundle bd = getIntent().getExtras();
		articleId = bd.getString("articleId");
		business = (Business)bd.getSerializable("business");
		findView();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.title_left_rl) {
			finish();
		}
		if(v.getId()==R.id.title_right_rl) {
			if (positionList.size() > 0){
				final int length = positionList.size();
				// One-element array so every callback of this press can update the same counter;
				// failed is shared in the same way.
				final int[] replied = new int[1];
				final ArrayList<String> failed = new ArrayList<String>();
				// Sends one message per checked friend. Every reply is counted; the screen shows one
				// result and closes once all sends have replied.
				for (int i = 0; i < length; i++){
					// Captured per recipient so that an error callback can report which friend
					// failed.
					final String friendName = friendList.get(positionList.get(i)).getName();
					// Each recipient gets a new content object built from the same article id,
					// picture, title and introduction.
					BusinessMessageContent content = new BusinessMessageContent(articleId, business.getArticlePic(), business.getTitle(), business.getIntroduction());
					// Sent as a private conversation, using the friend's user id as the target id,
					// with empty push text and push data.
					RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, friendList.get(positionList.get(i)).getUserId().toString(), content, "", "", new RongIMClient.SendMessageCallback() {
						@Override
						public void onError(Integer messageId, RongIMClient.ErrorCode e) {
							failed.add(friendName);
							CommonMethod.onSendReply(SendBusinessSelectActivity.this, length, replied, failed);
						}
						@Override
						public void onSuccess(Integer integer) {
							CommonMethod.onSendReply(SendBusinessSelectActivity.this, length, replied, failed);
						}
					});
				}
			}else{
				// Shown when nothing is checked; no message is sent.
				Toast.makeText(v.getContext(), "请选择您要发送的好友", 1000).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The overlay was added straight to the window manager in findView, so it must be removed
		// here or the window would leak.
		mWindowManager.removeView(mDialogText);
	}

	/**
	 * Appends every address book entry in order and logs its name; calling it again would add each
	 * friend twice.
	 */
	public void getMessage(){
		for(int i=0;i<addressBookList.size();i++){
			friendList.add(addressBookList.get(i));
			Log.i("名字",friendList.get(i).getName()+"");
		}
	}

	private void findView(){
		titleRL = (RelativeLayout) findViewById(R.id.friendList_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		sendRL = (RelativeLayout) titleRL.findViewById(R.id.title_right_rl);
		sendRL.setOnClickListener(this);
		backRL.setOnClickListener(this);
		lvContact =(ListView) findViewById(R.id.lvContact);
		mAdapter = new ContactAdapter(SendBusinessSelectActivity.this, friendList);
		lvContact.setAdapter(mAdapter);
		positionList.clear();

		indexBar = (SideBar) findViewById(R.id.sideBar);
		indexBar.setListView(lvContact);
		mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		// Not touchable and not focusable, so the overlay shows above the list while touches pass
		// through to it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);
	}

	/**
	 * Keeps characters up to 128 as they are. Each higher one is replaced by the first letter of
	 * its first pinyin reading, upper case without tone, so "张三" gives "ZS" and "Tom" stays "Tom".
	 * A higher character with no pinyin reading is kept as it is. If a lookup throws, that
	 * character is dropped.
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
					String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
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

	/**
	 * List adapter over the same friendList as the activity, reading and writing the static
	 * positionList; only getPositionForSection maps a letter to a row.
	 */
	static class ContactAdapter extends BaseAdapter implements SectionIndexer{

		private ArrayList<Friend> friendList;
		private Context mContext = null;
		/**
		 * Overwritten on every getView call, so it only holds the holder of the latest row.
		 */
		ViewHolder viewHolder = null;

		public ContactAdapter(Context mContext, ArrayList<Friend> friendList) {
			this.mContext = mContext;
			this.friendList = friendList;
		}

		static class ViewHolder {
			TextView tvCatalog;// 目录
			AsyncImageView ivAvatar;// 头像
			TextView tvNick;// 昵称
			RelativeLayout contactitem_layout;		
			CheckBox select_checkBox;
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
		public View getView(final int position, View convertView, ViewGroup parent) {	

			Friend friend = friendList.get(position);
			// convertView is ignored and a fresh row is inflated each time, which is why the check
			// state must be restored from positionList.
			View view = LayoutInflater.from(mContext).inflate(R.layout.select_friend_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvCatalog = (TextView) view.findViewById(R.id.contactitem_catalog);
			viewHolder.ivAvatar = (AsyncImageView) view.findViewById(R.id.head);
			viewHolder.tvNick = (TextView) view.findViewById(R.id.contactitem_nick);
			viewHolder.contactitem_layout = (RelativeLayout) view.findViewById(R.id.contactitem_layout);

			viewHolder.select_checkBox = (CheckBox) view.findViewById(R.id.select_checkBox);
			// 每次都是新的行，勾选状态从 positionList 恢复
			viewHolder.select_checkBox.setChecked(positionList.contains(position));
			view.setTag(viewHolder);	

			// 获取首字母
			String catalog = converterToFirstSpell(friend.getName()).substring(0, 1).toUpperCase();
			// The header shows only when a row's initial differs from the row above; for Anna,
			// Alex and Bob it shows A, stays hidden, then shows B.
			if (position == 0) {
				viewHolder.tvCatalog.setVisibility(View.VISIBLE);
				viewHolder.tvCatalog.setText(catalog);
			} else {
				String lastCatalog = converterToFirstSpell(friendList.get(position-1).getName()).substring(0, 1).toUpperCase();
				if (catalog.equals(lastCatalog)) {
					viewHolder.tvCatalog.setVisibility(View.GONE);
				} else {
					viewHolder.tvCatalog.setVisibility(View.VISIBLE);
					viewHolder.tvCatalog.setText(catalog);
				}
			}

			// Avatar address is the configured prefix followed by the friend's relative picture
			// path.
			String url = Config.preUrl + friend.getPic_url();
			Netroid.displayCircleImage(url, viewHolder.ivAvatar);
			viewHolder.tvNick.setText(friend.getName().toString());

			// The row position is captured here, so each click toggles the entry for this exact
			// row.
			viewHolder.contactitem_layout.setOnClickListener(new View.OnClickListener() {
				CheckBox checkBox;

				@Override
				public void onClick(View v) {
					if(v.getId()==R.id.contactitem_layout){
						// The check box and positionList change together, so a row created later
						// shows the same state.
						checkBox = (CheckBox) v.findViewById(R.id.select_checkBox);

						if (checkBox.isChecked()) {
							checkBox.setChecked(false);
							// Integer.valueOf makes this remove the matching value; remove(int)
							// would remove by index instead.
							positionList.remove(Integer.valueOf(position));
						} else {
							checkBox.setChecked(true);
							positionList.add(position);
						}}
				}
			});	

			return view;
		}

		@Override
		public int getPositionForSection(int section) {
			// Linear scan from the top; section is a letter's char code, so with rows Anna and
			// Bob, section 'B' (66) returns 1, and a letter with no rows returns -1.
			for (int i = 0; i < friendList.size(); i++) {
				String l =converterToFirstSpell(friendList.get(i).getName()).substring(0, 1).toUpperCase();
				char  firstChar = l.toUpperCase().charAt(0);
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
	}
}
