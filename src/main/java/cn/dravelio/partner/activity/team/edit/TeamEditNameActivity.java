/*
 * Edits a team name: the name passed in under "teamName" fills a single-line edit box with a live
 * length counter. Save returns the trimmed name under the same key with RESULT_OK. A name of only
 * whitespace is refused with a toast. The home button and setRightEvent close the screen without a
 * result, so the caller keeps its current name.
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
 *      修改团队名称。
 */
public class TeamEditNameActivity extends BaseActivity {

    /**
     * Save button; its handler is the only path in this screen that sets a result.
     */
    private Button saveButton;
    //团队名称编辑框
    private EditText teamNameEditText;
    //字数统计
    private TextView count;
    //标题栏
    private Toolbar toolbar;
    //团队名称最大长度
    private final int maxLength = 12;
    //传递过来的团队名称
    private String teamName = "";

    @Override
    protected void initLayout() {
        setContentView(R.layout.team_edit_name_main);
    }

    @Override
    protected void initVariable() {
        // Starting text for the edit box; Save later overwrites this field with the trimmed edited
        // name.
        teamName = HttpUtil.checkNull(getIntent().getStringExtra("teamName"));
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.team_edit_name_main_toolbar);
        setSupportActionBar(toolbar);
        addRightLeftEvent(true);
        teamNameEditText = (EditText) findViewById(R.id.team_edit_name_main_name_edittext);
        count = (TextView) findViewById(R.id.team_edit_name_main_count);
        saveButton = (Button) findViewById(R.id.team_edit_name_main_save);

        //显示传递过来的名称
        teamNameEditText.setText(teamName);
        // The counter text is length over maxLength, so a 5-character name shows "5/12"; maxLength
        // is used only in this label.
        count.setText(teamNameEditText.getText().toString().length() + "/" + maxLength);
        ViewUtil.setEditTextCursorLocation(teamNameEditText);
        //设置为单行
        teamNameEditText.setSingleLine();
    }

    @Override
    protected void setView() {

        //保存并返回团队名称
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取团队名称
                teamName = HttpUtil.checkNull(teamNameEditText.getText().toString()).trim();
                // The name is trimmed before the check and before it is returned, so " ab " comes
                // back as "ab" and spaces alone count as empty.
                if (teamName.trim().length() > 0){
                    //返回结果
                    Intent intent = new Intent();
                    intent.putExtra("teamName",teamName);
                    setResult(RESULT_OK,intent);
                    finish();
                } else {
                    showToast("不能为空");
                }
            }
        });

        //设置输入被监听
        teamNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilt from the field's full text after each change, so pasted or deleted text
                // keeps the count accurate.
                TeamEditNameActivity.this.count.setText(teamNameEditText.getText().toString().length() + "/" + maxLength);
            }
        });
    }

    @Override
    protected void setRightEvent() {
        // Closes without setting a result, so the caller's onActivityResult leaves its name
        // unchanged.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The home button likewise finishes without a result before the default menu
                // handling runs.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
