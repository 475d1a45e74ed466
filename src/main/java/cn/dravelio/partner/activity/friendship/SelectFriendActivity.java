/*
 * Lets the user pick contacts from the local address book and sends each picked contact a project
 * card over the RongIM client. The project fields come from the intent extras. The contacts are
 * sorted and copied into friendList, which the adapter shows with letter headers and a side index
 * bar. Row clicks record the picked adapter positions in the static positionList. The send button
 * then maps each of those positions back into friendList to get the user ids for sending.
 */
package cn.dravelio.partner.activity.friendship;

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
import cn.dravelio.partner.provider.ProjectMessageContent;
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
 * 分享项目时界面
 */

public class SelectFriendActivity extends BaseActivity {


    private ListView lvContact;
    private TextView mDialogText;
    private WindowManager mWindowManager;
    ContactAdapter mAdapter;
    private SideBar indexBar;
    private RelativeLayout titleRL,backRL,sendRL;
    /**
     * 已选中好友在列表中的下标
     */
    public static ArrayList<Integer> positionList = new ArrayList<Integer>();
    /**
     * The same list object is handed to ContactAdapter, so an adapter position is also an index
     * here.
     */
    ArrayList<Friend> friendList = new ArrayList<Friend>();
    ArrayList<Friend> addressBookList;
    private String imgUrl;
    private String title;
    private String introduction;
    private String projectId;
    private String targetId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        setTitleBar(this, R.id.friendList_title, false, true, R.drawable.back_bg, "通讯录", false,"", false, R.drawable.search_bg, true, "发送");

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        AddressBookDAO abd = new AddressBookDAO(this);
        // The list is loaded and sorted before getMessage copies it, so friendList and the adapter
        // see contacts in sorted order and the letter headers group correctly.
        addressBookList = abd.getAddressBook(Config.getUserId());
        ChineseSort.sort(addressBookList);
        getMessage();
        Bundle bd = this.getIntent().getExtras();
        // The extras bundle is read without a null check, so callers must supply it; the image
        // path is made absolute with Config.preUrl.
        imgUrl = Config.preUrl + bd.getString("imgUrl");
        title = bd.getString("title");
        introduction = bd.getString("introduction");
        projectId = bd.getString("projectId");
        targetId = bd.getString("targetId");
        findView();

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.title_left_rl){
            finish();
        }
        if(v.getId() == R.id.title_right_rl){
            if (positionList.size() > 0){
                // The count is fixed before any send, so each callback compares replies against
                // the number actually sent.
                final int total = positionList.size();
                // A one-element array, because the anonymous callbacks cannot assign to a captured
                // local but can change its contents.
                final int[] replied = new int[1];
                final ArrayList<String> failed = new ArrayList<String>();
                for(int i = 0,len = positionList.size(); i < len;i++){
                    // Captured as final so the error callback can report which contact failed.
                    final String friendName = friendList.get(positionList.get(i)).getName();
                    Log.i("项目ID",projectId);
                    Log.i("项目简介",introduction);
                    ProjectMessageContent content = new ProjectMessageContent(imgUrl, title, introduction, projectId, targetId);
                    RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE,friendList.get(positionList.get(i)).getUserId().toString(), content, "", "", new RongIMClient.SendMessageCallback() {
                        // Every reply is counted; the activity shows one result and closes once
                        // all sends have replied.
                        @Override
                        public void onError(Integer messageId, RongIMClient.ErrorCode e) {
                            failed.add(friendName);
                            CommonMethod.onSendReply(SelectFriendActivity.this, total, replied, failed);
                        }

                        @Override
                        public void onSuccess(Integer integer) {
                            CommonMethod.onSendReply(SelectFriendActivity.this, total, replied, failed);
                        }
                    });
                }

            }else {
                Toast.makeText(v.getContext(),"请选择您要发送的好友",1000).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A view added through WindowManager is not part of the activity layout, so it must be
        // removed here or the window leaks when the activity ends.
        mWindowManager.removeView(mDialogText);
    }

    /**
     * 将通讯录联系人加入好友列表
     */
    public void getMessage() {
        for(int i = 0 ; i < addressBookList.size() ; i ++){
            friendList.add(addressBookList.get(i));
            Log.i("名字", friendList.get(i).getName() + "");
        }
    }

    /**
     * Must run after friendList is filled, since the adapter is built from it here.
     */
    private void findView() {
        titleRL = (RelativeLayout) findViewById(R.id.friendList_title);
        backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
        sendRL = (RelativeLayout) titleRL.findViewById(R.id.title_right_rl);
        sendRL.setOnClickListener(this);
        backRL.setOnClickListener(this);
        lvContact = (ListView) findViewById(R.id.lvContact);
        mAdapter = new ContactAdapter(this,friendList);
        lvContact.setAdapter(mAdapter);
        positionList.clear(); // 用户点击列表时候记录checkBox选中状态的positionList进行清空初始化   以免出现选择错误的情况
        indexBar = (SideBar) findViewById(R.id.sideBar);
        indexBar.setListView(lvContact);
        // An overlay letter bubble, handed to the SideBar; the flags let touches pass through it
        // and keep it from taking focus.
        mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        mDialogText.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mDialogText, lp);
        indexBar.setTextView(mDialogText);
    }

    /**
     * 汉字转换成拼音首字母
     */
    public static String converterToFirstSpell(String chines) {
        // Each character above 128 becomes the uppercase first letter of its first pinyin reading,
        // with tones dropped, while ASCII characters are kept as they are. So "Tom" stays "Tom".
        String pinyinName = "";
        try {
            char[] nameChar = chines.toCharArray();
            HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
            defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            for (int i = 0; i < nameChar.length; i++) {
                // A character above 128 that pinyin4j cannot read gives a null array, and the
                // outer catch then turns the whole result into "#".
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
            return pinyinName;
        } catch (Exception e) {
            return "#";

        }
    }

    /**
     * Gives the first-letter headers and the SideBar jump lookup for the sorted contact list;
     * checkbox state is read from and written to the shared positionList.
     */
    static class ContactAdapter extends BaseAdapter implements SectionIndexer {

        private Context mContext;
        private ArrayList<Friend> friendList;
        ViewHolder  viewHolder = null;


        public ContactAdapter(Context mContext, ArrayList<Friend> friendList)
        {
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Friend friend = friendList.get(position);
            // A new row is inflated on every call and convertView is ignored, so the checkbox
            // state is restored from positionList just below.
            View view = LayoutInflater.from(mContext).inflate(R.layout.select_friend_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvCatalog = (TextView) view
                    .findViewById(R.id.contactitem_catalog);
            viewHolder.ivAvatar = (AsyncImageView) view.findViewById(R.id.head);
            viewHolder.tvNick = (TextView) view.findViewById(R.id.contactitem_nick);
            viewHolder.contactitem_layout = (RelativeLayout) view.findViewById(R.id.contactitem_layout);
            viewHolder.select_checkBox = (CheckBox) view.findViewById(R.id.select_checkBox);
            viewHolder.select_checkBox.setChecked(positionList.contains(position));
            view.setTag(viewHolder); // 将ViewHolder存储在View中
                // A header shows only when this row's initial differs from the previous row's. For
                // example, with rows "Anna", "Alex" and "Bob", row 0 shows A, row 1 hides its
                // header and row 2 shows B.
                String catalog = "";
                //根据position获取首字母作为目录catalog
                String l = converterToFirstSpell(friend.getName()).substring(0,
                        1).toUpperCase();

                // Row 0 has no previous row to compare with, so it always shows its letter.
                if (position == 0) {
                    viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                    viewHolder.tvCatalog.setText(l.toUpperCase());
                } else {
                    catalog = converterToFirstSpell(friendList.get(position - 1).getName()).substring(0, 1).toUpperCase();
                    if (l.equals(catalog)) {
                        viewHolder.tvCatalog.setVisibility(View.GONE);
                    } else {
                        viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                        viewHolder.tvCatalog.setText(l);
                    }
                }


            // "_m" goes before the file name's last dot, so "p/a.jpg" loads "p/a_m.jpg".
            Netroid.displayCircleImage(Config.preUrl + friend.getPic_url().replaceFirst("\\.(\\w+)$", "_m.$1"), viewHolder.ivAvatar);
            viewHolder.tvNick.setText(friend.getName().toString());
            viewHolder.contactitem_layout.setOnClickListener(new View.OnClickListener() {
                CheckBox checkBox;
                @Override
                public void onClick(View v) {
                    if(v.getId() == R.id.contactitem_layout){
                        checkBox = (CheckBox)v.findViewById(R.id.select_checkBox);
                        if(checkBox.isChecked()){
                            checkBox.setChecked(false);
                           // Integer.valueOf makes this remove the stored value rather than an
                           // index. With [5, 2], it removes 2 and leaves [5], where remove(2) by
                           // index would go out of bounds.
                           positionList.remove(Integer.valueOf(position));

                        }else {
                            checkBox.setChecked(true);
                           // Each click toggles, so a position is only added when its box was
                           // unchecked and does not appear twice.
                           positionList.add(position);
                        }

                    }

                }
            });
            return view;
        }

        @Override
        public int getPositionForSection(int section) {
            for (int i = 0; i < friendList.size(); i++) {
                String l = converterToFirstSpell(friendList.get(i).getName()).substring(0,
                        1).toUpperCase();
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
            TextView tvCatalog;// 目录
            AsyncImageView ivAvatar;// 头像
            TextView tvNick;// 昵称
            RelativeLayout contactitem_layout;
            CheckBox select_checkBox;
        }
    }

}
