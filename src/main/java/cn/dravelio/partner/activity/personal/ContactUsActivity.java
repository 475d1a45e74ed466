/*
 * Shows a contact page whose only click handling is the title bar's back area, which closes the
 * activity. onCreate configures the shared title bar through BaseActivity, looks up the views,
 * then registers this activity as the back area's listener.
 */
package cn.dravelio.partner.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;

public class ContactUsActivity extends BaseActivity{
	
	//控件
	private RelativeLayout contact_us_title;
	private TextView contact_name_tv,email_tv,service_email_tv,service_qq_tv;
	private RelativeLayout back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us_page);
		
		setTitleBar(this, R.id.contact_us_title, false, true, R.drawable.back_bg, "联系我们",
				false,"",false,R.drawable.icon_bg, false, "");
		
		// initViews runs after setContentView because it looks up views in the inflated layout.
		// initData needs the back view that initViews finds.
		initViews();
		initData();
	}
	
	//初始化视图控件
	private void initViews(){
		contact_us_title = (RelativeLayout) findViewById(R.id.contact_us_title);
		// The lookup is scoped to the title bar view, so it finds the back area inside that bar.
		back = (RelativeLayout) contact_us_title.findViewById(R.id.title_left_rl);
		service_email_tv = (TextView) findViewById(R.id.service_email_tv);
		service_qq_tv = (TextView) findViewById(R.id.service_qq_tv);
		contact_name_tv = (TextView) findViewById(R.id.contact_name_tv);
		email_tv = (TextView) findViewById(R.id.email_tv);
	}
	
	//初始化数据
	private void initData(){
		// This compiles because BaseActivity is a View.OnClickListener; the click arrives in
		// onClick below.
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back area's id is handled; clicks from any other view are ignored.
		switch(v.getId()){
		case R.id.title_left_rl:
			finish();
			break;
		}
	}
	
	
}
