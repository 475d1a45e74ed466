/*
 * Registers a new account by phone number in two round trips. An 11-digit number enables the
 * get-code button, which posts the number through xUtils and keeps the returned sessionId. The
 * commit button then sends the phone, code, sessionId, encrypted password and name through
 * Netroid. On success the user id and tokens go to the "admin_sp" preferences and a UserDAO row, a
 * "successLogin" broadcast is sent, MainActivity starts and this screen closes. The MyCount timer
 * and the counting flag share control of the button's clickable state; focus changes recolour each
 * field's underline view.
 */
package cn.dravelio.partner.activity.personal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.MainActivity;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.connectweb.PostByParamsRequest;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.provider.UserAnalytical;
import cn.dravelio.partner.utils.Code;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Const;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterValidateActivity extends BaseActivity implements View.OnFocusChangeListener{
	/**
	 * Countdown behind the resend button; it is created in initData, and onDestroy cancels it so
	 * ticks stop updating getCode_tv after the screen closes.
	 */
	private MyCount mc;	
	/**
	 * True from a code request until MyCount.onFinish; the phone TextWatcher checks it so that
	 * editing the number cannot re-enable the button mid-countdown.
	 */
	private boolean counting = false;
	private TextView getCode_tv,line1,line2,line3,line4,back,commit;
	private EditText phoneET,codeET,passwordET,nameET;
	/**
	 * Set from the send-code response and sent back with the registration request.
	 */
	private String  sessionId;
	private String  TAG;
	/**
	 * Parsed registration reply: index 0 holds either a status code or the new user id, index 1
	 * the token and index 3 myToken.
	 */
	ArrayList<Object> list;
	/**
	 * Preferences file "admin_sp", opened in mode 0 (private), where the logged-in user's data is
	 * written after a successful registration.
	 */
	private SharedPreferences admin_sp = null;
	private SharedPreferences.Editor admin_editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_validate_register);
		initViews();
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mc.cancel();
	}
	private void initViews() {
		getCode_tv = (TextView) findViewById(R.id.get_validate);
		phoneET = (EditText)findViewById(R.id.phone_et);
		codeET = (EditText)findViewById(R.id.validate_et);
		passwordET = (EditText)findViewById(R.id.password_et);
		nameET = (EditText)findViewById(R.id.name_et);
		line1 = (TextView)findViewById(R.id.line1);
		line2 = (TextView)findViewById(R.id.line2);
		line3 = (TextView)findViewById(R.id.line3);
		line4 = (TextView)findViewById(R.id.line4);
		back = (TextView)findViewById(R.id.back);
		commit = (TextView)findViewById(R.id.commit);
	}
	private void initData() {
		getCode_tv.setOnClickListener(this);
		phoneET.setOnFocusChangeListener(this);
		codeET.setOnFocusChangeListener(this);
		passwordET.setOnFocusChangeListener(this);
		nameET.setOnFocusChangeListener(this);
		back.setOnClickListener(this);
		commit.setOnClickListener(this);
		// 60000 ms in 1000 ms steps, so the button stays locked for one minute after each request.
		mc = new MyCount(60000, 1000);
		// Disabled until the phone field holds a full number.
		getCode_tv.setClickable(false);
		admin_sp = getSharedPreferences("admin_sp", 0);
		admin_editor = admin_sp.edit();
		phoneET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only an exact length of 11 with no countdown running enables the button; 10 or
				// 12 characters disable it again.
				if (s.length() > 0 && s.length() == 11 && !counting) {
					getCode_tv.setClickable(true);
				} else {
					getCode_tv.setClickable(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.get_validate) {
			// The countdown starts and the flag is set before the request is sent, so repeated
			// taps cannot fire a second request.
			mc.start();
			counting = true;
			getCode_tv.setClickable(false);
			//获取手机号
			String mobile = phoneET.getText().toString();
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", mobile);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Config.SENDPHHONECODE, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception,
								String message) {
							Toast.makeText(RegisterValidateActivity.this,
									"请求超时，请重新获取", 1000).show();
							// Cancelling and then calling onFinish directly resets the label and
							// re-enables the button at once, instead of after the full minute.
							mc.cancel();
							mc.onFinish();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								sessionId = jsonObject.get("sessionId")
										.toString();
								// "0" means the number was rejected (the countdown keeps running),
								// "-1" means sending failed (the button is reset), and any other
								// value is taken as a valid session id.
								if (sessionId.equals("0")) {
									Toast.makeText(
											RegisterValidateActivity.this, // 不可用的手机号
											"手机号错误，请重新输入", 1).show();
								} else if (sessionId.equals("-1")) {
									Toast.makeText(RegisterValidateActivity.this,
											"发送验证码失败，请重新发送", 1000).show();
									mc.cancel();
									mc.onFinish();
								} else {
									Toast.makeText(RegisterValidateActivity.this,
											"获取成功", 1000).show();
								}
							} catch (JSONException e) {
								// On malformed JSON or a missing "sessionId" key, only the stack
								// trace is printed and sessionId keeps its earlier value.
								e.printStackTrace();
							}
						}

					});
		}
		if (v.getId() == R.id.back) {
			finish();
		}
		if (v.getId() == R.id.commit) {
			// The checks run in order (phone, code, password and name non-empty, then password at
			// least 6 characters), and only the first failure is shown.
			if(phoneET.getText().toString().length()<=0)
			{
				Toast.makeText(v.getContext(), "请输入手机号", 1000).show();
			}
			else if(codeET.getText().toString().length()<=0)
			{
				Toast.makeText(v.getContext(), "请输入验证码", 1000).show();
			}
			else if(passwordET.getText().toString().length()<=0)
			{
				Toast.makeText(v.getContext(), "请输入密码", 1000).show();
			}
			else if(nameET.getText().toString().length()<=0)
			{
				Toast.makeText(v.getContext(), "请输入姓名", 1000).show();
			}
			else if(passwordET.getText().toString().length()<6)
			{
				Toast.makeText(v.getContext(), "密码少于6位", 1000).show();
			}
			else if(phoneET.getText().toString().length()>0 && codeET.getText().toString().length()>0 && passwordET.getText().toString().length()>=6 && nameET.getText().toString().length()>0)
			{
				Map<String, String> mParams = new HashMap<String, String>();
				mParams.put("mobile", phoneET.getText().toString());
				mParams.put("code", codeET.getText().toString());
				mParams.put("sessionId", sessionId);
				// The password is trimmed and encrypted with Code; the same encrypted form is
				// later stored in preferences.
				mParams.put("password", (new Code()).encrypt((passwordET
						.getText().toString()).trim()));
				mParams.put("name", nameET.getText().toString());
				PostByParamsRequest request = new PostByParamsRequest(
						Config.REGISTER, mParams,new Listener<String>() {

							@Override
							public void onPreExecute() {
								
							}

							@Override
							public void onSuccess(String response) {
								UserAnalytical ua = new UserAnalytical(
										RegisterValidateActivity.this);
								list = ua.registerAnalytical(response);
								// Status codes in slot 0: an empty list or "-1" means failure, "0"
								// means the number is already registered, and "-2" means the code
								// was wrong; any other value is the new user id.
								if (list.isEmpty()
										|| list.get(0).toString().equals("-1")) {
									Toast.makeText(
											RegisterValidateActivity.this, "注册失败",
											1000).show();
								} else {
									if (list.get(0).toString().equals("0")) {
										Toast.makeText(
												RegisterValidateActivity.this, // 号码已存在
												"用户已存在", 1000).show();
									} else if (list.get(0).toString()
											.equals("-2")) {
										Toast.makeText(
												RegisterValidateActivity.this, // 验证码不正确
												"手机验证失败", 1000).show();
									} else {
										// Global token from index 3, set before getFriend and
										// MainActivity run.
										Const.myToken = list.get(3).toString();
										CommonMethod.getFriend(RegisterValidateActivity.this,
												Config.GETMESSAGE + "?userId="+list.get(0).toString(),0,list.get(0).toString());
										// MainActivity gets the user id (index 0) and token (index
										// 1) as extras.
										CommonMethod.startToActivity3(
												RegisterValidateActivity.this,
												MainActivity.class, "userId", list
														.get(0).toString(),
												"token", list.get(1)
														.toString());
										admin_editor.putString("userId", list
												.get(0).toString());
										admin_editor.putString("phone", phoneET
												.getText().toString());
										admin_editor.putString("password",
												new Code().encrypt(passwordET.getText().toString().trim()));
										admin_editor.putString("token", list
												.get(1).toString());
										admin_editor.putString("myToken",
												list.get(3).toString());
										// commit writes synchronously, so the values are saved
										// before finish.
										admin_editor.commit();
										UserDAO ud = new UserDAO(
												RegisterValidateActivity.this);
										// slots: 0 password, 1 name, 9 phone, 11 flag, 15 user id
										String[] info = new String[16];
										info[0] = passwordET
												.getText().toString();
										info[1] = nameET
												.getText().toString();
										info[9] = phoneET
												.getText().toString();
										info[11] = "1";
										info[15] = list.get(0)
												.toString();
										ud.saveAll(list.get(0).toString(), info);
										Intent it = new Intent();
										// Receivers registered for the "successLogin" action
										// elsewhere in the app are told that a user is now logged
										// in.
										it.setAction("successLogin");
										sendBroadcast(it);
										finish();

									}
								}
							}

							@Override
							public void onError(NetroidError error) {
								Toast.makeText(
										RegisterValidateActivity.this,
										"当前网路不可用，请重新注册", 2000).show();
							}
							
						});
				// Queues the registration request under the REGISTER URL; the response arrives in
				// the listener above.
				Netroid.user_login(Config.REGISTER, request);
			}
			
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// line1 to line4 sit under the phone, code, password and name fields; the focused field's
		// line takes the highlight colour and the others revert to grey.
		switch (v.getId()) {
		case R.id.phone_et:
			if (hasFocus) {
				line1.setBackgroundColor(Color.rgb(240, 116, 54));
			} else {
				line1.setBackgroundColor(Color.rgb(204, 204, 204));
			}
			break;
		case R.id.validate_et:
			if (hasFocus) {
				line2.setBackgroundColor(Color.rgb(240, 116, 54));
			} else {
				line2.setBackgroundColor(Color.rgb(204, 204, 204));
			}
			break;
		case R.id.password_et:
			if (hasFocus) {
				line3.setBackgroundColor(Color.rgb(240, 116, 54));
			} else {
				line3.setBackgroundColor(Color.rgb(204, 204, 204));
			}
			break;
		case R.id.name_et:
			if (hasFocus) {
				line4.setBackgroundColor(Color.rgb(240, 116, 54));
			} else {
				line4.setBackgroundColor(Color.rgb(204, 204, 204));
			}
			break;
		default:
			break;
		}
	}
	/**
	 * An inner class, so its callbacks can write the activity's counting flag and the button
	 * directly.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			counting = false;
			getCode_tv.setText("发送验证码");
			getCode_tv.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows the whole seconds left through integer division: 45500 ms displays "45".
			getCode_tv.setText(millisUntilFinished / 1000 + "");
		}
	}

}
