/*
 * Edits the user's major. The field is prefilled from the shared user info with a live length
 * counter out of 10, and saving sends the trimmed text to the server. Only a "200" reply writes
 * the new value back to the user info, calls updateUserInfo and closes the screen; any other reply
 * shows the server message.
 */
package cn.dravelio.partner.activity.partner.edit;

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
 * 更改专业
 */
public class PartnerEditMajorActivity extends BaseActivity{


    /**
     * Sends the major update request.
     */
    private PartnerEditHttp http;

    private Toolbar toolbar;
    private EditText majorEditText;
    private TextView count;
    private Button saveButton;


    @Override
    protected void initLayout() {
        setContentView(R.layout.partner_edit_major);
    }

    /**
     * Finishes without saving.
     */
    @Override
    protected void setRightEvent() {
        finish();
    }

    @Override
    protected void initVariable() {
        http = new PartnerEditHttp();
    }

    @Override
    protected void initView() {
        // 初始化基本布局
        toolbar = (Toolbar) findViewById(R.id.personal_edit_major_main_toolbar);
        setSupportActionBar(toolbar);
        addRightLeftEvent(true);

        majorEditText = (EditText) findViewById(R.id.personal_edit_major_main_major_edittext);
        count = (TextView) findViewById(R.id.personal_edit_major_main_major_count);
        saveButton = (Button) findViewById(R.id.personal_edit_major_save);

        majorEditText.setText(HttpUtil.checkNull(PartnerApplication.userInfo.getMajor()));
        // The counter shows the raw length, spaces included.
        count.setText(majorEditText.getText().toString().length() + "/10");

        ViewUtil.setEditTextCursorLocation(majorEditText);

    }

    @Override
    protected void setView() {


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String major = HttpUtil.checkNull(majorEditText.getText().toString()).trim();
                // Accepts 1 to 10 characters after trimming: "  abc  " shows 7 in the counter but
                // counts 3 here. Input that is empty or longer than 10 only shows the toast.
                if(major.length() > 0 && major.length() < 11) {
                    http.updateMajor(major, PartnerApplication.userInfo.getUserId(), PartnerEditMajorActivity.this, new BaseCallback(PartnerEditMajorActivity.this) {
                        @Override
                        public void onSuccess(String result) {
                            BaseHttpBean bean = JSON.parseObject(result, BaseHttpBean.class);
                            if(bean.getCode().equals("200")) {
                                // The shared user info changes only after the server accepts, so a
                                // failed save leaves the old major in place.
                                PartnerApplication.userInfo.setMajor(major);
                                updateUserInfo();
                                finish();
                            } else {
                                showToast(bean.getMessage());
                            }
                        }
                    });
                }else {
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
                // Recounts the untrimmed text after every edit, so the shown number can be larger
                // than the length that save checks.
                count.setText(majorEditText.getText().toString().length() + "/10");


            }
        });
    }


    /**
     * The home (up) item closes the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
