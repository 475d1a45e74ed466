/*
 * Edits one work-experience entry: organization, job title and description come back from three
 * child screens through startActivityForResult, and the start and end months are picked on year
 * and month wheels shown in a bottom sheet. An "experience" JSON extra switches the screen to
 * update mode, which fills the labels and wheel indices from the parsed ExperienceBean. Field
 * strings, wheel indices and time strings are shared between the click handlers, onActivityResult
 * and the save button. On save it validates the input and sends add or update through
 * PartnerEditHttp. When the server answers with code "200", it returns the resulting entry as JSON
 * under "experience" with RESULT_OK.
 */
package cn.dravelio.partner.activity.personal.edit;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.partner.net.PartnerEditHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.personal.eidt.ExperienceAddBean;
import cn.dravelio.partner.bean.personal.main.ExperienceBean;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.selfui.wheel.WheelView;

import com.alibaba.fastjson.JSON;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;

import java.util.ArrayList;
import java.util.Date;

/**
 * 经历修改
 */
public class PersonalEditExperienceActivity extends BaseActivity{
	private Toolbar toolbar;
	
	private RelativeLayout teamNameLayout;
	private RelativeLayout jobLayout;
	private RelativeLayout startTimeLayout;
	private RelativeLayout endTimeLayout;
	private RelativeLayout describeLayout;
	
	private Button saveButton;
	
	private TextView teamNameTextView;
	private TextView jobTextView;
	private TextView starttimeTextview;
	private TextView endtimeTextView;
	private TextView describeTextView;
	
	/**
	 * Text values start empty rather than null, so the length checks on save and the extras sent
	 * to the child screens never get null.
	 */
	private String teamName = "";//机构名
	private String job = "";//职务
	private String describe = "";//经历描述
	
	/**
	 * Request codes for startActivityForResult; onActivityResult matches them to decide which
	 * field a returned extra fills.
	 */
	private final int GET_NAME = 1;
	private final int GET_JOB = 2;
	private final int GET_DESCRIBE = 3;
	
	
	private BottomSheetLayout bottomSheet;
	
	private View startBottomView;
	private WheelView startYearWheelView;
	private WheelView startMonthWheelView;
	private ArrayList<String> startYear;
	private ArrayList<String> startMonth;
	
	private View endBottomView;
	private WheelView endYearWheelView;
	private WheelView endMonthWheelView;
	private ArrayList<String> endYear;
	private ArrayList<String> endMonth;
	
	/**
	 * Wheel indices of the last confirmed start year (Left) and month (Right). They put the wheels
	 * back each time the sheet opens and map back into startYear and startMonth.
	 */
	private int startLeft = 0;
	private int startRight = 0;
	
	/**
	 * The same for the end wheels. An endLeft equal to the last index of endYear means the ongoing
	 * "至今" entry.
	 */
	private int endLeft = 0;
	private int endRight = 0;
	
	private String startTime = "";
	private String endTime = "";
	
	private ExperienceBean experienceBean;
	
	private PartnerEditHttp http;
	
