/*
 * Creates a new work-experience entry or edits an existing one and saves it to the server. The
 * "id" extra chooses the mode: "add" starts with empty fields, anything else loads the serialized
 * Experience and fills them in. The time row opens ExperienceTimeActivity, whose result sets
 * startTime and endTime. Save runs isFinish, which validates the fields and rebuilds request_list,
 * then posts to the add or update URL with message code 24 or 27. mHandler turns the reply into
 * RESULT_OK and finish, or shows the ShowWindows tips. Both the back key and the back button ask
 * for confirmation first.
 */
package cn.dravelio.partner.activity.personal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.XutilsConnect;
import cn.dravelio.partner.model.user.Experience;
import cn.dravelio.partner.provider.ExperienceAnalytical;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.ShowWindows;
import cn.dravelio.partner.utils.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ExperienceEditorActivity
 * 我的经历编辑
 */
public class ExperienceEditorActivity extends BaseActivity{
	
	//控件
	private RelativeLayout titleRL,timeRL;
	private TextView timeTV;
	private EditText teamET,workET,descriptionET;
	
	//标识
	private boolean isUpdate;
	
	//时间
	private String startTime;
	/**
	 * Both times come from the loaded Experience or from the picker result. In add mode they stay
	 * null until a time is picked.
	 */
	private String endTime;
	
	//用户id
	private String userId;
	
	//参数
	private ArrayList<NameValuePair> request_list = new ArrayList<NameValuePair>();
	/**
	 * Set only in update mode, where it supplies the "id" parameter.
	 */
	private Experience experience;
	XutilsConnect connect = new XutilsConnect(this);
	ExperienceAnalytical analytical = new ExperienceAnalytical(this);
	/**
	 * The parsed reply code; mHandler treats "1" as success.
	 */
	private String flag;
	
	private RelativeLayout backRL;
	private RelativeLayout menuRL;
	
