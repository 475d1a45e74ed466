/*
 * Shows a home-page ad in a WebView with JavaScript enabled, loading the URL passed in the "link"
 * intent extra; the title bar's back button closes the screen.
 */
package cn.dravelio.partner.activity.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;

/**
 * 首页广告详情页面
 */
public class AdsDetailActivity extends BaseActivity {
	private String link;
	private WebView webView;
	private RelativeLayout titleRL,backRL,menuRL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads_view);
		webView = (WebView)findViewById(R.id.ads_wb);
		webView.getSettings().setJavaScriptEnabled(true);
		titleRL = (RelativeLayout)findViewById(R.id.ads_title);
		backRL =(RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		menuRL = (RelativeLayout)titleRL.findViewById(R.id.title_right_rl);

		link = getIntent().getStringExtra("link");
		backRL.setOnClickListener(this);

		setTitleBar(this, R.id.ads_title, false, true, R.drawable.back_bg, "查看页面", false,"", false, R.drawable.search_bg, false, "");
		webView.loadUrl(link);
	}

	@Override
	public void onClick(View v) {
		// The shared BaseActivity click handling runs first. In this screen, only the back row is
		// given this listener.
		super.onClick(v);
		if(v.getId() == R.id.title_left_rl){
			finish();
		}
	}
}
