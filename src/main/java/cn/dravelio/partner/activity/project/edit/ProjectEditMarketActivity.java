/*
 * Edits a market description of up to 140 counted characters. It prefills the field from the
 * "text" extra, shows a typed-length counter, and on save returns the trimmed text in the "result"
 * extra with RESULT_OK. initView sets the widget fields that setView uses, so setView depends on
 * initView having run first.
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

public class ProjectEditMarketActivity extends BaseActivity {

	private Toolbar toolbar;
	private Button saveButton;
	private EditText editText;
	private TextView hintTextView;

	/**
	 * Appears only in the counter text; for example, 12 characters show "12/140".
	 */
	private final int MaxLength = 140;

	protected void initLayout() {
		setContentView(R.layout.project_edit_market);

		toolbar = (Toolbar) findViewById(R.id.project_edit_market_toolbar);
		setSupportActionBar(toolbar);

	}

	protected void initVariable() {

	}

	protected void initView() {
		saveButton = (Button) findViewById(R.id.project_edit_market_save);
		editText = (EditText) findViewById(R.id.project_edit_market_editText);
		hintTextView = (TextView) findViewById(R.id.project_edit_market_hint);
	}

	protected void setView() {
		addRightLeftEvent(true);
		Intent intent = getIntent();
		String text = intent.getStringExtra("text");
		// The counter is set here because the watcher is attached only afterwards, so setText does
		// not reach it; incoming text of 30 characters shows "30/140".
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
				hintTextView
						.setText(s.length() + "/" + ProjectEditMarketActivity.this.MaxLength);
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The input goes through HttpUtil.checkNull and is then trimmed, so "  hi  " is
				// returned as "hi" and whitespace-only input ends up empty and shows the toast.
				String result = HttpUtil.checkNull(editText.getText()
						.toString()).trim();
				if (result.length() > 0) {
					// The launching intent is reused as the result intent, so the caller also gets
					// back any extras it sent.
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
	 * Calls the base handler first and then closes the screen; no result is set on this path.
	 */
	protected void setRightEvent() {
		super.setRightEvent();
		finish();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen, yet the item still goes to super, whose return value is passed
		// on.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
