/*
 * Shows a static about page with the installed version and a back control in the title bar that
 * closes the activity.
 */
package cn.dravelio.partner.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.utils.Util;

public class AboutUsActivity extends BaseActivity{
	private RelativeLayout about_us_title,back;
	private TextView version_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_page);
		setTitleBar(this,R.id.about_us_title, false, true,R.drawable.back_bg , "关于我们", false, "",
				false, R.drawable.icon_bg, false, "");
		initViews();
		// Must follow initViews(), which finds the back view that gets the listener here.
		initData();
	}

	private void initViews() {
		about_us_title=(RelativeLayout)findViewById(R.id.about_us_title);
		back=(RelativeLayout)about_us_title.findViewById(R.id.title_left_rl);
		version_name=(TextView)findViewById(R.id.version_name);
		// If the version lookup throws, the exception is logged and the label keeps its layout
		// text.
		try{
			version_name.setText("当前版本：Android "+"V"+Util.getVersionName(this));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's back view is registered, so title_left_rl is the only id that does
		// anything here.
		switch (v.getId()) {
		case R.id.title_left_rl:
			finish();
			break;
		default:
			break;
		}
	}
	
	
}
