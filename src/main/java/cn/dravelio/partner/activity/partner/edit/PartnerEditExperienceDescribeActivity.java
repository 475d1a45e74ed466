/*
 * Edits an experience description in a text box with a live length counter, starting from the
 * "describe" extra. On save it returns the trimmed, non-empty text under "describe" with RESULT_OK
 * to the screen that launched it.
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
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ViewUtil;

/**
 * 伙伴 修改经历描述
 */
public class PartnerEditExperienceDescribeActivity extends BaseActivity {

    private String describe;    //原描述
    private Toolbar toolbar;    //Toolbar
    private Button saveButton;  //保存按钮
    private EditText describeEditText;  //描述
    private TextView count; //描述字数

    @Override
    protected void initLayout() {
        setContentView(R.layout.partner_edit_experience_describe);
    }

    @Override
    protected void initVariable() {
        describe = getIntent().getStringExtra("describe");
        HttpUtil.checkNull(describe);
    }

    @Override
    protected void initView() {
        //添加Toolbar
        toolbar = findViewById(R.id.personal_edit_experience_main_describe_toolbar);
        setSupportActionBar(toolbar);
        addRightLeftEvent(true);
        //赋值控件
        describeEditText = findViewById(R.id.personal_edit_experience_main_describe_describe_textview);
        count = findViewById(R.id.personal_edit_experience_main_describe_describe_count);
        saveButton = findViewById(R.id.personal_edit_experience_main_describe_save);
        describeEditText.setText(describe);
        // The counter shows the current length over a fixed 140, such as "12/140", and is
        // recomputed in afterTextChanged after every edit.
        count.setText(describeEditText.getText().toString().length() + "/" + "140");
        ViewUtil.setEditTextCursorLocation(describeEditText);

    }

    @Override
    protected void setView() {
        //描述保存按钮
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text that is empty leaves the screen open, with no message and no
                // result.
                describe = HttpUtil.checkNull(describeEditText.getText().toString()).trim();
                if (describe.length() > 0) {    //不为空
                    Intent intent = new Intent();
                    intent.putExtra("describe", describe);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        //描述输入框
        describeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // String length counts UTF-16 units, so a character outside the basic plane counts
                // as two.
                count.setText(describeEditText.getText().toString().length() + "/" + "140");
            }
        });
    }

    @Override
    protected void setRightEvent() {
        // Leaving by the toolbar action or home finishes without setResult, so the caller sees
        // RESULT_CANCELED and keeps its old description.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
