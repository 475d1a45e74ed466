/*
 * Splash screen that waits two seconds on a background thread and then picks the next screen. When
 * the "firststart" preference file has no entries, it stores a marker and opens LeadActivity with
 * isLogin "0". Otherwise it reads saved values from "admin_sp", copies myToken into Const and
 * refreshes contacts through CommonMethod.getFriend. It then opens MainActivity with userId and
 * token, or LeadActivity when token, userId or myToken is null or empty. Every branch finishes the
 * splash after starting the next screen.
 */
package cn.dravelio.partner.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.database.AddressBookDAO;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Const;

@SuppressLint("CommitPrefEdits")
public class WelcomeActivity extends BaseActivity {
	private String userId, token, phone, password, myToken;
	private SharedPreferences admin_sp = null, preferences;
	private AddressBookDAO abd;
	private SharedPreferences.Editor admin_editor, editor;// 获取编辑对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		// Holds the login values that later launches read in the else branch.
		admin_sp = getSharedPreferences("admin_sp", MODE_PRIVATE);// 用于保存密码
		admin_editor = admin_sp.edit();
		preferences = getSharedPreferences("firststart", MODE_PRIVATE);
		abd = new AddressBookDAO(WelcomeActivity.this);
		// 开启子线程
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					// 用户已按返回离开启动页时不再打开下一页
					if (isFinishing()) {
						return;
					}
					// 判断程序是否第一次运行
					if (preferences.getAll().isEmpty()) {// 如果是第一次，则向其中存入一个值
						editor = preferences.edit();
						editor.putString("firststart", "false");
						editor.commit();
						// 如果是第一次运行，则显示向导界面
						CommonMethod.startToActivity2(WelcomeActivity.this,
								LeadActivity.class, "isLogin", "0");
						finish();
					} else {
						phone = admin_sp.getString("phone", null);
						password = admin_sp.getString("password".trim(), null);
						userId = admin_sp.getString("userId", null);
						token = admin_sp.getString("token", null);
						myToken = admin_sp.getString("myToken", null);
						Const.myToken = myToken;
						// 更新通讯录
						if (abd.isEmpty(userId)) {
							CommonMethod.getFriend(WelcomeActivity.this, Config.GETMESSAGE
							+ "?userId=" + userId, 0, userId);
						} else {
							CommonMethod.getFriend(WelcomeActivity.this, Config.GETMESSAGE
							+ "?userId=" + userId, 1, userId);
						}
						// 判断登录状态
						if (token == null || token.equals("") || userId == null
								|| userId.equals("") || myToken == null
								|| myToken.equals("")) {
							// 登录失败
							CommonMethod.startToActivity2(WelcomeActivity.this,
									LeadActivity.class, "isLogin", "0");
							finish();
						} else {
							Intent it = new Intent(WelcomeActivity.this,
									MainActivity.class);
							it.putExtra("userId", userId);
							it.putExtra("token", token);
							startActivity(it);
							finish();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();

	}

}
