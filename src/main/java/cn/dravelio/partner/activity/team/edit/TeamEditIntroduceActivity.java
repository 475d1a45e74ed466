/*
 * Edits a team introduction: the text passed in under "introduce" fills the edit box, a counter
 * tracks its length, and Save returns the trimmed text with RESULT_OK. Blank input is refused with
 * a toast and the screen stays open. Leaving by the home button or setRightEvent finishes without
 * a result, so the caller keeps its old value.
 */
package cn.dravelio.partner.activity.team.edit;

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
 * Description:  
 *      修改介绍。
 */
public class TeamEditIntroduceActivity extends BaseActivity {
    private Toolbar toolbar;
    //保存按钮
    private Button saveButton;
    //字数统计
    private TextView count;
    //团队介绍编辑框
    private EditText introduceEditText;
    //团队介绍最大长度
    private final int maxLength = 140;
    //传递过来的团队介绍
    private String introduce = "";

    @Override
    protected void initLayout() {
        setContentView(R.layout.team_edit_introduce_main);
    }

    @Override
    protected void initVariable() {
        // The starting text of the edit box; Save later overwrites this field with the trimmed
        // edited text.
        introduce = HttpUtil.checkNull(getIntent().getStringExtra("introduce"));
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.team_edit_introduce_main_toolbar);
        setSupportActionBar(toolbar);
        saveButton = (Button) findViewById(R.id.team_edit_introduce_main_save);
        count = (TextView) findViewById(R.id.team_edit_introduce_main_introduce_count);
        introduceEditText = (EditText) findViewById(R.id.team_edit_introduce_main_introduce_edittext);
        introduceEditText.setText(introduce);
        // The counter shows the current length over maxLength, so 35 characters read "35/140";
        // maxLength is used only in this label.
        count.setText(introduceEditText.getText().toString().length() + "/" + maxLength);
        ViewUtil.setEditTextCursorLocation(introduceEditText);
    }

    @Override
    protected void setView() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace is trimmed before both the empty check and the returned value, so an
                // entry of only spaces counts as empty.
                introduce = HttpUtil.checkNull(introduceEditText.getText().toString()).trim();
                if (introduce.trim().length() > 0){
                    Intent intent = new Intent();
                    intent.putExtra("introduce",introduce);
                    setResult(RESULT_OK,intent);
                    finish();
                } else {
                    showToast("不能为空");
                }
            }
        });
        //设置内容改变监听事件
        introduceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit from the field's whole text rather than from the
                // change arguments.
                TeamEditIntroduceActivity.this.count.setText(introduceEditText.getText().toString().length() + "/" + maxLength);
            }
        });
    }

    @Override
    protected void setRightEvent() {
        // The right-side action just closes the screen, leaving no result for the caller.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Closes without a result, which EditTeamActivity ignores because it acts only on
                // RESULT_OK.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
