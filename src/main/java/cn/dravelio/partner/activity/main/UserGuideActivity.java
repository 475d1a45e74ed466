/*
 * Shows a full-screen guide layout and closes it when the user taps anywhere on its root view, the
 * only view given a click listener here.
 */
package cn.dravelio.partner.activity.main;

import android.os.Bundle;
import android.view.View;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;

/**
 * 登录后第一次进主页时的引导页（MainActivity只打开一次），点任意处关闭
 */
public class UserGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_guide);
		findViewById(R.id.user_guide_rl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_guide_rl) {
			finish();
		}
	}
}
