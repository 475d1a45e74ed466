/*
 * Shows the phone-binding screen with a title bar titled "手机绑定" and a back button that closes it.
 */
package cn.dravelio.partner.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;

public class MobileVerificationActivity extends BaseActivity {
	private RelativeLayout titleRL;
	private RelativeLayout backRL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_verification);
		init();
		setTitleBar(MobileVerificationActivity.this, R.id.verification_title, false, true, R.drawable.back_bg, "手机绑定", false, "", false, R.drawable.search_bg, false, "");
	}

	public void init(){
		titleRL = (RelativeLayout) findViewById(R.id.verification_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		backRL.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The base onClick runs first, and then a tap on the title's left area finishes this
		// screen.
		super.onClick(v);
		if (v.getId() == R.id.title_left_rl) {
			finish();
		}
	}

}
