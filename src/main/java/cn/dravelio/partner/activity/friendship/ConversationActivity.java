/*
 * Chat screen that takes its title and chat partner id from the query parameters of the launching
 * intent's data URI. It sets up the title bar and registers a FriendConversationBehaviorListener
 * with RongIM. It also refreshes RongIM's cached profile of the current user from the local
 * UserDAO. The right title icon opens the partner's details page; it is hidden for the target
 * "8888".
 */
package cn.dravelio.partner.activity.friendship;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.PartnerDetailsActivity;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.listener.FriendConversationBehaviorListener;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Util;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class ConversationActivity extends BaseActivity implements View.OnClickListener{

	String title;
	String targetId;
	private RelativeLayout conversation_title_back;
	private RelativeLayout conversation_title;
	private ImageView rightMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
		// The intent must carry a data URI; getData() is dereferenced without a check.
		title = getIntent().getData().getQueryParameter("title");
		
		setTitleBar(this, R.id.conversation_title, false, true,
				R.drawable.back_bg, title, false, "", 
				true, R.drawable.person_icon, false, "");
		// init assigns rightMenu, so it must run before the targetId check below hides it.
		init();
		RongIM.setConversationBehaviorListener(new FriendConversationBehaviorListener());
		
		targetId = getIntent().getData().getQueryParameter("targetId");
		// 如果targetId等于8888则不显示右上角的图标
		if (targetId.equals("8888")) {
			rightMenu.setVisibility(View.GONE);
			rightMenu.setClickable(false);
		}
		Log.i("targetId", targetId);
		// 刷新用户信息
		UserDAO ud = new UserDAO(this);
		// Rebuilds the user's cache entry from the stored user name and an avatar URL made of
		// Config.preUrl plus the stored head picture path.
		RongIM.getInstance().refreshUserInfoCache(
				new UserInfo(Config.getUserId(), ud.getInfo(Config.getUserId(), "userinfo", "userName").toString(),
						Uri.parse(Config.preUrl + ud.getHeadPic(Config.getUserId()))));
	}
	
	private void init() {
		conversation_title = (RelativeLayout) findViewById(R.id.conversation_title);// 使用xml文件中的title部局
		// 题标栏的返回按钮
		conversation_title_back = (RelativeLayout) conversation_title.findViewById(R.id.title_left_rl);
		// 题标栏的右边图标按钮
		rightMenu = (ImageView) conversation_title.findViewById(R.id.title_menu);
		rightMenu.setOnClickListener(this);
		conversation_title_back.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
			if (v.getId() == R.id.title_left_rl) {
				Util.hide(v.getContext());
				finish();
			} 
			if (v.getId() == R.id.title_menu) {
				// Passes the current user as userId and the chat target as partnerId, the same
				// keys AddressActivity uses to open this page.
				CommonMethod.startToActivity3(v.getContext(), PartnerDetailsActivity.class, 
						"userId", Config.getUserId(),
						"partnerId", targetId);
			} 
	}

}
