/*
 * Lets a user who forgot the password request an SMS code for an 11-digit phone number and then
 * submit that code with the number for checking. Typing in the phone field enables the send button
 * only at exactly 11 characters and only while no countdown runs. Pressing it starts a 60-second
 * MyCount, posts the number, and stores the returned sessionId. The commit button passes
 * sessionId, code and mobile to ConnectUtil.sendValidate. The fields counting and sessionId are
 * shared by the click handler, the HTTP callback, the text watcher and the timer, and a receiver
 * registered in onStart closes the page when a successLogin or successReset broadcast arrives.
 */
package cn.dravelio.partner.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.ConnectUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnFocusChangeListener {

       private TextView back, commit;
       private TextView line1, line2;
       private EditText phoneET, codeET;
       private TextView getCode_tv;
       /**
        * Null until the first code request answers; the failure replies "0" and "-1" are stored
        * as-is too, and whatever is held when commit is pressed goes to sendValidate.
        */
       private String sessionId = null;
       /**
        * Created once in initData and reused, so calling start() after cancel() runs the full 60
        * seconds again.
        */
       private MyCount mc;
       /**
        * True from a send press until MyCount.onFinish runs; while true, edits to the phone field
        * cannot re-enable the send button.
        */
       private boolean counting = false;
       
       @Override
       protected void onCreate(Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              setContentView(R.layout.forget_password_page);
              initViews();
              initData();
       }
       
       private void initViews() {
              line1 = (TextView) findViewById(R.id.line1);
              line2 = (TextView) findViewById(R.id.line2);
              phoneET = (EditText) findViewById(R.id.phone_et);
              codeET = (EditText) findViewById(R.id.validate_et);
              getCode_tv = (TextView) findViewById(R.id.get_validate);
              back = (TextView) findViewById(R.id.back);
              commit = (TextView) findViewById(R.id.commit);
       }
       
       private void initData() {
              getCode_tv.setOnClickListener(this);
              phoneET.setOnFocusChangeListener(this);
              codeET.setOnFocusChangeListener(this);
              // 60000 ms in total with a tick every 1000 ms, so the button label counts down in
              // whole seconds before onFinish restores its text.
              mc = new MyCount(60000, 1000);
              back.setOnClickListener(this);
              commit.setOnClickListener(this);
              // Must follow setOnClickListener above, which makes the view clickable again; the
              // button stays disabled until 11 characters are typed.
              getCode_tv.setClickable(false);
              phoneET.addTextChangedListener(new TextWatcher() {

                     @Override
                     public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
                            // Only the phone length is checked: 10 or 12 characters keep the
                            // button disabled, and exactly 11 enables it unless a countdown is
                            // running.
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
              if (v.getId() == R.id.back) {
                     // Passes "isNew" and "1" to CommonMethod.startToActivity2 for LoginActivity,
                     // then closes this page.
                     CommonMethod.startToActivity2(v.getContext(), LoginActivity.class,
                                  "isNew", "1");
                     finish();
              }
              if (v.getId() == R.id.commit) {
                     String mobile = phoneET.getText().toString();
                     String code = codeET.getText().toString();
                     // Both fields must be non-empty; the code goes out with whatever sessionId
                     // the last request produced, which is null if no request has answered yet.
                     if (mobile.length() > 0 && code.length() > 0) {
                            ConnectUtil.sendValidate(this, sessionId, code, mobile);
                     } else {
                            // Only one prompt is shown, and a missing phone number takes
                            // precedence when both fields are empty.
                            if (mobile.length() <= 0) {
                                   Toast.makeText(v.getContext(), "请输入手机号",
                                                1000).show();
                            } else if (code.length() <= 0) {
                                   Toast.makeText(v.getContext(), "请输入验证码",
                                                1000).show();
                            }
                     }
              }
              if (v.getId() == R.id.get_validate) {
                     // The timer starts and the button locks before the request is sent, so a
                     // second tap during the 60 seconds does nothing.
                     mc.start();
                     counting = true;
                     getCode_tv.setClickable(false);
                     String mobile = phoneET.getText().toString();
                     RequestParams params = new RequestParams();// 建立请求参数方法
                     params.addBodyParameter("mobile", mobile);// 添加参数
                     HttpUtils http = new HttpUtils();
                     http.send(HttpRequest.HttpMethod.POST, // 这里注意使用HttpMethod.POST方法
                                  Config.SENDPHHONECODE,
                                  params,
                                  new RequestCallBack<String>() { // 建立请求的回调方法
                                         @Override
                                         public void onFailure(HttpException arg0, String arg1) {
                                                Toast.makeText(ForgetPasswordActivity.this, "发送验证码失败，请重新发送",
                                                             1000).show();
                                                // CountDownTimer.cancel does not call onFinish, so
                                                // it is called directly to clear counting, restore
                                                // the label and re-enable the button at once.
                                                mc.cancel();
                                                mc.onFinish();
                                         }
                                         // 请求成功时调用的方法
                                         @Override
                                         public void onSuccess(ResponseInfo<String> arg0) {
                                                Log.i("忘记密码页面获取验证码", arg0.toString());
                                                try {
                                                       JSONObject jsonObject = new JSONObject(arg0.result);
                                                       // get throws JSONException when the key is absent;
                                                       // that ends in the catch below with no toast and the
                                                       // countdown still running.
                                                       sessionId = jsonObject.get("sessionId")
                                                                    .toString();
                                                       // "0" shows the wrong-number message but keeps the
                                                       // countdown running, "-1" ends it at once like a
                                                       // network failure, and any other value counts as
                                                       // success and is kept for commit.
                                                       if (sessionId.equals("0")) {
                                                              Toast.makeText(ForgetPasswordActivity.this,
                                                                           "手机号错误，请重新输入", Toast.LENGTH_LONG).show();
                                                       } else if (sessionId.equals("-1")) {
                                                              Toast.makeText(ForgetPasswordActivity.this, "发送验证码失败，请重新发送",
                                                                           1000).show();
                                                              mc.cancel();
                                                              mc.onFinish();
                                                       } else {
                                                              Toast.makeText(ForgetPasswordActivity.this, "获取成功", Toast.LENGTH_LONG).show();
                                                       }
                                                } catch (JSONException e) {
                                                       e.printStackTrace();
                                                }
                                         }
                                  });
              }
       }

       /**
        * 输入提示
        */
       @Override
       public void onFocusChange(View v, boolean hasFocus) {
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
              default:
                     break;
              }
       }

       /**
        * 计时
        *
        */
       class MyCount extends CountDownTimer {
              
              public MyCount(long millisInFuture, long countDownInterval) {
                     super(millisInFuture, countDownInterval);
              }
              
              @Override
              public void onFinish() {
                     // Clearing the lock lets the phone watcher enable the button again; this
                     // method re-enables the button whatever the current phone length is.
                     counting = false;
                     getCode_tv.setText("发送验证码");
                     getCode_tv.setClickable(true);
              }
              
              @Override
              public void onTick(long millisUntilFinished) {
                     // Integer division truncates, so 59999 ms left shows "59".
                     getCode_tv.setText((millisUntilFinished / 1000) + "");
              }
       }

       /**
        * Finishes this page when either action arrives, such as the successReset broadcast that
        * InputPasswordActivity sends after a password reset.
        */
       private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {    
              
              @Override
              public void onReceive(Context context, Intent intent) {
                     // 登录成功或重置密码成功后关闭本页面
                     if(intent.getAction().equals("successLogin")||intent.getAction().equals("successReset")){
                            finish();
                     }
              }
       };

       @Override
       protected void onStart() {
              super.onStart();
              IntentFilter dynamic_filter = new IntentFilter();
              dynamic_filter.addAction("successLogin");
              dynamic_filter.addAction("successReset");
              // Registered in onStart and paired with unregisterReceiver in onDestroy.
              registerReceiver(dynamicReceiver, dynamic_filter);
       }
       @Override
       protected void onDestroy(){
              super.onDestroy();
              // Stops pending ticks so the timer no longer writes to the label of a destroyed
              // page.
              mc.cancel();
              unregisterReceiver(dynamicReceiver);
       }

   
}
