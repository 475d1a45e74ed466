/*
 * Same edit-and-return flow as the aim screen but for a longer description: it preloads the "text"
 * extra, shows a "length/250" counter while typing, and on save returns the text unchanged as
 * "result" with RESULT_OK, refusing only a zero-length value. Home and setRightEvent finish
 * without a result.
 */
package cn.dravelio.partner.activity.project.edit;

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
import cn.dravelio.partner.utils.ViewUtil;

public class ProjectEditDescribeActivity extends BaseActivity {
    private Toolbar toolbar;
    /**
     * Only feeds the counter text; the shown code sets no input limit.
     */
    private final int MaxLength = 250;
    private Button saveButton;
    private EditText editText;
    private TextView hintTextView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.project_edit_describe);
        toolbar = (Toolbar) findViewById(R.id.project_edit_describe_toolbar);
        toolbar.setTitle("项目描述");
        setSupportActionBar(toolbar);
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        saveButton = (Button) findViewById(R.id.project_edit_describe_save);
        editText = (EditText) findViewById(R.id.project_edit_describe_editText);
        hintTextView = (TextView) findViewById(R.id.project_edit_describe_hint);
    }

    @Override
    protected void setView() {
        addRightLeftEvent(true);
        String text = getIntent().getStringExtra("text");
        if (text != null) {
            editText.setText(text);
            // The watcher is added after this, so the counter is first written on the first edit,
            // not for the preloaded text.
            ViewUtil.setEditTextCursorLocation(editText);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hintTextView.setText(s.length() + "/" + MaxLength);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No trim here, so a value of only spaces has length above zero and is returned as
                // is.
                String result = editText.getText().toString();
                if (result.length() > 0) {
                    // The launching intent is reused, so its extras go back alongside "result".
                    Intent intent = getIntent();
                    intent.putExtra("result", result);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast("不能为空");
                }
            }
        });
    }

    @Override
    protected void setRightEvent() {
        super.setRightEvent();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without a result before the base class also handles the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
