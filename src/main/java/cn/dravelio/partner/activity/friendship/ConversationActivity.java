package cn.dravelio.partner.activity.friendship;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.PartnerDetailsActivity;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.listener.FriendConversationBehaviorListener;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Util;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * Conversation screen. It is opened with a data Uri whose query holds "title" and "targetId".
 */
public class ConversationActivity extends FragmentActivity implements View.OnClickListener{

	String title;
	String targetId;
	private RelativeLayout conversation_title_back;
	private RelativeLayout conversation_title;
	private ImageView rightMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
		// The launching intent must carry a data Uri, or this line throws.
		title = getIntent().getData().getQueryParameter("title");
		
		setTitleBar(this, R.id.conversation_title, false, true,
				R.drawable.back_bg, title, false, "", 
				true, R.drawable.person_icon, false, "");
		// Must run before the targetId check, which needs rightMenu.
		init();
		// This setter is called on the RongIM class, so it replaces any listener set before.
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
		// Pushes the current user's name and head picture from the local database into RongIM's
		// cache each time a conversation opens.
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
			// Two separate checks; a view id can match at most one of them.
			if (v.getId() == R.id.title_left_rl) {
				Util.hide(v.getContext());
				finish();
			} 
			if (v.getId() == R.id.title_menu) {
				// Uses the same "userId" and "partnerId" keys that AddressActivity passes to
				// PartnerDetailsActivity.
				CommonMethod.startToActivity3(v.getContext(), PartnerDetailsActivity.class, 
						"userId", Config.getUserId(),
						"partnerId", targetId);
			} 
	}
	
	/**
	 * 设置题标栏
	 * 
	 * @param context
	 * @param titleBarId
	 *            题标栏所引入的xml名称用R.id.T+具体引入的名称
	 * @param isShowLocation
	 *            是否显示定位的图标
	 * @param isShowBack
	 *            是否显示返回按钮
	 * @param backIcon
	 *            返回按钮的图标
	 * @param title
	 *            标题内容
	 * @param isShowSign
	 *            是否显示签到
	 * @param sign
	 *            签到内容
	 * @param isShowMenu
	 *            是否显示图标
	 * @param Menuicon
	 *            图标内容
	 * @param isShowRightText
	 *            是否显示文字内容
	 * @param leftText
	 *            文字内容
	 */
	public void setTitleBar(Context context, int titleBarId,
			boolean isShowLocation, boolean isShowBack, int backIcon,
			String title, boolean isShowSign, String sign, boolean isShowMenu,
			int Menuicon, boolean isShowRightText, String leftText) {
		// Precedence is location over back on the left, and sign over menu over right text on the
		// right. leftText fills title_right_tv.
		View titleLayout = findViewById(titleBarId);// 使用xml文件中的title部局
		if (isShowLocation) { // 显示定位
			ImageView locationIconIV = (ImageView) titleLayout
					.findViewById(R.id.title_left_iv);// 题标栏左边的图标
			locationIconIV.setImageResource(R.drawable.location);
			locationIconIV.setVisibility(View.VISIBLE);
			TextView locationTV = (TextView) findViewById(R.id.title_location_tv);
			locationTV.setText("");
			locationTV.setVisibility(View.VISIBLE);
		} else if (isShowBack) { // 显示返回图标
			ImageView backIconIV = (ImageView) titleLayout
					.findViewById(R.id.title_left_iv);// 题标栏的返回按钮
			backIconIV.setImageResource(backIcon);
			backIconIV.setVisibility(View.VISIBLE);
			// 获取位置（名称）
			TextView locationTV = (TextView) findViewById(R.id.title_location_tv);
			locationTV.setVisibility(View.INVISIBLE);
		}
		// 页面标题名称
		TextView titleTV = (TextView) titleLayout
				.findViewById(R.id.title_middle_tv);// 题标栏的中间文字
		titleTV.setText(title);
		if (isShowSign) { // 显示签到
			// An empty sign falls back to the label 签到.
			if (!sign.equals("")) {
				// 签到
				ImageView imageView = (ImageView) titleLayout
						.findViewById(R.id.title_menu);// 题标栏右边的图标

				// Hides the menu icon so the sign text takes its place.
				imageView.setVisibility(View.GONE);
				TextView signLinearLayout = (TextView) titleLayout
						.findViewById(R.id.title_right_tv);// 签到

				signLinearLayout.setText(sign);
				signLinearLayout.setVisibility(View.VISIBLE);
			} else {
				// 签到
				ImageView imageView = (ImageView) titleLayout
						.findViewById(R.id.title_menu);// 题标栏右边的图标

				imageView.setVisibility(View.GONE);
				TextView signLinearLayout = (TextView) titleLayout
						.findViewById(R.id.title_right_tv);// 签到

				signLinearLayout.setText("签到");
				signLinearLayout.setVisibility(View.VISIBLE);
			}
		} else if (isShowMenu) { // 显示图标

			ImageView menuIV = (ImageView) titleLayout
					.findViewById(R.id.title_menu);// 题标栏右边的图标按钮

			menuIV.setImageResource(Menuicon);
			menuIV.setVisibility(View.VISIBLE);

		} else if (isShowRightText) { // 显示文字内容

			TextView rightText = (TextView) titleLayout
					.findViewById(R.id.title_right_tv);

			rightText.setText(leftText);
			rightText.setVisibility(View.VISIBLE);
		}
	}
}
