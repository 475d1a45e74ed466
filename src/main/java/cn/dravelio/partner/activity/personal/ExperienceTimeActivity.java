/*
 * Lets the user pick a start year and an end year, where the end also offers a final open-ended
 * entry. Two number pickers show fixed string arrays by index. Change listeners record the chosen
 * indices, and the confirm button rejects a start index greater than the end index; otherwise it
 * returns the chosen strings as startTime and endTime extras with RESULT_OK.
 */
package cn.dravelio.partner.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.ui.CustomNumberPicker;

/**
 * ExperienceTimeActivity
 * 时间选择
 */
public class ExperienceTimeActivity extends BaseActivity {
	
	/**
	 * The arrays match index for index from 0 to 5; endTimeArray adds one entry at index 6, so
	 * comparing indices places that entry after every year.
	 */
	private String startTimeArray[];
	private String endTimeArray[];
	
	private String startTime;
	private String endTime;
	
	private TextView sureTV;
	private CustomNumberPicker startTimeNP;
	private CustomNumberPicker endTimeNP;
	
	/**
	 * Both start at 0 to match setValue(0), because NumberPicker calls the change listener only
	 * for user changes, not for setValue.
	 */
	private int startIndex = 0;
	private int endIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.experience_time_select);
		// initData must run before initViews, which reads both arrays.
		initData();
		initViews();
		initAction();
	}
	
	//初始化数据
	private void initData() {
		startTimeArray = new String[]{"2010","2011","2012","2013","2014","2015"};
		endTimeArray = new String[]{"2010","2011","2012","2013","2014","2015","至今"};
	}
	
	//初始化动作
	private void initAction() {
		startTimeNP.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				startIndex = newVal;
			}
		});
		
		endTimeNP.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				endIndex = newVal;
			}
		});
	}
	
	//初始化界面
	private void initViews(){
		startTimeNP = (CustomNumberPicker) findViewById(R.id.start_time_np);
		startTimeNP.setDisplayedValues(startTimeArray);
		// The picker value is an index into the array: 0 to 5 for the start picker and 0 to 6 for
		// the end picker.
		startTimeNP.setMaxValue(startTimeArray.length - 1);
		startTimeNP.setMinValue(0);
		startTimeNP.setValue(0);
		startTimeNP.setFocusable(true);
		startTimeNP.setFocusableInTouchMode(true);
		
		endTimeNP = (CustomNumberPicker) findViewById(R.id.end_time_np);
		endTimeNP.setDisplayedValues(endTimeArray); 
		endTimeNP.setMaxValue(endTimeArray.length - 1);
		endTimeNP.setMinValue(0);
		endTimeNP.setValue(0);
		endTimeNP.setFocusable(true);
		endTimeNP.setFocusableInTouchMode(true);
		
		sureTV = (TextView) findViewById(R.id.time_select_sure);
		sureTV.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.time_select_sure){
			// Example: start 2013 (index 3) with end 2011 (index 1) gives 3 > 1 and is rejected,
			// while end index 6 always passes.
			if(startIndex > endIndex){
				Toast.makeText(this, "时间选择不合理，请重新选择", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Reads the picker values directly; these equal startIndex and endIndex, since the
				// listeners track every change.
				bundle.putString("startTime", startTimeArray[startTimeNP.getValue()]);
				bundle.putString("endTime", endTimeArray[endTimeNP.getValue()]);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
			
		}
	}
}
