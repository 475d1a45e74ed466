/*
 * Edits a project vision text under a 140-character counter. It prefills from the "text" extra,
 * keeps the counter current while the user types, and on save returns the trimmed text as the
 * "result" extra with RESULT_OK. setView works with the widgets that initView found, so initView
 * has to run first. Empty or whitespace-only input shows a toast instead.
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

public class ProjectEditVisionActivity extends BaseActivity {

	private Toolbar toolbar;
	private Button saveButton;
	private EditText editText;
	private TextView hintTextView;

	/**
	 * Used only to build the counter; for example, 70 characters display "70/140".
	 */
	private final int MaxLength = 140;

	protected void initLayout() {
		setContentView(R.layout.project_edit_vision);

		toolbar = (Toolbar) findViewById(R.id.project_edit_vision_toolbar);
		setSupportActionBar(toolbar);

	}

	protected void initVariable() {

	}

	protected void initView() {
		saveButton = (Button) findViewById(R.id.project_edit_vision_save);
		editText = (EditText) findViewById(R.id.project_edit_vision_editText);
		hintTextView = (TextView) findViewById(R.id.project_edit_vision_hint);
	}

	protected void setView() {
		addRightLeftEvent(true);
		Intent intent = getIntent();
		
		String text = intent.getStringExtra("text");
		// The counter is written by hand here because the watcher that would update it is added
		// only after this setText; a 15-character text shows "15/140".
		if(text!=null){
			editText.setText(text);
			ViewUtil.setEditTextCursorLocation(editText);
			hintTextView.setText(text.length()+"/"+MaxLength);
		}
		
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// Runs after each change and counts the whole current text, so clearing everything
				// shows "0/140".
				hintTextView
						.setText(s.length() + "/" + ProjectEditVisionActivity.this.MaxLength);
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Passed through HttpUtil.checkNull and trimmed, so "  plan  " is returned as
				// "plan" and input made only of spaces is refused.
				String result = HttpUtil.checkNull(editText.getText()
						.toString()).trim();
				if (result.length() > 0) {
					// Reuses the starting intent for the result, so the caller also gets back the
					// extras it sent.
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
	 * Calls the base handler and then closes the screen, with no result set on this path.
	 */
	protected void setRightEvent() {
		super.setRightEvent();
		finish();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen, and the item still goes to super, which decides the return
		// value.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
