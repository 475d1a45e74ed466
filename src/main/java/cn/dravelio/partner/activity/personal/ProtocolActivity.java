/*
 * Shows a protocol page in a WebView. onCreate requests Config.PROTOCOL through NetdroidConnect
 * with code 29. The handler reads a "url" field from the JSON reply and loads that address with
 * JavaScript enabled. The back button closes the screen.
 */
package cn.dravelio.partner.activity.personal;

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

public class ProtocolActivity extends BaseActivity{

	private RelativeLayout titleRL;
	private RelativeLayout backRL;
	private RelativeLayout menuRL;
	private WebView webView;
	private String link;

	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reply to the protocol request: a JSON object whose "url" string is kept in link and
			// loaded into the WebView.
			case 29:
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					link = json.getString("url");
					webView.loadUrl(link);
				} catch (JSONException e) {
					// A malformed reply or a missing "url" leaves the WebView blank, so the
					// user is told the page could not be loaded.
					e.printStackTrace();
					Toast.makeText(ProtocolActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads_view);
		webView = (WebView) findViewById(R.id.ads_wb);
		// JavaScript is enabled before any page loads, so the page loaded from the reply runs with
		// it on.
		webView.getSettings().setJavaScriptEnabled(true);
		titleRL = (RelativeLayout) findViewById(R.id.ads_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		menuRL = (RelativeLayout) titleRL.findViewById(R.id.title_right_rl);
		
		// Code 29 ties the reply to the handler case above.
		new NetdroidConnect(ProtocolActivity.this, Config.PROTOCOL, mHandler).requestHttpUtil(29);
		backRL.setOnClickListener(this);
		
		setTitleBar(ProtocolActivity.this, 
					R.id.ads_title, 
					false, 
					true, 
					R.drawable.back_bg, 
					"", 
					false, 
					"", 
					false, 
					R.drawable.search_bg, 
					false, 
					"");
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.title_left_rl:
			finish();
			break;
		default:
			break;

		}
	}
}
