/*
 * Lets the user edit their nickname with the same flow as the major editor: a prefill from
 * PartnerApplication.userInfo, a live length/10 counter, and a save button that sends the trimmed
 * name through PartnerEditHttp.updateName. When the reply's code is "200", it hands the new name
 * back to the calling screen as an Intent extra, updates the cached profile and closes; other
 * codes show the server message. setView depends on http and the views set up by initVariable and
 * initView.
 */
package cn.dravelio.partner.activity.personal.edit;

import android.app.Activity;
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

/**
 * 昵称编辑
 */
public class PersonalEditNameActivity extends BaseActivity {

    private Toolbar toolbar;
    private EditText nameEditText;
    private TextView count;
    private Button saveButton;
    private PartnerEditHttp http;

    @Override
    protected void initLayout() {
        setContentView(R.layout.personal_edit_name_main);
    }

    @Override
    protected void setRightEvent() {
        // Closes without sending or caching the edited name.
        finish();
    }

    @Override
    protected void initVariable() {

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
        // The prefill and the starting counter both come from the cached profile, so a stored
        // five-character name shows 5/10 before any typing.
        nameEditText.setText(HttpUtil.checkNull(PartnerApplication.userInfo.getName()));
        count.setText(nameEditText.getText().toString().length() + "/10");
        ViewUtil.setEditTextCursorLocation(nameEditText);
    }

    @Override
    protected void setView() {

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the anonymous callback can read it. The counter counts
                // untrimmed text, but this trimmed value is what gets saved.
                final String name = HttpUtil.checkNull(nameEditText.getText().toString()).trim();
                // Accepts one to ten characters after trimming; a name of only spaces trims to
                // length 0 and is refused.
                if (name.length() > 0 && name.length() < 11) {
                    http.updateName(name, PartnerApplication.userInfo.getUserId(), PersonalEditNameActivity.this, new BaseCallback(PersonalEditNameActivity.this) {
                        @Override
                        public void onSuccess(String result) {
                            int length = result.length();
                            BaseHttpBean bean = JSON.parseObject(result, BaseHttpBean.class);
                            int length1 = result.length();
                            // The cached name changes only after the server confirms; any other
                            // code leaves the profile alone and keeps the screen open.
                            if (bean.getCode().equals("200")) {
                                Intent intent = new Intent();
                                intent.putExtra("name", name);
                                // Set before finish so a caller that started this screen for a
                                // result receives RESULT_OK with the new name under the key
                                // "name".
                                setResult(Activity.RESULT_OK, intent);
                                PartnerApplication.userInfo.setName(name);
                                updateUserInfo();


                                finish();
                            } else {
                                showToast(bean.getMessage());
                            }
                        }
                    });
                } else {
                    // Shown for empty input and also for names over ten characters.
                    showToast("不能为空");
                }
            }
        });
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                    // This count is the TextView field; in the two empty callbacks above, an int
                    // parameter with the same name hides it.
                    count.setText(nameEditText.getText().toString().length() + "/10");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow discards edits and closes, and the event still reaches super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
