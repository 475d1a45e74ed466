/*
 * Shows the signed-in user's phone number, read from the local userinfo store, and a row that
 * opens the password change screen. onCreate loads the data, builds the views, and then registers
 * this activity as click listener for the back and change-password views.
 */
package cn.dravelio.partner.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.utils.Config;

public class AccountManagementActivity extends BaseActivity{
	private RelativeLayout titleRL,backRL,changePasswordRL;
	private TextView phoneTV;
	String userId,phone;
	UserDAO userDAO;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_management);
		// Order matters: initViews() shows the phone loaded here, and initAction() needs the views
		// from initViews().
		initData();
		initViews();
		initAction();
		setTitleBar(this,R.id.accountManagement_title, false,
				true, R.drawable.back_bg, "账户管理", false, "", false,
				R.drawable.search_bg, false, "");
	}
	private void initAction() {
		backRL.setOnClickListener(this);
		changePasswordRL.setOnClickListener(this);
	}
	private void initData() {
		userId=Config.getUserId();
		userDAO=new UserDAO(this);
		// getInfo returns a general value that is cast to String, and the result is put on the
		// phone view unchanged.
		phone=(String) userDAO.getInfo(userId, "userinfo", "phone");
	}
	private void initViews() {
		titleRL=(RelativeLayout)findViewById(R.id.accountManagement_title);
		backRL=(RelativeLayout)titleRL.findViewById(R.id.title_left_rl);
		phoneTV=(TextView)findViewById(R.id.phone);
		phoneTV.setText(phone);
		changePasswordRL=(RelativeLayout)findViewById(R.id.change_password_rl);
	}
	@Override
	public void onClick(View v) {
		// The two checks are separate ifs, but a view has one id, so at most one branch runs per
		// click.
		if(v.getId()==R.id.title_left_rl){
			
			finish();
		}
		if(v.getId()==R.id.change_password_rl){
			Intent intent=new Intent(AccountManagementActivity.this,ChangePasswordActivity.class);
			// The user id taken from Config is passed on under the key userId in a bundle attached
			// to the intent.
			Bundle bundle=new Bundle();
			bundle.putString("userId", userId);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
