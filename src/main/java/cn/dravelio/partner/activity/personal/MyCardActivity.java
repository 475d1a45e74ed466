/*
 * Shows the user's card page in a WebView. It posts the userId from the starting intent to
 * Config.MYCARD using xUtils HttpUtils, reads the "url" field from the JSON reply, and loads that
 * address with JavaScript on. A failed request, or a url of "-1", shows the toast "获取失败".
 */
package cn.dravelio.partner.activity.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.utils.Config;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardActivity extends BaseActivity {
	private String userId;
	private WebView webView;
	private String TAG;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_card);
		 webView = (WebView)findViewById(R.id.my_card);
		 WebSettings webSettings=webView.getSettings();
		 // JavaScript is turned on before any page loads, so the card page loads with scripts
		 // enabled.
		 webSettings.setJavaScriptEnabled( true);
		Intent intent = getIntent();
		// If the intent has no "userId" extra, the posted value is null.
		userId = intent.getStringExtra("userId");
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Config.MYCARD, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(MyCardActivity.this, "获取失败", 1).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// get throws JSONException when "url" is missing; the catch below only prints
					// it, so the user sees no page and no toast.
					String url = jsonObject.get("url").toString();
					Log.i(TAG, url);
					if (!url.equals("-1")) {
						webView.loadUrl(url);
					}

					if (url.equals("-1")) {
						Toast.makeText(MyCardActivity.this, "获取失败", 1).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