	/**
	 * True only when an experience extra was passed in. Then experienceBean is non-null and save
	 * calls update instead of add.
	 */
	private boolean isUpdate = false;
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.personal_edit_experience_main);
		
		toolbar = (Toolbar)findViewById(R.id.personal_edit_experience_main_toolbar);
		
		setSupportActionBar(toolbar);
		
		addRightLeftEvent(true);
		
	}

	@Override
	protected void initVariable() {
		
		// A missing or empty extra leaves the screen in add mode.
		String temp = HttpUtil.checkNull(getIntent().getStringExtra("experience"));
		
		if(temp.length() > 0){
			isUpdate = true;
			experienceBean = JSON.parseObject(temp, ExperienceBean.class);
		}
		
		http = new PartnerEditHttp();
		startYear = new ArrayList<String>();
		startMonth = new ArrayList<String>();
		
		endYear = new ArrayList<String>();
		endMonth = new ArrayList<String>();
		
		Date date = new Date();
		// Date.getYear counts from 1900, so subtracting 100 gives the years since 2000 as a small
		// number; for example, a getYear of 115 gives 15.
		int nowYear = date.getYear() - 100;
		
		// Builds eleven year labels: the current year and the ten before it. Values under 10 get
		// "200", so 7 becomes "2007"; others get "20", so 12 becomes "2012".
		for(int i = nowYear - 10;i < nowYear + 1;i ++){
			
			if(i < 10){
				startYear.add("200" + i);
				endYear.add("200" + i);
			}else{
				startYear.add("20" + i);
				endYear.add("20" + i);
			}
			
			
		}
		// The end list gets one extra last entry for an ongoing experience. The end-time code
		// detects it by its index, not by its text.
		endYear.add("至今");
		
		// Months are unpadded "1" to "12", so a stored month must use the same form to be matched
		// when editing.
		for(int i = 1;i < 13;i ++){
			startMonth.add("" + i);
			endMonth.add(""+i);
		}
		
		 bottomSheet = (BottomSheetLayout) findViewById(R.id.personal_edit_experience_main_bottomsheet);
		
		// Both pickers share one layout but are inflated separately, so start and end each keep
		// their own wheels and selection.
		startBottomView = getLayoutInflater().inflate(R.layout.personal_edit_select_time,null);
		
		startYearWheelView = (WheelView)startBottomView.findViewById(R.id.personal_edit_select_time_year_wheelview);
		startYearWheelView.setOffset(2);
		startYearWheelView.setItems(startYear);
		
		startMonthWheelView = (WheelView)startBottomView.findViewById(R.id.personal_edit_select_time_month_wheelview);
		startMonthWheelView.setOffset(2);
		startMonthWheelView.setItems(startMonth);
		
		endBottomView = getLayoutInflater().inflate(R.layout.personal_edit_select_time, null);
		
		endYearWheelView = (WheelView)endBottomView.findViewById(R.id.personal_edit_select_time_year_wheelview);
		endYearWheelView.setOffset(2);
		endYearWheelView.setItems(endYear);
		
		endMonthWheelView = (WheelView)endBottomView.findViewById(R.id.personal_edit_select_time_month_wheelview);
		endMonthWheelView.setOffset(2);
		endMonthWheelView.setItems(endMonth);
		
		
	}

	@Override
	protected void setView() {
		teamNameLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(PersonalEditExperienceActivity.this,PersonalEditExperienceTeamNameActivity.class);
				mIntent.putExtra("teamName", teamName);
				startActivityForResult(mIntent,GET_NAME);
			}
		});
		
		jobLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(PersonalEditExperienceActivity.this,PersonalEditExperienceJobActivity.class);
				mIntent.putExtra("job", job);
				startActivityForResult(mIntent,GET_JOB);
			}
		});
		
		startTimeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Listeners are added on every open. The dismiss handler removes both of them, so
				// they don't pile up when the sheet is opened again and again.
				bottomSheet.showWithSheetView(startBottomView);
				
				final BottomSheetLayout.OnSheetStateChangeListener stateListener = new BottomSheetLayout.OnSheetStateChangeListener() {
					
					@Override
					public void onSheetStateChanged(BottomSheetLayout.State arg0) {
						// Once the sheet has peeked, the wheels move back to the last confirmed
						// indices.
						if(arg0 == BottomSheetLayout.State.PEEKED){
							startYearWheelView.setSeletion(startLeft);
							startMonthWheelView.setSeletion(startRight);
						}
					}
				};
				bottomSheet.addOnSheetStateChangeListener(stateListener);
				
				bottomSheet.addOnSheetDismissedListener(new OnSheetDismissedListener() {
					
					@Override
					public void onDismissed(BottomSheetLayout arg0) {
						arg0.removeOnSheetStateChangeListener(stateListener);
						arg0.removeOnSheetDismissedListener(this);
						
						// Reads the wheels on dismiss; a negative index falls back to the first
						// entry. With the year list starting at "2005", indices 3 and 4 give the
						// label "2008-5".
						startLeft = startYearWheelView.getSeletedIndex();
						startRight = startMonthWheelView.getSeletedIndex();
						
						if(startLeft < 0){
							startLeft = 0;
						}
						if(startRight < 0){
							startRight = 0;
						}
						
						startTime = startYear.get(startLeft) + "-" + startMonth.get(startRight);
						starttimeTextview.setText(startTime);
					}
				});
			}
		});
		
		endTimeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				bottomSheet.showWithSheetView(endBottomView);
				
				final BottomSheetLayout.OnSheetStateChangeListener stateListener = new BottomSheetLayout.OnSheetStateChangeListener() {
					
					@Override
					public void onSheetStateChanged(BottomSheetLayout.State arg0) {
						if(arg0 == BottomSheetLayout.State.PEEKED){
							endYearWheelView.setSeletion(endLeft);
							endMonthWheelView.setSeletion(endRight);
						}
					}
				};
				bottomSheet.addOnSheetStateChangeListener(stateListener);
				
				bottomSheet.addOnSheetDismissedListener(new OnSheetDismissedListener() {
					
					@Override
					public void onDismissed(BottomSheetLayout arg0) {
						arg0.removeOnSheetStateChangeListener(stateListener);
						arg0.removeOnSheetDismissedListener(this);
						endLeft = endYearWheelView.getSeletedIndex();
						endRight = endMonthWheelView.getSeletedIndex();
						
						if(endLeft < 0){
							endLeft = 0;
						}
						if(endRight < 0){
							endRight = 0;
						}
						
						// Picking "至今" stores just that text and ignores the month wheel.
						if(endLeft == endYear.size() - 1){//至今
							endTime = endYear.get(endLeft);
						}else{
							endTime = endYear.get(endLeft) + "-" + endMonth.get(endRight);
						}
						
						endtimeTextView.setText(endTime);
					}
				});
			}
		});
		
		
		describeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(PersonalEditExperienceActivity.this,PersonalEditExperienceDescribeActivity.class);
				mIntent.putExtra("describe", describe);
				startActivityForResult(mIntent,GET_DESCRIBE);
			}
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// All three text fields must be non-empty before the times are checked.
				if(teamName.length() >= 1 && job.length() >= 1 && describe.length() >= 1){
					
					// Times are read back from the labels. A label that is empty or still shows "必填"
					// means no time was picked.
					startTime = starttimeTextview.getText().toString().trim();
					endTime = endtimeTextView.getText().toString().trim();
					
					if(startTime.isEmpty() || endTime.isEmpty() || startTime.equals("必填") || endTime.equals("必填")){
						Snackbar.make(saveButton, "请选择时间", Snackbar.LENGTH_SHORT).show();
					}else{
						if(checkTime()){
							// Which request is sent depends on the mode. The screen closes only
							// after a successful server reply.
							if(isUpdate){
								update();
							}else{
								add();
							}
							
							
						}else{
							Snackbar.make(saveButton, "请选择正确的时间", Snackbar.LENGTH_SHORT).show();
						}
					}
					
					
				}else{
					Snackbar.make(saveButton, "信息不完整", Snackbar.LENGTH_SHORT).show();
				}
				
			}
		});
		
		// In edit mode the bean's fields fill the labels, and the wheel indices are found by
		// matching the stored strings against the lists.
		if(isUpdate){
			//编辑状态
			teamName = experienceBean.getAgency();
			teamNameTextView.setText(teamName);
			
			job = experienceBean.getTitle();
			jobTextView.setText(job);
			
			describe = experienceBean.getDescription();
			describeTextView.setText(describe);
			
			try {
				startTime = experienceBean.getStartTime();
				starttimeTextview.setText(startTime);
				// Splits on "-" first and falls back to "/", so both "2012-5" and "2012/5" yield a
				// year and a month. A null value, or one with no month, throws here and is only
				// logged, which leaves the indices at 0.
				String[] temp = startTime.split("-");
				if(temp.length < 2){
					temp = startTime.split("/");
				}
				// The loops don't stop at a match, so the last matching index wins; an unmatched
				// value leaves the index unchanged.
				for(int i = 0;i < startYear.size();i ++){
					if(startYear.get(i).equals(temp[0])){
						startLeft = i;
					}
				}
				for(int i = 0;i < startMonth.size();i ++){
					if(startMonth.get(i).equals(temp[1])){
						startRight = i;
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			
			
			try {
				endTime = experienceBean.getEndTime();
				endtimeTextView.setText(endTime);
				String[] temp = endTime.split("-");
				if(temp.length < 2){
					temp = endTime.split("/");
				}
				for(int i = 0;i < endYear.size();i ++){
					if(endYear.get(i).equals(temp[0])){
						endLeft = i;
					}
				}
				// For a value with no month, such as "至今", endLeft matches the last year entry and
				// endRight stays unchanged.
				if(temp.length > 1){
					for(int i = 0;i < endMonth.size();i ++){
						if(endMonth.get(i).equals(temp[1])){
							endRight = i;
						}
					}
				}
			}catch (Exception e){
				// On failure the end label is cleared, so saving asks the user to pick an end time
				// again.
				endtimeTextView.setText("");
				e.printStackTrace();
			}
			
			describe = experienceBean.getDescription();
		}
		
	}

	/**
	 * 添加经历
	 */
	private void add(){
		// Sends the new entry for the logged-in user. A "200" code returns the server's created
		// experience to the caller as JSON; any other code shows the server message and keeps the
		// screen open.
		http.addExperience(PartnerApplication.userInfo.getUserId(), startTime, endTime, job, teamName, describe, this, new BaseCallback(this) {
			@Override
			public void onSuccess(String response) {
				ExperienceAddBean bean = JSON.parseObject(response,ExperienceAddBean.class);
				if(bean.getCode().equals("200")){
					Intent intent = new Intent();
					intent.putExtra("experience", JSON.toJSONString(bean.getExperience()));
					setResult(RESULT_OK,intent);
					showToast("添加成功！");
					finish();
				}else{
					showToast(bean.getMessage());
				}
			}
		});
	}
	
	/**
	 * 修改经历
	 */
	private void update(){
		// The argument order differs from addExperience: job comes before the times, and teamName
		// comes last.
		http.updateExperience(""+experienceBean.getId(), PartnerApplication.userInfo.getUserId(), 
				job, startTime, endTime, describe, teamName, this, new BaseCallback(this) {
			@Override
			public void onSuccess(String response) {
				BaseHttpBean bean = JSON.parseObject(response,BaseHttpBean.class);
				// On success the local bean takes the edited values and is sent back whole, so the
				// caller gets the entry with its original id.
				if(bean.getCode().equals("200")){
					
					experienceBean.setAgency(teamName);
					experienceBean.setDescription(describe);
					experienceBean.setEndTime(endTime);
					experienceBean.setStartTime(startTime);
					experienceBean.setTitle(job);
					
					showToast("修改成功！");
					Intent intent = new Intent();
					intent.putExtra("experience", JSON.toJSONString(experienceBean));
					setResult(RESULT_OK,intent);
					finish();
				}else{
					showToast(bean.getMessage());
				}
			}
		});
	}
	
	/**
	 * 检查时间
	 */
	private boolean checkTime(){
		boolean isRight = true;
		
		return isRight;
	}

	@Override
	protected void initView() {
		teamNameLayout = (RelativeLayout)findViewById(R.id.personal_edit_experience_main_team_name_layout);
		jobLayout = (RelativeLayout)findViewById(R.id.personal_edit_experience_main_job_layout);
		startTimeLayout = (RelativeLayout)findViewById(R.id.personal_edit_experience_main_starttime_layout);
		endTimeLayout = (RelativeLayout)findViewById(R.id.personal_edit_experience_main_endtime_layout);
		describeLayout = (RelativeLayout)findViewById(R.id.personal_edit_experience_main_describe_layout);
		
		saveButton = (Button)findViewById(R.id.personal_edit_experience_save);
		
		teamNameTextView = (TextView)findViewById(R.id.personal_edit_experience_main_team_name_textview);
		jobTextView = (TextView)findViewById(R.id.personal_edit_experience_main_job_textview);
		starttimeTextview = (TextView)findViewById(R.id.personal_edit_experience_main_starttime_textview);
		endtimeTextView = (TextView)findViewById(R.id.personal_edit_experience_main_endtime_textview);
		describeTextView = (TextView)findViewById(R.id.personal_edit_experience_main_describe_textview);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK, or empty returned text, leaves the current value and its
		// label unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_NAME:
				String temp = HttpUtil.checkNull(data.getStringExtra("teamName"));
				if(temp.length() > 0){
					teamName = temp;
					teamNameTextView.setText(teamName);
				}
				break;
			case GET_JOB:
				temp = HttpUtil.checkNull(data.getStringExtra("job"));
				if(temp.length() > 0){
					job = temp;
					jobTextView.setText(job);
				}
				break;
			case GET_DESCRIBE:
				temp = HttpUtil.checkNull(data.getStringExtra("describe"));
				if(temp.length() > 0){
					describe = temp;
					describeTextView.setText(describe);
				}
				break;

			default:
				break;
			}
		}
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
