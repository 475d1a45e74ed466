/*
 * Edits a project name with a live counter against a maximum of 10. The field is prefilled from
 * the "text" extra and its length is shown. Save returns the trimmed name in the "result" extra
 * with RESULT_OK, while blank input shows a toast. setView uses the widgets found in initView, so
 * setView needs initView to have run first.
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

public class ProjectEditNameActivity extends BaseActivity {

	private Toolbar toolbar;
	private Button saveButton;
	private EditText nameEditText;
	private TextView hintTextView;

	/**
	 * Shown as the counter's denominator; for example, a 4-character name reads "4/10".
	 */
	private final int MaxLength = 10;

	protected void initLayout() {
		setContentView(R.layout.project_edit_name);

		toolbar = (Toolbar) findViewById(R.id.project_edit_name_toolbar);
		toolbar.setTitle("项目名称");
		setSupportActionBar(toolbar);
	}

	protected void initVariable() {

	}

	protected void initView() {
		saveButton = (Button) findViewById(R.id.project_edit_name_save);
		nameEditText = (EditText) findViewById(R.id.project_edit_name_edittext);
		hintTextView = (TextView) findViewById(R.id.project_edit_name_hint);
	}

	protected void setView() {
		addRightLeftEvent(true);
		Intent intent = getIntent();
		String text = intent.getStringExtra("text");
		// Without a "text" extra the field stays empty and the counter keeps its layout text. With
		// one, the counter is set by hand because the watcher added below does not yet exist when
		// setText runs.
		if (text != null) {
			nameEditText.setText(text);
			ViewUtil.setEditTextCursorLocation(nameEditText);
			hintTextView.setText(text.length() + "/" + MaxLength);
		}
		nameEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// Runs after every change, including deletions, so clearing the field shows
				// "0/10".
				hintTextView
						.setText(s.length() + "/" + ProjectEditNameActivity.this.MaxLength);
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Passing the text through HttpUtil.checkNull and then trimming means a name of
				// only spaces becomes empty and is refused, while " abc " is returned as "abc".
				String result = HttpUtil.checkNull(nameEditText.getText()
						.toString()).trim();
				if (result.length() > 0) {
					// Reuses the launching intent, so the result travels alongside the original
					// extras.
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
	 * After the base handling the screen finishes, and no result is set on this path.
	 */
	protected void setRightEvent() {
		super.setRightEvent();
		finish();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity and then still lets super handle the item and decide the
		// return value.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
