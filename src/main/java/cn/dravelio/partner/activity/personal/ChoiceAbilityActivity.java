/*
 * Lets the user pick up to three skills from a server-provided list and saves the choice to the
 * server. onCreate splits the incoming comma-separated "ability" extra into skillList. It then
 * requests the list with code 18, and the handler builds the adapter from the parsed reply. Item
 * clicks toggle entries in skillList together with each row's isChecked flag. Save joins skillList
 * with commas and posts it with code 19; on success the local user record is updated and the
 * string is returned with result -1. The back key or back button opens a discard dialog that
 * returns the joined string with RESULT_CANCELED.
 */
package cn.dravelio.partner.activity.personal;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.MainActivity;
import cn.dravelio.partner.adapter.AbilityAdapter;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.XutilsConnect;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.provider.UserAnalytical;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.ShowWindows;
import cn.dravelio.partner.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChoiceAbilityActivity extends BaseActivity{
	
	private RelativeLayout backRL;
	private ListView skillListLV;
	private List<String> skillList;
	private RelativeLayout titleRL;
	private RelativeLayout menuRL;
	UserDAO userDAO;
	
	XutilsConnect connect = new XutilsConnect(this);
	/**
	 * Request parameters shared by both calls; they are cleared before the save so the "useId"
	 * entry from the list request is not sent again.
	 */
	private ArrayList<NameValuePair> request_list = new ArrayList<NameValuePair>();
	private AbilityAdapter mAdapter;
	/**
	 * Parsed skill rows backing the adapter; their indexes are the list positions used by the
	 * click handler.
	 */
	private ArrayList<Skill> skill_list;
	private String userId;
	
	UserAnalytical analytical = new UserAnalytical(this);
	
	/**
	 * Comma-joined selection built on save or discard; case 19 reads it again when the save
	 * succeeds, so it must not change between sending and the reply.
	 */
	String ability = "";
	private AlertDialog exitDialog = null;
	
	/**
	 * Dispatches on the what codes given to requestHttpUtil: 18 for the skill list reply, 19 for
	 * the save reply.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			
			//获取技能返回值处理
			case 18 :
				skill_list = new ArrayList<Skill>();
				// The current selection skillList is passed in with the response, and the returned
				// list replaces the fresh one.
				skill_list = analytical.abilityListAnalytical(msg.obj.toString(), skill_list, skillList);
				mAdapter = new AbilityAdapter(skill_list, ChoiceAbilityActivity.this, R.layout.skill_item);
				skillListLV.setAdapter(mAdapter);
				break;
			case 19:
				boolean isSuccess = analytical.isSucess(msg.obj.toString());
				if(isSuccess){
					// Local storage is written only after the server confirms; the new string then
					// goes back to the caller.
					userDAO.updateInfo("userinfo", "ability", ability, userId);
					Intent intent = new Intent();
					intent.putExtra("ability", ability);
					setResult(-1, intent);
					finish();
				}else{
					// On failure the parameters are cleared and a tips dialog is shown, while the
					// activity stays open.
					request_list.clear();
					ShowWindows sw = new ShowWindows(ChoiceAbilityActivity.this);
					sw.showOutOfDateTips(new AlertDialog.Builder(ChoiceAbilityActivity.this).create());
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_ability);
		
		userDAO = new UserDAO(this);
		
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		// Comma-separated current skills, e.g. "A,B" gives skillList [A, B]; null or "" leaves the
		// list empty.
		String skills = intent.getStringExtra("ability");
		
		//标题设置
		setTitleBar(this, R.id.ability_title,false,true,R.drawable.back_bg, "技能", 
				false, "", false, R.drawable.search_bg,true,"保存");
		
		skillListLV = (ListView) findViewById(R.id.skill_list);
		titleRL = (RelativeLayout) findViewById(R.id.ability_title);
		
		//返回按钮事件设置
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		backRL.setOnClickListener(this);
		
		//保存按钮事件设置
		menuRL = (RelativeLayout) titleRL.findViewById(R.id.title_right_rl);
		menuRL.setOnClickListener(this);
		
		skillList = new ArrayList<String>();
		if (skills != null && !skills.equals("")) {
			String[] skillArray = skills.split(",");
			for(int i = 0 ; i < skillArray.length; i++){
				skillList.add(skillArray[i]);
			}
		}
		
		request_list.add(new BasicNameValuePair("useId", userId));
		connect.requestHttpUtil(request_list, Config.ABILITYLIST, 18, mHandler);
		//绑定点击事件处理
		skillListLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Assumes the row is a RelativeLayout whose first child holds the check icon as
				// its second child.
				RelativeLayout skill_itemRL = (RelativeLayout) ((RelativeLayout) arg1).getChildAt(0);
				String skillname = skill_list.get(arg2).getName().toString();
				
				ImageView skillIV = (ImageView) skill_itemRL.getChildAt(1);
				// Toggle rule: an unselected skill is added only while fewer than three are
				// chosen, and a selected one is removed. With [A,B,C], tapping D does nothing and
				// tapping B leaves [A,C].
				if(skillList.isEmpty()){
					skillList.add(skillname);
					skill_list.get(arg2).setIsChecked("1");
					skillIV.setBackgroundResource(R.drawable.project_inform_select);
				}else{
					//不存在且小于3个技能
					if(!skillList.contains(skillname) && skillList.size() < 3){
						skillList.add(skillname);
						skill_list.get(arg2).setIsChecked("1");
						skillIV.setBackgroundResource(R.drawable.project_inform_select);
					}else if(skillList.contains(skillname)){
						skill_list.get(arg2).setIsChecked("0");
						skillIV.setBackgroundResource(R.drawable.project_inform_no_select);
						skillList.remove(skillname);
					}
				}
				// Tells the adapter its data changed so the rows are redrawn from the updated
				// flags.
				mAdapter.notifyDataSetChanged();
			}
			
		});	
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Handles only the first back press; key repeats and other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Util.hide(this);
			exitDialog();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		
	    return result;
	}
	
	/**
	 * 是否放弃编辑
	 */
	private void exitDialog(){
		// A new dialog is made on each call; the field keeps the latest one so onDestroy can
		// dismiss it.
		exitDialog = new AlertDialog.Builder(this).create();
		exitDialog.show();
		// The content is set after show(), once the dialog window exists.
		exitDialog.getWindow().setContentView(R.layout.exit_dialog);
		exitDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.cancel) {
					exitDialog.dismiss();
				}
			}
			
		});
		
		
		exitDialog.getWindow().findViewById(R.id.exit).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = null;
				if (v.getId()==R.id.exit) {
					intent = new Intent(ChoiceAbilityActivity.this, MainActivity.class);
				}
				
				//保存技能
				for(int i = 0; i<skillList.size(); i++){
					if(i==0){
						ability = skillList.get(i);
					}else if(i < skillList.size()){
						ability = ability + "," + skillList.get(i);
					}
				}
				intent.putExtra("ability", ability);
				// RESULT_CANCELED, unlike the -1 sent after a confirmed save; the intent still
				// carries the joined string.
				setResult(RESULT_CANCELED, intent);
				finish();
			}
			
		});
	}
	
	@Override
	public void onClick(View v){
		super.onClick(v);
		if (v.getId() == R.id.title_left_rl) {
			Util.hide(v.getContext());
			exitDialog();
		}
		
		if(v.getId()==R.id.title_right_rl){
			//保存技能
			ability = "";
			for(int i = 0; i<skillList.size(); i++){
				if(i==0){
					ability = skillList.get(i);
				}else if(i < skillList.size()){
					ability = ability + "," + skillList.get(i);
				}
			}
			
			request_list.clear();
			request_list.add(new BasicNameValuePair("userId", userId));
			request_list.add(new BasicNameValuePair("ability", ability));
			request_list.add(new BasicNameValuePair("token", CommonMethod.getToken(this)));
			connect.requestHttpUtil(request_list, Config.ABILITYUPDATE, 19, mHandler);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (exitDialog != null) {
			// Dismisses a dialog still showing so it is not left attached to the destroyed
			// activity.
			exitDialog.dismiss();
		}
	}
}
