/*
 * Presents a three-option share panel for a project, partner or business article and also receives
 * WeChat's callbacks. init() registers with the WeChat SDK and reads the launching intent, whose
 * "flag" extra picks the content type. Each click runs one share path and then finishes the
 * activity. shareToLocation forwards the same intent, with all its extras, to an in-app picker.
 * The other two paths build a webpage message and send it to a WeChat chat or to the timeline.
 * WeChat's reply comes back through handleIntent to onResp, which shows the result and closes.
 */
package cn.dravelio.partner.activity.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.friendship.SelectFriendActivity;
import cn.dravelio.partner.activity.main.SendBusinessSelectActivity;
import cn.dravelio.partner.activity.personal.SendPartnerSelectActivity;
import cn.dravelio.partner.model.business.Business;
import cn.dravelio.partner.utils.Config;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	private RelativeLayout shareToFriendship_rl, shareToFriend_rl,
			shareToLocation_rl;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	
	/**
	 * Created and registered in init(); onNewIntent depends on it already existing.
	 */
	private IWXAPI api;
	/**
	 * Kept from launch so that the share methods can read its extras, and so that shareToLocation
	 * can reuse it as the forwarding intent.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sharewindow_dialog);
		init();
	}

	/**
	 * 初始化
	 * 
	 */
	private void init() {
		// The same app id goes to both createWXAPI and registerApp. handleIntent then passes any
		// WeChat request or response carried by the launching intent to onReq or onResp.
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		api.handleIntent(getIntent(), this);
		
		intent = this.getIntent();
		shareToFriendship_rl = (RelativeLayout) findViewById(R.id.shareToFriendship_rl);
		shareToFriend_rl = (RelativeLayout) findViewById(R.id.shareToFriend_rl);
		shareToLocation_rl = (RelativeLayout) findViewById(R.id.shareToLocation_rl);
		shareToFriendship_rl.setOnClickListener(this);
		shareToFriend_rl.setOnClickListener(this);
		shareToLocation_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each share call runs before finish(), so requests are sent or activities started while
		// this activity is still alive.
		switch (v.getId()) {
		case R.id.shareToFriendship_rl:
			shareToFriendship();
			finish();
			break;
		case R.id.shareToFriend_rl:
			shareToFriend();
			finish();
			break;
		case R.id.shareToLocation_rl:
			shareToLocation();
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 站内分享
	 * 
	 */
	private void shareToLocation() {
		// Only the target class is changed, so the extras the caller put in (projectId, targetId,
		// business and so on) reach the picker activity unchanged.
		switch (intent.getStringExtra("flag")) {
		case "project":
			intent.setClass(this, SelectFriendActivity.class);
			break;
		case "partner":
			intent.setClass(this, SendPartnerSelectActivity.class);
			break;
		case "business":
			intent.setClass(this, SendBusinessSelectActivity.class);
			break;
		}
		this.startActivity(intent);
	}

	/**
	 * 分享到好友
	 * 
	 */
	private void shareToFriend() {
		Business business;
		// All three cases end in sendReqToWechat. The URL is a Config prefix plus the item id, and
		// the title and description come from extras or from the serialized Business.
		switch (intent.getStringExtra("flag")) {
		case "project":
			sendReqToWechat(Config.WECHAT_PROJECT
					+ intent.getStringExtra("projectId"), intent
					.getStringExtra("title"), intent.getStringExtra("content"));
			break;
		case "business":
			business = (Business) intent.getSerializableExtra("business");
			sendReqToWechat(Config.WECHAT_BUSINESS
					+ intent.getStringExtra("articleId"), business.getTitle(),
					business.getIntroduction());
			break;
		case "partner":
			// For a partner the description has three lines, for example "学校：X\n技能：Y\n状态：Z".
			sendReqToWechat(Config.WECHAT_PARTNER
					+ intent.getStringExtra("targetId"), intent
					.getStringExtra("name"), "学校："
					+ intent.getStringExtra("school") + "\n" + "技能："
					+ intent.getStringExtra("skill") + "\n" + "状态："
					+ intent.getStringExtra("status"));
			break;
		}
	}

	/**
	 * 分享朋友圈
	 * 
	 */
	private void shareToFriendship() {
		String url = null;
		String title = null;
		int resourseId = 0;
		// Set to false for any unrecognised flag, so that only the toast runs and nothing is sent.
		boolean isShare = true;
		switch (intent.getStringExtra("flag")) {
		case "project":
			title = "分享大学合伙人项目\n" + intent.getStringExtra("title");
			url = Config.WECHAT_PROJECT + intent.getStringExtra("projectId");
			resourseId = R.drawable.wechat_project;
			break;
		case "partner":
			url = Config.WECHAT_PARTNER + intent.getStringExtra("targetId");
			resourseId = R.drawable.wechat_partner;
			title = "分享大学合伙人\n" + intent.getStringExtra("name");
			break;
		case "business":
			url = Config.WECHAT_BUSINESS + intent.getStringExtra("articleId");
			Business business = (Business) intent
					.getSerializableExtra("business");
			resourseId = R.drawable.wechat_business;
			title = "分享大学合伙人创业说\n" + business.getIntroduction();
			break;
		default:
			isShare = false;
		}
		if (isShare) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			// Every known flag sets a drawable, which is decoded, scaled to a 150x150 thumbnail
			// and then freed. A decode or scale failure is only logged, and the message is still
			// sent without an image.
			if (resourseId != 0) {
				Bitmap thumbBmp;
				try {
					Bitmap bmp = BitmapFactory.decodeResource(getResources(),
							resourseId);
					thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
					bmp.recycle();
					msg.setThumbImage(thumbBmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// A millisecond timestamp serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// WXSceneTimeline posts to the timeline, while sendReqToWechat uses WXSceneSession for
			// a chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		} else {
			Toast.makeText(this, "分享失败，未知分享类型", 1000).show();
		}
	}

	/**
	 * 使用微信接口发送请求到微信
	 * 
	 * @param url
	 * @param title
	 * @param content
	 */
	private void sendReqToWechat(String url, String title, String content) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		try {
			Bitmap bmp = null;
			// A partner uses the bitmap passed in the intent. When that bitmap is absent, bmp
			// stays null, createScaledBitmap throws, and the catch lets the message go out without
			// a thumbnail.
			if (intent.getStringExtra("flag").equals("partner")) {
				if (intent.getParcelableExtra("bitmap") != null) {
					bmp = (Bitmap) intent.getParcelableExtra("bitmap");
				} 
			} else if(intent.getStringExtra("flag").equals("business")) {
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.article_pic);
			} else {
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.wechat_project);
			}
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			bmp.recycle();
			msg.setThumbImage(thumbBmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent() calls see the new intent, and handleIntent dispatches
		// WeChat's reply to onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;

		// Maps WeChat's error code to a string resource. Codes other than OK, user-cancel and
		// auth-denied all show the unknown message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		// finish() only schedules the close, so the toast call after it still runs.
		this.finish();
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
}
