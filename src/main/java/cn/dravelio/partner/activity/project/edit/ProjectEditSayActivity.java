/*
 * Edits a message addressed to partners, limited by a 140-character counter. The field is
 * prefilled from the "text" extra, a counter shows length against the maximum, and save returns
 * the trimmed text in the "result" extra with RESULT_OK. initView must have run before setView,
 * which uses the widgets it finds. Saving a blank field shows a toast and keeps the screen open.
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
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ViewUtil;

public class ProjectEditSayActivity extends BaseActivity {

	private Toolbar toolbar;
	private Button saveButton;
	private EditText editText;
	private TextView hintTextView;

	/**
	 * Appears only in the counter string; for example, 9 characters give "9/140".
	 */
	private final int MaxLength = 140;

	protected void initLayout() {
		setContentView(R.layout.project_edit_say);
		toolbar = (Toolbar) findViewById(R.id.project_edit_say_toolbar);
		toolbar.setTitle("想和合伙人说的话");
		setSupportActionBar(toolbar);
	}

	protected void initVariable() {

	}

	protected void initView() {
		saveButton = (Button) findViewById(R.id.project_edit_say_save);
		editText = (EditText) findViewById(R.id.project_edit_say_editText);
		hintTextView = (TextView) findViewById(R.id.project_edit_say_hint);
	}

	protected void setView() {
		addRightLeftEvent(true);
		Intent intent = getIntent();
		String text = intent.getStringExtra("text");

		// setText runs before the watcher is added, so the counter is filled in directly here; a
		// 50-character incoming text shows "50/140".
		if (text != null) {
			editText.setText(text);
			ViewUtil.setEditTextCursorLocation(editText);
			hintTextView.setText(text.length() + "/" + MaxLength);
		}

		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// Rebuilt after every edit from the full current length, so pasting or deleting
				// text gives the right count.
				hintTextView
						.setText(s.length() + "/" + ProjectEditSayActivity.this.MaxLength);
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Trimming after HttpUtil.checkNull turns whitespace-only input into an empty
				// string, which the length check below refuses.
				String result = HttpUtil.checkNull(editText.getText()
						.toString()).trim();
				if (result.length() > 0) {
					// The intent that started this screen is returned with "result" added, so the
					// extras it arrived with come back too.
					Intent intent = getIntent();
					intent.putExtra("result", result);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					showToast("不能为空");
				}

			}
		});
	}

	/**
	 * Finishes after the base handling, without setting a result here.
	 */
	protected void setRightEvent() {
		super.setRightEvent();
		finish();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the screen; the item is still passed to super, and super's value is
		// returned.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
