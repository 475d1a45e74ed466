/*
 * Shows a full-screen guide layout and closes it when its root area is tapped.
 */
package cn.dravelio.partner.activity.personal;

import android.os.Bundle;
import android.view.View;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;

/**
 * 第一次打开主页“我的”页时的引导页（MainActivity只打开一次），点任意处关闭
 */
public class MainPersonalGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_personal_guide);
		// The activity itself is the click listener, so onClick below handles the tap.
		findViewById(R.id.main_personal_guide_rl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the root layout is wired up, so finish is reached only through a tap on it.
		if (v.getId() == R.id.main_personal_guide_rl) {
			finish();
		}
	}
}
