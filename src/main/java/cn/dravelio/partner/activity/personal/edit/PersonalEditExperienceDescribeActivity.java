/*
 * Edits the free-text description of an experience. The text passed in as "describe" fills an
 * EditText, a counter tracks its length, and the save button returns the trimmed text as the
 * "describe" extra with RESULT_OK. Leaving through the toolbar or the right action sets no result,
 * so the caller keeps its previous description.
 */
package cn.dravelio.partner.activity.personal.edit;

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
 * 经历修改--经历描述
 */
public class PersonalEditExperienceDescribeActivity extends BaseActivity{
	
	private Toolbar toolbar;
	private EditText describeEditText;
	private Button saveButton;
	private TextView count;
	
	private String describe;
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.personal_edit_experience_main_describe);
	}
	
	@Override
	protected void initVariable() {
		describe = getIntent().getStringExtra("describe");
		
		HttpUtil.checkNull(describe);
		
	}
	
	@Override
	protected void initView() {
		toolbar = (Toolbar)findViewById(R.id.personal_edit_experience_main_describe_toolbar);
		
		setSupportActionBar(toolbar);
		
		addRightLeftEvent(true);
		
		describeEditText = (EditText)findViewById(R.id.personal_edit_experience_main_describe_describe_textview);
		count = (TextView)findViewById(R.id.personal_edit_experience_main_describe_describe_count);
		saveButton = (Button)findViewById(R.id.personal_edit_experience_main_describe_save);
		
		describeEditText.setText(describe);
		// The counter shows the current length over 140, and the watcher in setView refreshes it
		// after every edit.
		count.setText(describeEditText.getText().toString().length() + "/140");
		
		ViewUtil.setEditTextCursorLocation(describeEditText);
	}
	
	@Override
	protected void setView() {
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// If the trimmed text is empty, nothing happens: the screen stays open instead of
				// returning a blank description.
				describe = HttpUtil.checkNull(describeEditText.getText().toString()).trim();
				if(describe.length() > 0){
					Intent intent = new Intent();
					intent.putExtra("describe", describe);
					setResult(RESULT_OK,intent);
					finish();
				}
			}
		});
		
		describeEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Counts every character of the text, including the leading and trailing spaces
				// that saving later trims.
				count.setText(describeEditText.getText().toString().length() + "/140");
			}
		});
	}
	

	@Override
	protected void setRightEvent() {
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
