/*
 * Lets the user change their password. It checks the form locally and compares the old password
 * with the one stored in the local user database, then posts the encoded new password with the
 * user id and token. The reply reaches mHandler as code 54. On success the new password is written
 * to the local database and to the admin_sp preferences; otherwise an out-of-date dialog is shown.
 * The screen closes after any code 54 reply, and initData must run first because it supplies
 * userId and the stored password.
 */
package cn.dravelio.partner.activity.personal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.NetdroidConnect;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.utils.Code;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.ShowWindows;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {
	private RelativeLayout titleRL, backRL, menuRL;
	private EditText oldPasswordET, newPasswordET, confirmPasswordET;// 原密码、新密码、确认密码
	private UserDAO userDAO;
	private String oldPassword, userId;
	/**
	 * Preferences file "admin_sp"; the password key is rewritten after a successful change.
	 */
	private SharedPreferences admin_sp = null;
	private SharedPreferences.Editor admin_editor;
	String newPassword;// 新密码
	String confirmPassword;// 确认密码
	String oldPd;// 原密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);

		// Must precede any submit, since it sets userId and the stored old password used by
		// onClick.
		initData();// 获取数据
		initViews();// 初始化页面
		initAction();
		// The right title slot shows the text "提交"; it is menuRL, whose click submits the form.
		setTitleBar(ChangePasswordActivity.this, R.id.change_password_title,
				false, true, R.drawable.back_bg, "更换密码", false, "", false,
				R.drawable.search_bg, true, "提交");// 设置标题栏
	}

	/**
	 * 控件监听
	 */
	private void initAction() {
		backRL.setOnClickListener(this);
		menuRL.setOnClickListener(this);// 修改密码
	}

	/**
	 * 初始化本地该用户数据库信息
	 */
	private void initData() {
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");// 获取userId
		userDAO = new UserDAO(ChangePasswordActivity.this);// 本地数据库
		// Read once on create; it is the value the typed old password is checked against.
		oldPassword = (String) userDAO.getInfo(userId, "userinfo", "password");// 获取原密码

		admin_sp = getSharedPreferences("admin_sp", MODE_PRIVATE);
		admin_editor = admin_sp.edit();
	}

	/**
	 * 初始化UI
	 */
	private void initViews() {
		titleRL = (RelativeLayout) findViewById(R.id.change_password_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		menuRL = (RelativeLayout) titleRL.findViewById(R.id.title_right_rl);

		oldPasswordET = (EditText) findViewById(R.id.old_password_et);
		newPasswordET = (EditText) findViewById(R.id.new_password_et);
		confirmPasswordET = (EditText) findViewById(R.id.confirm_password_et);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.title_left_rl) {
			finish();
		}

		if (v.getId() == R.id.title_right_rl) {
			newPassword = newPasswordET.getText().toString();
			confirmPassword = confirmPasswordET.getText().toString();
			oldPd = oldPasswordET.getText().toString();
			// 判断是否为空或者新密码是否小于6位
			if (oldPd.equals("")) {
				Toast.makeText(ChangePasswordActivity.this, "请输入旧密码",
						Toast.LENGTH_SHORT).show();
			} else {
				// The length check counts the untrimmed text, while the value sent is trimmed.
				if (newPassword.equals("") || newPassword.length() < 6) {
					Toast.makeText(ChangePasswordActivity.this,
							"新密码未填写或者长度小于6", Toast.LENGTH_SHORT).show();
				} else {
					if (confirmPassword.equals("")) {
						Toast.makeText(ChangePasswordActivity.this, "请输入确认密码",
								Toast.LENGTH_SHORT).show();
					} else {
						if (newPassword.equals(confirmPassword)) {
							// 判断原密码是否一致
							if (oldPd.equals(oldPassword)) {
								NetdroidConnect netdroidConnect = new NetdroidConnect(
										ChangePasswordActivity.this,
										Config.UPDATEPASSWORD, mHandler);
								Map<String, String> mParams = new HashMap<String, String>();
								mParams.put("password", new Code()
										.encrypt(newPassword.trim()));
								mParams.put("userId", userId);
								// The token from CommonMethod goes with the request alongside the
								// encoded password and userId.
								mParams.put("token", CommonMethod.getToken(this));
								netdroidConnect.requestPostHttpUtil(54, mParams);
							} else {
								Toast.makeText(ChangePasswordActivity.this,
										"原密码错误", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ChangePasswordActivity.this,
									"两次密码输入不一致", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 54:// 修改密码结果
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// A reply counts as success whenever it has no "fail" key, whatever else it
					// contains.
					if (!jsonObject.has("fail")) {
						Toast.makeText(ChangePasswordActivity.this, "密码修改成功",
								Toast.LENGTH_SHORT).show();
						// The local database gets newPassword exactly as typed, while the
						// preference below gets the trimmed, encoded form.
						userDAO.updateInfo("userinfo", "password",
								newPassword, userId);

						admin_editor.putString("password".trim(), new Code().encrypt(newPassword.trim()));
						admin_editor.commit();
					} else {
						ShowWindows showWindows = new ShowWindows(
								ChangePasswordActivity.this);
						showWindows.showOutOfDateTips(new AlertDialog.Builder(
								ChangePasswordActivity.this).create());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after success, after the failure dialog and after a JSON parse error, so
				// code 54 always closes the screen.
				finish();
				break;
			}

		}
	};
}
