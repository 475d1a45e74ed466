/*
 * Edits one short text value handed in through the "text" extra and returns it to the caller.
 * setView preloads the value, keeps a "length/12" counter in step through a TextWatcher, and on
 * save trims the input and sends it back as the "result" extra with RESULT_OK; blank input only
 * shows a toast. The toolbar's home button and setRightEvent both close the screen without setting
 * a result.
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
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ViewUtil;

public class ProjectEditAimActivity extends BaseActivity {
    private Toolbar toolbar;
    /**
     * Used only to build the counter text; nothing shown here stops input beyond this length.
     */
    private final int MaxLength = 12;
    private Button saveButton;
    private EditText aimEditText;
    private TextView hintTextView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.project_edit_aim);
        toolbar = (Toolbar) findViewById(R.id.project_edit_aim_toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        saveButton = (Button) findViewById(R.id.project_edit_aim_save);
        aimEditText = (EditText) findViewById(R.id.project_edit_aim_edittext);
        hintTextView = (TextView) findViewById(R.id.project_edit_aim_hint);
    }

    @Override
    protected void setView() {
        addRightLeftEvent(true);
        String text = getIntent().getStringExtra("text");
        if (text != null) {
            aimEditText.setText(text);
            ViewUtil.setEditTextCursorLocation(aimEditText);
            // The watcher is attached after setText, so the preloaded text never reaches it; the
            // counter is set here by hand instead, e.g. "abc" shows 3/12.
            hintTextView.setText(text.length() + "/" + MaxLength);
        }
        aimEditText.addTextChangedListener(new TextWatcher() {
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
                // Trimming makes whitespace-only input count as empty, and the value sent back is
                // the trimmed one.
                String result = HttpUtil.checkNull(aimEditText.getText().toString()).trim();
                if (result.length() > 0) {
                    // Reusing the launching intent returns its original extras together with
                    // "result".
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
        // Closes on the up arrow, then still hands the item to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
