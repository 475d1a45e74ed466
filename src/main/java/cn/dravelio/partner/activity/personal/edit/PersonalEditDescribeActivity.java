/*
 * Lets the user edit their profile description, prefilled from the cached
 * PartnerApplication.userInfo, with a live length/140 counter. BaseActivity's hooks set up the
 * layout, the PartnerEditHttp client and the views, and setView wires the save button and text
 * watcher. Saving trims the text, refuses an empty result and sends it through updateDescription.
 * Only a response code of "200" writes the value back into userInfo, calls updateUserInfo and
 * closes the screen.
 */
package cn.dravelio.partner.activity.personal.edit;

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

public class PersonalEditDescribeActivity extends BaseActivity {

    private Toolbar toolbar;
    private EditText describeEditText;
    private TextView count;
    private Button saveButton;
    private PartnerEditHttp http;
    /**
     * Used only in the counter text, e.g. 12 typed characters show 12/140.
     */
    private final int maxLength = 140;

    @Override
    protected void initLayout() {
        setContentView(R.layout.personal_edit_describe_main);
    }

    @Override
    protected void initVariable() {
        http = new PartnerEditHttp();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.personal_edit_describe_main_toolbar);
        setSupportActionBar(toolbar);
        saveButton = (Button) findViewById(R.id.personal_edit_describe_save);
        count = (TextView) findViewById(R.id.personal_edit_describe_count);
        describeEditText = (EditText) findViewById(R.id.personal_edit_describe_main_describe_edittext);
        describeEditText.setText(HttpUtil.checkNull(PartnerApplication.userInfo.getDescription()));
        count.setText(describeEditText.getText().toString().length() + "/" + maxLength);
        ViewUtil.setEditTextCursorLocation(describeEditText);
    }

    @Override
    protected void setView() {
        addRightLeftEvent(true);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Held as a final local before the request so the success callback stores exactly
                // the text that was sent, even if the field changes meanwhile; input of only
                // whitespace trims to empty and is rejected.
                final String description = HttpUtil.checkNull(describeEditText.getText().toString()).trim();
                if (description.length() > 0) {
                    http.updateDescription(description, PartnerApplication.userInfo.getUserId(), PersonalEditDescribeActivity.this, new BaseCallback(PersonalEditDescribeActivity.this) {
                        @Override
                        public void onSuccess(String result) {
                            BaseHttpBean baseHttpBean = JSON.parseObject(result, BaseHttpBean.class);
                            // Success is judged by the code string in the body, not by the
                            // callback firing; any other code leaves userInfo untouched and shows
                            // the server's message.
                            if (baseHttpBean.getCode().equals("200")) {
                                PartnerApplication.userInfo.setDescription(description);
                                PersonalEditDescribeActivity.this.updateUserInfo();
                                PersonalEditDescribeActivity.this.finish();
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
        describeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the counter after every edit from the untrimmed text, so spaces count
                // too.
                PersonalEditDescribeActivity.this.count.setText(describeEditText.getText().toString().length() + "/" + maxLength);
            }
        });
    }

    @Override
    protected void setRightEvent() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without saving, as does the right event.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
