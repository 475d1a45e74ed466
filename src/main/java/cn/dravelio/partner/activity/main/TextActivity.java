/*
 * Displays the experience_list layout and reads no intent data, adding no behavior beyond what
 * BaseActivity supplies.
 */
package cn.dravelio.partner.activity.main;

import android.os.Bundle;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;

public class TextActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.experience_list);
	}

	
}
