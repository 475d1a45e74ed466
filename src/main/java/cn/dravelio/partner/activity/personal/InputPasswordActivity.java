/*
 * Sets a new password after the forgotten-password flow, for the number received as the "mobile"
 * intent extra. Both password fields report text changes to onTextChanged, which keeps inputFinish
 * up to date, and the commit button acts only on that state. When both entries match, the trimmed
 * password is encrypted with Code and sent with the mobile number. A reply flag of 1 broadcasts
 * successReset and closes the page.
 */
package cn.dravelio.partner.activity.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.utils.Code;
import cn.dravelio.partner.utils.Config;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.request.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *忘记密码后设置新密码的页面
 */
public class InputPasswordActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher {
    private TextView back, commit;
    private EditText passwordET, confirmET;
    private TextView line1, line2;
    private String mobile;  //从上一页传过来的手机号
    Intent intent;
    /**
     * Recomputed from both fields on every change in either one, so it reflects their current
     * text, not which field was edited.
     */
    private int inputFinish = 0;  //0：还有输入框没输入；1：都输入且一致；2：都输入但是不一致；
    private String password;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_password);
        init();
    }

    public void init() {
        line1 = (TextView) findViewById(R.id.line1);
        line2 = (TextView) findViewById(R.id.line2);
        back = (TextView) findViewById(R.id.back);
        commit = (TextView) findViewById(R.id.commit);
        back.setOnClickListener(this);
        commit.setOnClickListener(this);

        intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        passwordET = (EditText) findViewById(R.id.new_pwd);
        confirmET = (EditText) findViewById(R.id.repeat_pwd);
        confirmET.addTextChangedListener(this);
        passwordET.addTextChangedListener(this);
        passwordET.setOnFocusChangeListener(this);
        confirmET.setOnFocusChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
        if (v.getId() == R.id.commit) {
            switch (inputFinish) {
                case 0:
                    Toast.makeText(this, "密码未填写完整", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // Trimming happens only here, after the comparison: entries "abc " and "abc "
                    // count as matching and "abc" is encrypted, while "abc " and "abc" give state
                    // 2.
                    password = new Code().encrypt(passwordET.getText().toString().trim());
                    Log.i("手机号",mobile);
                    // Calls Config.RESETPASSWORD with mobile and the encrypted password as query
                    // parameters and a null body.
                    JsonObjectRequest request = new JsonObjectRequest(Config.RESETPASSWORD + "?mobile=" + mobile + "&password=" + password, null, new Listener<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                int flag = response.getInt("flag");
                                if (flag == 1) {
                                    Intent it = new Intent();
                                    // ForgetPasswordActivity listens for this action and finishes,
                                    // so both pages of the flow close on success.
                                    it.setAction("successReset");
                                    sendBroadcast(it);
                                    Toast.makeText(InputPasswordActivity.this, "设置密码成功", 1000).show();
                                    finish();
                                }
                                // Flags other than 1, -1 and 0 show no message and leave the page
                                // open.
                                if (flag == -1) {
                                    Toast.makeText(InputPasswordActivity.this, "用户不存在", Toast.LENGTH_LONG).show();
                                }
                                if (flag == 0) {
                                    Toast.makeText(InputPasswordActivity.this, "修改失败", 1000).show();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(NetroidError error) {
                            Log.e("注册错误信息", error.toString());
                            Toast.makeText(InputPasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Hands the request to Netroid.register along with a string built from
                    // Config.REGISTER, mobile and password.
                    Netroid.register(Config.REGISTER + "?mobile=" + mobile + "&password" + password, request);
                    break;
                case 2:
                    Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * 输入提示
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The underline of the focused field turns orange and goes back to grey when focus leaves,
        // with line1 for the new password and line2 for the repeat.
        if (v.getId() == R.id.new_pwd) {
            if (hasFocus) {
                line1.setBackgroundColor(Color.rgb(240, 116, 54));
            } else {
                line1.setBackgroundColor(Color.rgb(204, 204, 204));
            }
        }
        if (v.getId() == R.id.repeat_pwd) {
            if (hasFocus) {
                line2.setBackgroundColor(Color.rgb(240, 116, 54));
            } else {
                line2.setBackgroundColor(Color.rgb(204, 204, 204));
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //如果第二次输入框为空
        if (confirmET.getText().toString().equals("")) {
            inputFinish = 0; //还有输入框没输入
            return;
        } else if (passwordET.getText().toString().equals("") || confirmET.getText().toString().equals("")) {
            inputFinish = 0;
            return;
        }
        // Exact, case-sensitive comparison of the untrimmed text: "abc" and "abc" give 1, while
        // "abc" and "Abc" give 2.
        if (confirmET.getText().toString().equals(passwordET.getText().toString())) {
            inputFinish = 1;
        } else {
            inputFinish = 2;
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}
