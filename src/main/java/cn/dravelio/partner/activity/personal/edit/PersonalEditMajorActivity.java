/*
 * Lets the user edit their major. The field is prefilled from PartnerApplication.userInfo, and a
 * counter shows the current length against a limit of ten. The save button sends the trimmed text
 * through PartnerEditHttp.updateMajor. Only a reply that parses to code "200" updates the shared
 * userInfo, calls updateUserInfo and closes the screen; any other reply shows its message. setView
 * uses http and the views, so it depends on initVariable and initView having run first.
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

/**
 * 专业编辑
 */
public class PersonalEditMajorActivity extends BaseActivity {

    private Toolbar toolbar;
    private EditText majorEditText;
    private TextView count;
    private Button saveButton;
    private PartnerEditHttp http;

    @Override
    protected void initLayout() {
        setContentView(R.layout.personal_edit_major_main);
    }

    @Override
    protected void setRightEvent() {
        // Closing here drops any unsaved text, since nothing is sent or cached on this path.
        finish();
    }

    @Override
    protected void initVariable() {

        http = new PartnerEditHttp();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.personal_edit_major_main_toolbar);
        setSupportActionBar(toolbar);
        addRightLeftEvent(true);
        majorEditText = (EditText) findViewById(R.id.personal_edit_major_main_major_edittext);
        count = (TextView) findViewById(R.id.personal_edit_major_main_major_count);
        saveButton = (Button) findViewById(R.id.personal_edit_major_save);
        // The field and the first counter value both come from the cached profile, so the count
        // matches the text before any edit; a stored major of four characters shows 4/10.
        majorEditText.setText(HttpUtil.checkNull(PartnerApplication.userInfo.getMajor()));
        count.setText(majorEditText.getText().toString().length() + "/10");
        ViewUtil.setEditTextCursorLocation(majorEditText);
    }

    @Override
    protected void setView() {

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter measures the raw text, but the value sent is trimmed, so " ab "
                // shows 4/10 and is saved as "ab".
                String major = HttpUtil.checkNull(majorEditText.getText().toString()).trim();
                // Accepts one to ten characters after trimming; input of only spaces trims to
                // length 0 and is rejected.
                if (major.length() > 0 && major.length() < 11) {
                    http.updateMajor(major, PartnerApplication.userInfo.getUserId(), PersonalEditMajorActivity.this, new BaseCallback(PersonalEditMajorActivity.this) {
                        @Override
                        public void onSuccess(String result) {
                            BaseHttpBean bean = JSON.parseObject(result, BaseHttpBean.class);
                            // Local state changes only after the server confirms; on any other
                            // code nothing is cached and the screen stays open.
                            if (bean.getCode().equals("200")) {
                                PartnerApplication.userInfo.setMajor(major);
                                updateUserInfo();
                                finish();
                            } else {
                                showToast(bean.getMessage());
                            }
                        }
                    });
                } else {
                    // Reached for empty input and also for input longer than ten characters.
                    showToast("不能为空");
                }
            }
        });
        majorEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                    // Here count is the TextView field, while in the two empty callbacks above the
                    // int parameter named count hides it. The counter is recomputed from the whole
                    // field on every edit.
                    count.setText(majorEditText.getText().toString().length() + "/10");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without saving, and the event is still passed on to
        // super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
