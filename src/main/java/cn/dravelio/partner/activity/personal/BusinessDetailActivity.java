/*
 * Shows one startup article in a WebView and lets the user collect, uncollect or share it from a
 * popup menu. onCreate calls init, which reads articleId, userId and the Business from the
 * launching intent, and then requests the detail. mHandler code 34 loads the returned URL and sets
 * the menu label from the collect flag. Collect and uncollect replies arrive as codes 39 and 40;
 * they flip isCollect and the label, and isCollect decides which request the next tap sends.
 * Leaving through the title back button or the back key sets RESULT_OK for the caller.
 */
package cn.dravelio.partner.activity.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.wxapi.WXEntryActivity;
import cn.dravelio.partner.connectweb.NetdroidConnect;
import cn.dravelio.partner.connectweb.XutilsConnect;
import cn.dravelio.partner.model.business.Business;
import cn.dravelio.partner.provider.BusinessAnalytical;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.ShowWindows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 创业说详情
 */
public class BusinessDetailActivity extends BaseActivity {

	private RelativeLayout titleRL;// 顶部布局
	private RelativeLayout backRL;// 返回按钮布局
	private RelativeLayout menuRL;// 菜单按钮布局
	private WebView webView;// 创业说文章内容填充的webview
	/**
	 * Received from the list screen and passed on unchanged to the share screen.
	 */
	private Business business;

