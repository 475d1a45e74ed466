/*
 * Edits a one-line introduction: it shows the text passed in the "text" extra, keeps a live length
 * counter under the field, and on save returns the entered text in the "result" extra with
 * RESULT_OK. initView looks up the widgets that setView then wires, so setView depends on initView
 * having run first. Pressing save with an empty field shows a toast, and the screen stays open.
 */
package cn.dravelio.partner.activity.project.edit;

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
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.utils.ViewUtil;

public class ProjectEditIntroduceActivity extends BaseActivity {

	private Toolbar toolbar;
	private Button saveButton;
	private EditText editText;
	private TextView hintTextView;

	/**
	 * Used only to build the counter text; for example, 5 typed characters show "5/22".
	 */
	private final int MaxLength = 22;

	protected void initLayout() {
		setContentView(R.layout.project_edit_introduce);

		toolbar = (Toolbar) findViewById(R.id.project_edit_introduce_toolbar);
		toolbar.setTitle("一句话介绍");
		setSupportActionBar(toolbar);

	}

	protected void initVariable() {

	}

	protected void initView() {
		saveButton = (Button) findViewById(R.id.project_edit_introduce_save);
		editText = (EditText) findViewById(R.id.project_edit_introduce_editText);
		hintTextView = (TextView) findViewById(R.id.project_edit_introduce_hint);
	}

	protected void setView() {
		addRightLeftEvent(true);
		Intent intent = getIntent();
		// The field is filled before the watcher below is attached, so this prefill does not
		// update the counter, which keeps its layout text until the first edit.
		String text = intent.getStringExtra("text");
		if (text != null) {
			editText.setText(text);
			ViewUtil.setEditTextCursorLocation(editText);
		}
		
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				hintTextView
						.setText(s.length() + "/" + ProjectEditIntroduceActivity.this.MaxLength);
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The text is not trimmed here, so three spaces have length 3 and are returned
				// unchanged; only a completely empty field is refused.
				String result = editText.getText().toString();
				if (result.length() > 0) {
					// The launching intent is reused to carry the result back, so its other
					// extras, including "text", return with it.
					Intent intent = getIntent();
					intent.putExtra("result", result);

					setResult(Activity.RESULT_OK, intent);
					// 把intent返回去
					finish();

				} else {
					showToast("不能为空");
				}

			}
		});
	}

	/**
	 * Runs the base handling first and then closes the screen without setting a result here.
	 */
	protected void setRightEvent() {
		super.setRightEvent();
		finish();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// For the toolbar's home item this closes the screen, but the item is still passed to
		// super and its return value is used.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
