/*
 * Shows the app's prompts on dialogs and popup windows that the caller creates and passes in. Each
 * dialog method shows the dialog, puts its own layout into the dialog's window and wires that
 * layout's buttons. Confirm buttons do one of two things. Some send a request through
 * NetdroidConnect whose result reaches the caller's Handler under a fixed request code. Others
 * open LeadActivity with "isLogin" set to "1" and broadcast "exitLogin". The school picker also
 * fetches a school list over HTTP to fill an autocomplete field. Several methods cast the
 * constructor's context to Activity or FragmentActivity, so those methods need one.
 */
package cn.dravelio.partner.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.LeadActivity;
import cn.dravelio.partner.activity.personal.InformationActivity;
import cn.dravelio.partner.adapter.ArrayAdapter;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.NetdroidConnect;
import cn.dravelio.partner.database.GossipDAO;
import cn.dravelio.partner.model.user.Experience;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowWindows {
	/**
	 * Shared by every method to build requests, send broadcasts and start or finish screens.
	 */
	Context context;
	/**
	 * Rebuilt from each successful school-list response in showSchoolDialog and null until the
	 * first one arrives.
	 */
	String[] schoolArray;
	
	public ShowWindows(Context context){
		this.context=context;
	}
	
	/**
	 * 展示学校选择弹出框
	 * @param school_window
	 * @param dialogWindow
	 * @param p_school
	 * @param p_profession
	 * @param field_tv
	 * @param mHandler
	 * @param schoolName
	 */
	public void showSchoolDialog(final Dialog school_window,Window dialogWindow,final TextView p_school,
			final TextView p_profession,final TextView field_tv,final Handler mHandler,final String schoolName){
		// The dialog is shown before its window gets a layout and listeners, so the lookups below
		// find views in school_select.
		school_window.show();
		// A fully transparent background leaves only the layout's own drawing visible.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		LayoutParams lp = dialogWindow.getAttributes();
		// Full screen width; the cast means the constructor's context must be an Activity here.
		lp.width = Util.getScreenWidth((Activity) context);
		lp.x = 0; 
		// The x and y values are offsets from the window's gravity position, and this y value
		// shifts the dialog vertically by -444.
		lp.y = -444;
		dialogWindow.setAttributes(lp);
		dialogWindow.setContentView(R.layout.school_select);
		final AutoCompleteTextView schoolACTV=(AutoCompleteTextView) dialogWindow.findViewById(R.id.act_school);
		// This row applies the schoolName argument directly, without any typing in the
		// autocomplete field.
		RelativeLayout localSchool=(RelativeLayout) dialogWindow.findViewById(R.id.localSchool);
		localSchool.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				school_window.dismiss();
				p_school.setText(schoolName);
				// The project-list URL is built from the field, school and profession text as it
				// stands at tap time, and the reply reaches mHandler under code 29.
				NetdroidConnect netdroidConnect = new NetdroidConnect(v.getContext(), Config.PROJECTLIST+Util.selectUrl(field_tv.getText().toString(), schoolName, p_profession.getText().toString()), mHandler);
				netdroidConnect.requestHttpUtil(29);
			}
		});
		HttpUtils http=new HttpUtils();
		// The request is asynchronous, so the field has no suggestions until the response arrives.
		http.send(HttpMethod.POST, Config.SCHOOLLIST, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				JSONArray j;
				try {
					// Expects an object holding a "schoolList" array whose items each carry
					// "name". A body without these throws JSONException, and the catch below then
					// leaves the adapter unchanged.
					j = new JSONObject(response.result).getJSONArray("schoolList");
					schoolArray = new String[j.length()];
					for(int i=0;i<j.length();i++){
						schoolArray[i]=j.getJSONObject(i).getString("name").toString(); 
					}
					// Rows use school_left_tv with the name in textView1, and onItemClick reads
					// the chosen name back from that same view.
					ArrayAdapter adapter=new ArrayAdapter(school_window.getWindow().getContext(), R.layout.school_left_tv, R.id.textView1, schoolArray);
					schoolACTV.setAdapter(adapter);
					// Suggestions start once at least two characters are typed.
					schoolACTV.setThreshold(2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
		schoolACTV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The clicked row is cast to RelativeLayout, so the root of school_left_tv must be
				// one. The name is taken from the row's text, not from the adapter position.
				RelativeLayout rl =(RelativeLayout) arg1;
				TextView schoolNameTV=(TextView) rl.findViewById(R.id.textView1);
				NetdroidConnect netdroidConnect = new NetdroidConnect(context, Config.PROJECTLIST+Util.selectUrl(field_tv.getText().toString(), schoolNameTV.getText().toString(),
						p_profession.getText().toString()), mHandler);
				netdroidConnect.requestHttpUtil(29);
				p_school.setText(schoolNameTV.getText().toString());
				school_window.dismiss();
			}
		});
	}
	/**
	 * Anchors the content view as a drop-down directly under parent, with no offset. When no
	 * window is passed in, a focusable wrap-content one is created for this call.
	 */
	public void showDetailsPopWindow(View parent, PopupWindow popWindow, View view){
		if (null == popWindow) {
			popWindow = new PopupWindow(view, 
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		}
		popWindow.setAnimationStyle(R.style.PopupAnimation);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so that a touch outside the
		// popup closes it.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup resizes to make room for the soft keyboard.
		popWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAsDropDown(parent,0,0);

	}
	/**
	 * 退出登录
	 * @param dialog
	 */
	public void showTipsWindow(final AlertDialog dialog){
		dialog.show();
		dialog.getWindow().setContentView(R.layout.tips_dialog);
		dialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		dialog.getWindow().findViewById(R.id.login_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommonMethod.startToActivity2(v.getContext(), LeadActivity.class, "isLogin", "1");
				Intent intent =new Intent();
				intent.setAction("exitLogin");
				context.sendBroadcast(intent);
			}
		});
	}
	
	/**
	 * "complete" opens InformationActivity for the current user id with request code 0. The result
	 * comes back to the context, which must be a FragmentActivity.
	 */
	public void showTips(final AlertDialog dialog){
		dialog.show();
		dialog.getWindow().setContentView(R.layout.tips_popwindow);
		dialog.getWindow().findViewById(R.id.complete).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(v.getContext(),InformationActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("userId", Config.getUserId());
				intent.putExtras(bundle);
				((FragmentActivity)context).startActivityForResult(intent, 0);
				dialog.dismiss();
			}
		});
		dialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * 热门提示
	 * @param dialog
	 */
	public void showhpTips(final AlertDialog dialog){
		dialog.show();
		dialog.getWindow().setContentView(R.layout.show_hot_tips_window);
		dialog.getWindow().findViewById(R.id.complete).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 过期提示，确认后重新登录
	 * @param dialog
	 */
	public void showOutOfDateTips(final AlertDialog dialog){
		dialog.show();
		dialog.getWindow().setContentView(R.layout.show_out_of_date_window);
		dialog.getWindow().findViewById(R.id.complete).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommonMethod.startToActivity2(v.getContext(), LeadActivity.class, "isLogin", "1");
				Intent intent =new Intent();
				intent.setAction("exitLogin");
				context.sendBroadcast(intent);
				((Activity) context).finish();
			}
		});
		dialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Follows the same confirm and cancel flow as showOutOfDateTips, using the go_login layout.
	 */
	public void showGoLogin(final AlertDialog dialog){
		dialog.show();
		dialog.getWindow().setContentView(R.layout.go_login);
		dialog.getWindow().findViewById(R.id.complete).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommonMethod.startToActivity2(v.getContext(), LeadActivity.class, "isLogin", "1");
				Intent intent =new Intent();
				intent.setAction("exitLogin");
				context.sendBroadcast(intent);
				((Activity) context).finish();
			}
		});
		dialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
	}
	
	/**
	 * 删除经历
	 * @param dialog
	 * @param experience
	 * @param mHandler
	 */
	public void showDeleteWindow(final AlertDialog dialog,final Experience  experience,final Handler mHandler){
		dialog.show();
		dialog.getWindow().setContentView(R.layout.delete_window);
		dialog.getWindow().findViewById(R.id.delete_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				NetdroidConnect connect=new NetdroidConnect(context,Config.EXPERIENCEDELETE,mHandler);
				Map<String,String> mParams = new HashMap<String,String>();
				mParams.put("id", experience.getId());
				mParams.put("userId", Config.getUserId());		
				mParams.put("token", CommonMethod.getToken(context));
				connect.requestPostHttpUtil(62, mParams);				
			}
		});
	}
	
	/**
	 * Confirming posts topicId with reply code 70. It also deletes the local GossipDAO record
	 * straight away, without waiting for the server, so the local copy goes even if the request
	 * fails.
	 */
	public void showTopicDelete(final AlertDialog dialog,final String topicId,final Handler mHandler){
		dialog.show();
		dialog.getWindow().setContentView(R.layout.show_topic_delete);
		dialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
			}
		});
		dialog.getWindow().findViewById(R.id.commit_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				NetdroidConnect netdroidConnect = new NetdroidConnect(context, Config.DELETETOPIC, mHandler);
				Map<String, String> mParams = new HashMap<String, String>();
				mParams.put("topicId", topicId);
				netdroidConnect.requestPostHttpUtil(70, mParams);
				
				GossipDAO gd=new GossipDAO(context);
				gd.deleteById(topicId);
			}
		});
		
	}
	/**
	 * Reuses the topic-delete layout and posts topicReplyId with reply code 71. Unlike
	 * showTopicDelete, it touches no local record.
	 */
	public void showReplyDelete(final AlertDialog dialog,final String topicReplyId,final Handler mHandler){
		dialog.show();
		dialog.getWindow().setContentView(R.layout.show_topic_delete);
		dialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
			}
		});
		dialog.getWindow().findViewById(R.id.commit_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				NetdroidConnect netdroidConnect = new NetdroidConnect(context, Config.REPLYDELETE, mHandler);
				Map<String, String> mParams = new HashMap<String, String>();
				mParams.put("topicReplyId", topicReplyId);
				netdroidConnect.requestPostHttpUtil(71, mParams);
			}
		});
	}
	/**
	 * Only shows the submit_msg layout and wires no buttons, so closing the dialog is left to the
	 * caller.
	 */
	public void showSubmitWindow(final AlertDialog dialog){
		dialog.show();
		dialog.getWindow().setContentView(R.layout.submit_msg);
	}
}
