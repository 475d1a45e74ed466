/*
 * Lets the current user change their display name: the field is prefilled from the shared
 * PartnerApplication.userInfo, a counter shows its length against a limit of 10, and the save
 * button sends the trimmed name through PartnerEditHttp. A reply with code "200" stores the new
 * name in userInfo, returns it to the calling screen as a result and closes this one. Any other
 * code leaves the screen open and shows the server's message.
 */
package cn.dravelio.partner.activity.partner.edit;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.partner.net.PartnerEditHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ViewUtil;

import com.alibaba.fastjson.JSON;

public class PartnerEditNameActivity extends BaseActivity {

    private Toolbar toolbar;
    private EditText nameEditText;
    private TextView count;
    private Button saveButton;

    private PartnerEditHttp http;

    @Override
    protected void initLayout() {
        setContentView(R.layout.partner_edit_name);
    }

    @Override
    protected void setRightEvent() {
        finish();
    }

    @Override
    protected void initVariable() {
        // One PartnerEditHttp instance is created here and reused by every save click.
        http = new PartnerEditHttp();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.personal_edit_name_main_toolbar);
        setSupportActionBar(toolbar);
        addRightLeftEvent(true);

        nameEditText = (EditText) findViewById(R.id.personal_edit_name_edittext);
        count = (TextView) findViewById(R.id.personal_edit_name_count);
        saveButton = (Button) findViewById(R.id.personal_edit_name_save);
        //设置默认昵称
        nameEditText.setText(HttpUtil.checkNull(PartnerApplication.userInfo.getName()));
        // The counter shows the raw text length, so a stored name "Tom" gives "3/10"; the text
        // watcher below rewrites it in the same format.
        count.setText(nameEditText.getText().toString().length() + "/10");
        ViewUtil.setEditTextCursorLocation(nameEditText);
    }

    @Override
    protected void setView() {
        //单击保存事件
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming happens before the length test, so "  ab  " is accepted and sent as
                // "ab", while a name made only of spaces becomes empty.
                final String name = HttpUtil.checkNull(nameEditText.getText().toString()).trim();
                // Accepts 1 to 10 characters after trimming; anything else, empty or 11 and more,
                // goes to the else branch and no request is sent.
                if (name.length() > 0&&name.length() < 11) {
                    http.updateName(name, PartnerApplication.userInfo.getUserId(), PartnerEditNameActivity.this, new BaseCallback(PartnerEditNameActivity.this) {
                        @Override
                        public void onSuccess(String result) {
                            result.length();
                            BaseHttpBean baseHttpBean = JSON.parseObject(result, BaseHttpBean.class);
                            result.length();
                            // Only the exact string "200" counts as success.
                            if (baseHttpBean.getCode().equals("200")) {
                                //修改成功后返回结果
                                Intent intent = new Intent();
                                // The caller reads the saved, trimmed name from the "name" extra
                                // together with RESULT_OK.
                                intent.putExtra("name", name);
                                setResult(RESULT_OK, intent);
                                PartnerApplication.userInfo.setName(name);//修改当前用户信息中对应数据
                                // updateUserInfo is called only after userInfo already holds the
                                // new name.
                                updateUserInfo();
                                finish();
                            } else {
                                showToast(baseHttpBean.getMessage());
                            }
                        }
                    });
                } else {
                    showToast("不能为空");
                }
            }
        });
        //文本改变事件
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //实时改变数量
                PartnerEditNameActivity.this.count.setText(nameEditText.getText().toString().length() + "/10");
            }
        });
    }

    //单击返回事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen without saving, and the event is still
        // passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