	/**
	 * Kept in a field so onDestroy can dismiss a dialog that is still showing.
	 */
	private AlertDialog exitDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.experience_editor);
		
		initViews();
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		// The caller must always pass the "id" extra, since it is compared here without a null
		// check.
		if(!intent.getStringExtra("id").equals("add")){
			isUpdate = true;
			experience = (Experience) intent.getSerializableExtra("experience");
			startTime = experience.getStartTime();
			endTime = experience.getEndTime();
			setExperienceText();
		}
		setTitleBar(this, R.id.experience_editor_title, false, true, R.drawable.back_bg, "编辑",
				false,"",false,R.drawable.search_bg, true, "保存");
	}
	
	//初始化界面
	private void initViews(){
		teamET = (EditText) findViewById(R.id.experience_team_et);
		workET = (EditText) findViewById(R.id.experience_work_et);
		timeTV = (TextView) findViewById(R.id.experience_time_tv);
		timeRL = (RelativeLayout) findViewById(R.id.my_experience_time);
		timeRL.setOnClickListener(this);
		descriptionET = (EditText) findViewById(R.id.my_description_et);
		
		titleRL = (RelativeLayout) findViewById(R.id.experience_editor_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		backRL.setOnClickListener(this);
		menuRL = (RelativeLayout) findViewById(R.id.title_right_rl);
		menuRL.setOnClickListener(this);
	}
	
	//设置初始经历内容
	public void setExperienceText(){
		teamET.setText(experience.getTeamName());
		workET.setText(experience.getPosition());
		// Uses the same "start-end" format that onActivityResult writes after a pick.
		timeTV.setText(String.valueOf(experience.getStartTime()) + "-" + experience.getEndTime());
		descriptionET.setText(experience.getDescription());
	}
	
	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first; the id checks below then add this screen's actions.
		super.onClick(v);
		if(v.getId() == R.id.title_left_rl){
			Util.hide(v.getContext());
			exitDialog();
		}
		//保存
		if(v.getId() == R.id.title_right_rl){ 
			// isFinish both validates and fills request_list, so it has to run right before each
			// request.
			if(isFinish()){
				if(isUpdate){
					// Codes 27 and 24 are the message what values that mHandler switches on.
					connect.requestHttpUtil(request_list, Config.EXPERIENCEUPDATE,27,mHandler);
				}else{
					connect.requestHttpUtil(request_list, Config.EXPERIENCEADD,24,mHandler);
				}
			}else{
				Toast.makeText(this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
			}
		}
		//时间选择
		if(v.getId() == R.id.my_experience_time){
			Intent intent = new Intent(ExperienceEditorActivity.this,ExperienceTimeActivity.class);
			// Request code 25 is matched in onActivityResult.
			startActivityForResult(intent, 25);
		}
	}
	
	//是否填写完整
	public boolean isFinish(){
		boolean bln = false;
		// The time check compares timeTV with its prompt text, so a save passes only after a time
		// has been shown, either from the loaded entry or from the picker.
		if(teamET.getText().toString().trim().equals("") || 
				workET.getText().toString().trim().equals("") || 
				timeTV.getText().toString().equals("请选择时间") || 
				descriptionET.getText().toString().trim().equals("")){
			bln = false;
		}else{
			// Clearing first keeps repeated save taps from piling up duplicate parameters.
			request_list.clear();
			if(isUpdate){
				request_list.add(new BasicNameValuePair("id",experience.getId()));
			}else{
				request_list.add(new BasicNameValuePair("userId", userId));
			}
			request_list.add(new BasicNameValuePair("userId", userId));
			request_list.add(new BasicNameValuePair("teamName", teamET.getText().toString()));
			request_list.add(new BasicNameValuePair("position", workET.getText().toString()));
			request_list.add(new BasicNameValuePair("description", descriptionET.getText().toString()));
			request_list.add(new BasicNameValuePair("startTime", startTime));
			request_list.add(new BasicNameValuePair("endTime", endTime));
			request_list.add(new BasicNameValuePair("token", CommonMethod.getToken(this)));
			bln = true;
		}
		return bln;
	}
	
	//请求回调
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Add reply: "1" means success; any other value, including null, shows the tips
			// window.
			case 24:
				flag = analytical.experienceSaveAnalytical(msg.obj.toString());
				if("1".equals(flag)){
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}else{
					ShowWindows sw = new ShowWindows(ExperienceEditorActivity.this);
					sw.showOutOfDateTips(new AlertDialog.Builder(ExperienceEditorActivity.this).create());
				}
				break;
			// Update reply: null shows the tips window, while a non-null value other than "1"
			// leaves the activity open with no message.
			case 27:
				flag = analytical.experienceSaveAnalytical(msg.obj.toString());
				if(flag!=null){
					if(flag.equals("1")){
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}
				}else{
					ShowWindows sw = new ShowWindows(ExperienceEditorActivity.this);
					sw.showOutOfDateTips(new AlertDialog.Builder(ExperienceEditorActivity.this).create());
				}
				break;
			
		}
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled picker results are ignored, so the previous times stay in place.
		if (resultCode == RESULT_OK){
			switch (requestCode){
			case 25:
				startTime = data.getStringExtra("startTime");
				endTime = data.getStringExtra("endTime");
				timeTV.setText(startTime + "-" + endTime);
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring repeat count 0 means a held back key opens one dialog, not a new one for each
		// repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Util.hide(this);
			exitDialog();
			// Returning true consumes the key, so the activity can close only through the dialog's
			// exit button.
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
	private void exitDialog() {
		// show() comes before setContentView on the window, because an AlertDialog installs its
		// own layout when shown and would replace content set earlier.
		exitDialog = new AlertDialog.Builder(this).create();
		exitDialog.show();
		exitDialog.getWindow().setContentView(R.layout.exit_dialog);
		exitDialog.getWindow().findViewById(R.id.cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.cancel) {
							exitDialog.dismiss();
						}
					}
				});
		exitDialog.getWindow().findViewById(R.id.exit)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Exit finishes without setting a result, so the caller sees a canceled
						// result; onDestroy then dismisses the dialog.
						finish();
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a still-visible dialog from outliving its activity's window.
		if (exitDialog != null) {
			exitDialog.dismiss();
		}
	}
}
