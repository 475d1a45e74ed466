/*
 * Collections menu with a back title bar and three entries: partners, projects and businesses.
 * Each entry starts its own list screen, and this menu stays open underneath so back returns to
 * it. The project and business screens get a "userId" extra from Config.getUserId(); the partner
 * screen gets no extras.
 */
package cn.dravelio.partner.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.utils.Config;

public class MyCollectActivity extends BaseActivity {
	private RelativeLayout titleRL;
	private RelativeLayout backRL;
	private String userId;
	private RelativeLayout collectPartner;
	private RelativeLayout collectProject;
	private RelativeLayout collectBussiness;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collection);
		userId = getIntent().getStringExtra("userId");
		// setTitleBar runs before init, which then finds the title's left area inside the title
		// layout to wire the back button.
		setTitleBar(MyCollectActivity.this, R.id.my_collect_title, false, true, R.drawable.back_bg, "我的收藏", false, "", false, R.drawable.search_bg, false, "");
		init();
		
		
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_rl) {
			finish();
		}
		if (v.getId() == R.id.my_collect_part1) {
			Intent intent = new Intent(MyCollectActivity.this, PartnerCollectActivity.class);
			startActivity(intent);
		}
		if (v.getId()==R.id.my_collect_part2) {
			// The extra carries Config.getUserId(), not the userId read from this activity's
			// intent.
			Intent intent = new Intent(MyCollectActivity.this, MyProjectCollect.class);
			Bundle bundle = new Bundle();
			bundle.putString("userId",Config.getUserId());
			intent.putExtras(bundle);
			startActivity(intent);
		}
		if (v.getId()==R.id.my_collect_part3) {
			Intent intent = new Intent(MyCollectActivity.this, BusinessCollectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("userId",Config.getUserId());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	/**
	 * Every clickable view routes to this activity's onClick, which tells them apart by view id.
	 */
	private void init() {
		titleRL = (RelativeLayout) findViewById(R.id.my_collect_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		backRL.setOnClickListener(this);
		collectPartner = (RelativeLayout) findViewById(R.id.my_collect_part1);
		collectProject = (RelativeLayout) findViewById(R.id.my_collect_part2);
		collectBussiness = (RelativeLayout) findViewById(R.id.my_collect_part3);
		collectPartner.setOnClickListener(this);
		collectProject.setOnClickListener(this);
		collectBussiness.setOnClickListener(this);
	}
	

}
