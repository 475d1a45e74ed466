/*
 * Runs the login screen: a tap on the login button posts the phone number and the password, passed
 * through Code.encrypt, to Config.LOGIN with request code 29, and mHandler receives the reply
 * under that same code. On success the handler opens MainActivity, loads the contact list, writes
 * the credentials to the "admin_sp" preferences and the profile to UserDAO, then broadcasts
 * "successLogin". The activity's own receiver listens for that action while registered, so the
 * broadcast also closes this screen. Focus changes on the two inputs recolour the line under each
 * field.
 */
package cn.dravelio.partner.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.MainActivity;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.NetdroidConnect;
import cn.dravelio.partner.database.AddressBookDAO;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.provider.UserAnalytical;
import cn.dravelio.partner.utils.Code;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener{
	private TextView login;
	private AddressBookDAO abd;
	private EditText phoneET;
	private EditText passwordET;
	private TextView register;
	private TextView line1,line2;
	private TextView forgetPassword;
	private RelativeLayout login_layout;
	/**
	 * Parsed login reply, read by position: 0 is the status ("-1" means failure), 1 the user id, 2
	 * the token, 3 myToken, 4 to 16 the profile fields.
	 */
	ArrayList<Object> list;
	private String userId;
	private SharedPreferences.Editor admin_editor;
	String token="";
		private SharedPreferences admin_sp = null;
		UserDAO userDAO;
	
    /**
     * Gets the reply for each request that NetdroidConnect was given this handler; only what ==
     * 29, the login request, is handled.
     */
    private Handler mHandler = new Handler(){
    public void handleMessage(Message msg) {
		
			switch (msg.what) {
			case 29:
				UserAnalytical ua = new UserAnalytical(LoginActivity.this);
				list = ua.loginAnalytical(msg.obj.toString());
				// Every later index is read only after the status is not "-1", so a failed reply
				// never reaches the profile fields.
				if (!list.get(0).equals("-1")) {
					userId = list.get(1).toString();
					// Const.myToken is set before MainActivity starts, so that screen can read it
					// at once.
					Const.myToken=list.get(3).toString();
					CommonMethod.startToActivity3(LoginActivity.this,
							MainActivity.class,
							"userId",userId, "token", list.get(2).toString());
					//加载是否有通讯录,加载相应通讯录信息
					if (abd.isEmpty(userId)) {
						CommonMethod.getFriend(LoginActivity.this, Config.GETMESSAGE+"?userId="+userId, 0, userId);
					}else {
						CommonMethod.getFriend(LoginActivity.this, Config.GETMESSAGE+"?userId="+userId, 1, userId);
					}
					// Saved with commit(), which writes to disk before returning. The stored
					// password is the encrypted, trimmed text; the phone is stored as typed.
					admin_editor.putString("userId", userId);
					admin_editor.putString("phone", phoneET.getText().toString());
					admin_editor.putString("password", new Code().encrypt(passwordET.getText().toString().trim()));
					admin_editor.putString("token", list.get(2).toString());
					admin_editor.putString("myToken", list.get(3).toString());
					admin_editor.commit();
					
					    String password =passwordET.getText().toString();
						String userName = list.get(4).toString();
						String company = list.get(5).toString();
						String position = list.get(6).toString();
						String realName = list.get(7).toString();
						String type = list.get(15).toString();
						String message = list.get(16).toString();
						String approvaUrl = list.get(13).toString();
						String headUrl_small = list.get(10).toString();
						String phone = phoneET.getText().toString();
						String age = list.get(8).toString();
						String isfull = list.get(14).toString();
						String ability = list.get(11).toString();
						String consult = list.get(12).toString();
						String sign = list.get(9).toString();
						// Holds 16 values in the order that UserDAO.saveAll and updateAll take
						// them; userId comes last and is also the key.
						String[] info = new String[] {password,userName,company,position,realName,type,message,approvaUrl,headUrl_small,phone,age,isfull,ability,consult,sign,userId};
						// Updates the row if the user id is already stored and inserts one if not,
						// so logging in again does not duplicate the user.
						if (userDAO.isExist(userId)) {
							userDAO.updateAll(userId, info);
						}else {
							userDAO.saveAll(userId, info);
						}
					//告诉MainActivity要显示了
					Intent it=new Intent();
					// Sent after the prefs and database writes, so a receiver sees the saved data.
					// This activity's own dynamicReceiver also gets it and calls finish.
					it.setAction("successLogin");
					LoginActivity.this.sendBroadcast(it);
					finish();
				}else{
					Toast.makeText(LoginActivity.this, "用户名/密码不正确", 1000).show();
				}
					
				
				break;

			default:
				break;
			}
		}
};
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_login);
			init();
			abd = new AddressBookDAO(LoginActivity.this);
			new HashMap<String,String>();
			login.setOnClickListener(this);
			register.setOnClickListener(this);
		}
		private void init() {
			userDAO = new UserDAO(LoginActivity.this);
			login_layout = (RelativeLayout) findViewById(R.id.login_layout);
			login_layout.setOnClickListener(this);
			login = (TextView) findViewById(R.id.login);
			phoneET = (EditText) findViewById(R.id.phone);
			passwordET = (EditText) findViewById(R.id.password);
			admin_sp = getSharedPreferences("admin_sp", 0);
			admin_editor = admin_sp.edit();
			register = (TextView) findViewById(R.id.register);
			line1= (TextView) findViewById(R.id.line1);
			line2= (TextView) findViewById(R.id.line2);
			phoneET.setOnFocusChangeListener(this);
			passwordET.setOnFocusChangeListener(this);
			
			forgetPassword = (TextView) findViewById(R.id.forgetPassword);
			forgetPassword.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			//登录账号
			if (v.getId()==R.id.login) {
				// If either field is empty, only a toast is shown and no request is sent.
				if (phoneET.getText().toString().equals("")|| phoneET.getText().toString().length()<=0
						|| passwordET.getText().toString().equals("")||passwordET.getText().toString().length()<=0) {
					Toast.makeText(v.getContext(), "用户名密码不能为空", 1000).show();
				}else {
					Map<String, String> mParams = new HashMap<String, String>();
					mParams.put("name", phoneET.getText().toString());
					// The password is trimmed before encryption but the phone is not. Code 29 here
					// must match the case in mHandler.
					mParams.put("password", new Code().encrypt(passwordET.getText().toString().trim()));
					new NetdroidConnect(v.getContext(),Config.LOGIN, mHandler)
						.requestPostHttpUtil(29, mParams);
				}
				
			}
			//注册账号
			if (v.getId()==R.id.register) {
				// Registration opens on top of this screen, so pressing back returns to the login
				// form.
				CommonMethod.startToActivity1(v.getContext(), RegisterValidateActivity.class);
			}
			if (v.getId()==R.id.forgetPassword) {
				CommonMethod.startToActivity1(v.getContext(), ForgetPasswordActivity.class);
				finish();
			}
			// A tap on the outer layout closes the screen.
			if (v.getId() == R.id.login_layout) {
				finish();
			}
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.login, menu);
			return true;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Each input has its own line view: phone uses line1 and password uses line2. Gaining
			// focus sets colour (240,116,54) and losing it sets grey (204,204,204).
			if (v.getId() ==R.id.phone) {
				if (hasFocus) {
					line1.setBackgroundColor(Color.rgb(240, 116, 54));
				}else{
					line1.setBackgroundColor(Color.rgb(204, 204, 204));
				}
			}
			if (v.getId() ==R.id.password) {
				if (hasFocus) {
					line2.setBackgroundColor(Color.rgb(240, 116, 54));
				}else{
					line2.setBackgroundColor(Color.rgb(204, 204, 204));
				}
			}
		}
				/**
				 * Closes this screen when a "successLogin" broadcast arrives.
				 */
				private BroadcastReceiver dynamicReceiver=new BroadcastReceiver() {
					
					@Override
					public void onReceive(Context context, Intent intent) {
						//登录成功后关闭登录界面
						if (intent.getAction().equals("successLogin")) {
							finish();
						}
					}
				};
				@Override
				protected void onStart() {
					super.onStart();
					// The receiver is registered in onStart and unregistered in onDestroy.
					IntentFilter dynamic_filter=new IntentFilter();
					dynamic_filter.addAction("successLogin");
					registerReceiver(dynamicReceiver, dynamic_filter);
				}
				@Override
				protected void onDestroy() {
					super.onDestroy();
					unregisterReceiver(dynamicReceiver);
				}
}
