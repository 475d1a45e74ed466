/*
 * Activity that edits the current user's description. It fills a text field from the shared
 * PartnerApplication.userInfo and keeps a character counter in step as the user types. On save it
 * sends the trimmed text through PartnerEditHttp. Only a reply code of "200" writes the new text
 * back to userInfo, calls updateUserInfo and closes the screen. Any other code shows the server's
 * message and leaves the screen open.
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

public class PartnerEditDescribeActivity extends BaseActivity {

    private Toolbar toolbar;
    private Button saveButton;
    private EditText describeEditText;
    private TextView count;
    private PartnerEditHttp http;
    private final int maxLength = 140;

    @Override
    protected void initLayout() {
        setContentView(R.layout.partner_edit_describe);
    }

    @Override
    protected void initVariable() {
        http = new PartnerEditHttp();
    }

    @Override
    protected void initView() {
        // 绑定控件
        toolbar = (Toolbar) this.findViewById(R.id.personal_edit_describe_main_toolbar);
        setSupportActionBar(toolbar);
        saveButton = (Button) this.findViewById(R.id.personal_edit_describe_save);
        count = (TextView) this.findViewById(R.id.personal_edit_describe_count);
        describeEditText = (EditText) this.findViewById(R.id.personal_edit_describe_main_describe_edittext);
        // Prefills from the shared userInfo, so PartnerApplication.userInfo must already be set
        // when this screen opens.
        describeEditText.setText(HttpUtil.checkNull(PartnerApplication.userInfo.getDescription()));
        // The counter shows the current length over 140. For example, a 12-character description
        // shows "12/140".
        count.setText(describeEditText.getText().toString().length()+"/140");
        ViewUtil.setEditTextCursorLocation(describeEditText);
    }

    @Override
    protected void setView() {
        addRightLeftEvent(true);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the text is trimmed, input of only spaces counts as empty and is
                // rejected below. The final local is captured so the success callback stores
                // exactly the text that was sent.
                final String description = HttpUtil.checkNull(describeEditText.getText().toString()).trim();
                if (description.length()>0){
                    http.updateDescription(description, PartnerApplication.userInfo.getUserId(), PartnerEditDescribeActivity.this, new BaseCallback(PartnerEditDescribeActivity.this){
                        @Override
                        public void onSuccess(String result) {
                            BaseHttpBean baseHttpBean = JSON.parseObject(result, BaseHttpBean.class);
                            // The shared userInfo changes only after the server accepts the
                            // update, so a rejected request leaves the old description in place.
                            if (baseHttpBean.getCode().equals("200")){
                                showToast("修改成功");
                                PartnerApplication.userInfo.setDescription(description);
                                // The write to userInfo comes before updateUserInfo, so any read
                                // of userInfo inside that call sees the new description.
                                PartnerEditDescribeActivity.this.updateUserInfo();
                                PartnerEditDescribeActivity.this.finish();
                            }else {
                                showToast(baseHttpBean.getMessage());
                            }
                        }
                    });

                }else {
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
                // The count is taken from the whole field on every change, so pastes and deletions
                // update the counter just like typing does.
                count.setText(describeEditText.getText().toString().length()+"/140");
            }
        });
    }

    @Override
    protected void setRightEvent() {
        // The right-side action closes the screen without saving.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button also closes the screen without saving, and the superclass still
        // receives the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
