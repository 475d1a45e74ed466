/*
 * Shows a page whose address comes from the server. onCreate asks NetdroidConnect for
 * Config.HIGHPRAISE with request code 29, and mHandler, on a message whose what is 29, parses
 * msg.obj as JSON, takes its "url" value and loads it into a WebView with JavaScript enabled.
 */
package cn.dravelio.partner.activity.personal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.connectweb.NetdroidConnect;
import cn.dravelio.partner.utils.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class HighPraiseActivity extends BaseActivity {
	private RelativeLayout titleRL;
	private RelativeLayout backRL,menuRL;
	private WebView webView;
	private String link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads_view);
		webView = (WebView) findViewById(R.id.ads_wb);
		webView.getSettings().setJavaScriptEnabled(true);
		titleRL = (RelativeLayout) findViewById(R.id.ads_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		menuRL = (RelativeLayout) titleRL.findViewById(R.id.title_right_rl);
		
		// The 29 given here is the value that mHandler's switch matches in msg.what.
		NetdroidConnect nc = new NetdroidConnect(this, Config.HIGHPRAISE, mHandler);
		nc.requestHttpUtil(29);	
		backRL.setOnClickListener(this);
		setTitleBar(HighPraiseActivity.this, R.id.ads_title, false, true,
				R.drawable.back_bg, "", false, "", false, R.drawable.search_bg, false, "");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.title_left_rl){
			// Only the left title area is wired to a listener here, and it closes the page.
			this.finish();
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 29:
				try {
					// A body that is not JSON, or one with no url key, ends in the catch, which
					// shows a load-failure toast and leaves the WebView empty.
					JSONObject json = new JSONObject(msg.obj.toString());
					link = json.getString("url");
					webView.loadUrl(link);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(HighPraiseActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