	/**
	 * "1" means collected and anything else means not; it stays "0" until the detail reply
	 * arrives.
	 */
	String isCollect = "0";
	private String articleId;
	private String userId;
	ArrayList<NameValuePair> request_list = new ArrayList<NameValuePair>();// 请求详情的参数
	private RelativeLayout collect_rl, share_rl;
	private TextView collect_tv;
	ArrayList<NameValuePair> collect_list = new ArrayList<NameValuePair>();// 请求收藏的参数
	View rightView;
	private PopupWindow rightMenu;// 右侧菜单windows
	private LayoutInflater layoutInflater;

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_detail);

		init();
		// Runs after init, which has already looked up the title views this call configures.
		setTitleBar(this, R.id.business_detail_title, false, true,
				R.drawable.back_bg, "创业说详情", false, "", true,
				R.drawable.title_right_more, false, "");

		// articleId and userId are filled by init, so these pairs must be built after it runs.
		request_list.add(new BasicNameValuePair("articleId", articleId));
		request_list.add(new BasicNameValuePair("userId", userId));

		XutilsConnect xutilsConnect = new XutilsConnect(this);
		xutilsConnect.requestHttpUtil(request_list, Config.BUSINESSDETAIL, 34,
				mHandler);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		// 右侧菜单
		layoutInflater = LayoutInflater.from(this);
		// Inflated with no parent because it becomes the content of the popup window rather than
		// part of the layout.
		rightView = layoutInflater.inflate(R.layout.my_business_right_menu,
				null);
		collect_rl = (RelativeLayout) rightView.findViewById(R.id.collect_rl);
		share_rl = (RelativeLayout) rightView.findViewById(R.id.share_rl);
		collect_tv = (TextView) rightView.findViewById(R.id.collect_tv);

		collect_rl.setOnClickListener(this);
		share_rl.setOnClickListener(this);

		if (rightMenu == null) {
			// The final true makes the popup focusable, so it takes input while shown.
			rightMenu = new PopupWindow(rightView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
		}
		
		 webView = (WebView) findViewById(R.id.business_detail_wv);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is enabled for the page loaded from the detail URL.
		webSettings.setJavaScriptEnabled(true);
	
		titleRL = (RelativeLayout) findViewById(R.id.business_detail_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		menuRL = (RelativeLayout) titleRL.findViewById(R.id.title_right_rl);
		
		Intent intent = this.getIntent();
		articleId = intent.getStringExtra("articleId");
		userId = intent.getStringExtra("userId");
		// Read only to forward to the share screen; nothing here reads its fields.
		business = (Business) intent.getSerializableExtra("business");

		backRL.setOnClickListener(this);
		menuRL.setOnClickListener(this);

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 34:// 创业说详情数据

				Log.i("创业说详情json", msg.obj.toString());

				BusinessAnalytical businessAnalytical = new BusinessAnalytical(
						BusinessDetailActivity.this);

				String[] returnArray = businessAnalytical
						.analyticalDetail(msg.obj.toString());

				// analyticalDetail returns the page URL in slot 0, with "-1" meaning the fetch
				// failed, and the collect flag in slot 1.
				String url = returnArray[0];

				isCollect = returnArray[1];

				if (!url.equals("-1")) {
					webView.loadUrl(url);
				}
				if (url.equals("-1")) {
					// The literal 1 is Toast.LENGTH_LONG.
					Toast.makeText(BusinessDetailActivity.this, "获取失败", 1)
							.show();
				}

				if (isCollect.equals("1")) {
					collect_tv.setText("取消收藏");
				} else {
					collect_tv.setText("收藏");
				}

				break;
			// 加收藏
			case 39:

				// A code 39 reply means a collect request succeeded, so the menu now offers
				// cancelling.
				collect_tv.setText("取消收藏");

				Toast.makeText(BusinessDetailActivity.this, "收藏成功",
						Toast.LENGTH_SHORT).show();

				isCollect = "1";

				break;

			// 取消收藏
			case 40:

				collect_tv.setText("收藏");

				Toast.makeText(BusinessDetailActivity.this, "已取消收藏",
						Toast.LENGTH_SHORT).show();

				isCollect = "0";

				break;
			default:
				break;
			}

		};
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.title_left_rl) {

			Intent intent = new Intent();
			// RESULT_OK makes BusinessCollectActivity reload its list, since the collect state may
			// have changed here.
			setResult(RESULT_OK);
			finish();
		}

		if (v.getId() == R.id.title_right_rl) {
				// 显示菜单
				ShowWindows sw = new ShowWindows(v.getContext());
				// ShowWindows places rightMenu relative to the tapped title button.
				sw.showDetailsPopWindow(v, rightMenu, rightView);
		}
		if (v.getId() == R.id.collect_rl) {

			// 未登录用户(userId为"0")不处理收藏
			if (!userId.equals("0")) {
			// The menu closes before the request so a second tap cannot resend it while waiting.
			rightMenu.dismiss();
			// With "1", an uncollect request is sent through XutilsConnect under code 40;
			// otherwise a collect POST goes through NetdroidConnect under code 39.
			if (isCollect.equals("1")) {
				collect_list = new ArrayList<NameValuePair>();
				collect_list.add(new BasicNameValuePair("userId", userId));
				collect_list.add(new BasicNameValuePair("articleId", articleId));

				XutilsConnect xutilsConnect = new XutilsConnect(v.getContext());
				xutilsConnect.requestHttpUtil(collect_list,
						Config.UNCOLLECT, 40, mHandler);

			} else {

				NetdroidConnect netdroidConnect = new NetdroidConnect(
						v.getContext(), Config.COLLECTARTICLE, mHandler);
				Map<String, String> mParams = new HashMap<String, String>();
				mParams.put("userId", userId);
				mParams.put("articleId", articleId);
				netdroidConnect.requestPostHttpUtil(39, mParams);
			}
			}
		}
		if (v.getId() == R.id.share_rl) {

			rightMenu.dismiss();

			Intent intent = new Intent(v.getContext(), WXEntryActivity.class);
			Bundle bundle = new Bundle();
			// The "business" flag tells the share screen that the bundle carries an article.
			bundle.putString("flag", "business");
			bundle.putString("articleId", articleId);
			bundle.putSerializable("business", business);
			intent.putExtras(bundle);
			startActivity(intent);

		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		// Only the first back event finishes with RESULT_OK; repeated back events from a held key
		// go to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

}
