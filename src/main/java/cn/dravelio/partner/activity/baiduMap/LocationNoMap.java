/*
 * Activity that only inflates the experience_list layout and adds no map, location or search code.
 */
package cn.dravelio.partner.activity.baiduMap;

import android.os.Bundle;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;

public class LocationNoMap extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.experience_list);
		
	}
}
