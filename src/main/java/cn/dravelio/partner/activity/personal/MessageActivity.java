/*
 * Shows three message entries: friend requests, agree-and-collect notices, and project messages.
 * Each has a badge with its unread count, from FriendDAO or UserDAO, and the badge is hidden when
 * the count is zero. Opening the project or agree-and-collect entry first starts the list screen,
 * then clears that count in UserDAO, then closes this screen. The same count logic runs in
 * initData and in onResume, so on first display the counts are read twice.
 */
package cn.dravelio.partner.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.database.FriendDAO;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.utils.Config;

public class MessageActivity extends BaseActivity {
	private RelativeLayout addFriendMessage;
	private RelativeLayout agreeAndCollectMessage;
	private TextView message_sum;
	private RelativeLayout projectMessage;
	private TextView project_message_sum ;
	/**
	 * Created when the activity is constructed and shared by initData, onClick and onResume.
	 */
	UserDAO ud=new UserDAO(MessageActivity.this);
	private TextView agreeColelctSum;
	private TextView empty1;
	private TextView empty2;
	private TextView empty3;
	private TextView empty4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		init();
		initData();
	}
	private void initData() {
		FriendDAO fd=new FriendDAO(MessageActivity.this);
		 // The friend count is shown only when it is positive, and messageSum is queried again to
		 // fill the text.
		 if (fd.messageSum(Config.getUserId())>0) {
			 message_sum.setVisibility(View.VISIBLE);
			 message_sum.setText(fd.messageSum(Config.getUserId())+"");
		}else {
			message_sum.setVisibility(View.GONE);
		}
		 // These two badges use Config.userId, while the clearing calls in onClick use
		 // Config.getUserId().
		 if (ud.getNewSum(Config.userId)!=0) {
			 agreeColelctSum.setVisibility(View.VISIBLE);
			 agreeColelctSum.setText(ud.getNewSum(Config.userId)+"");
		}else {
			agreeColelctSum.setVisibility(View.GONE);
		}
		 if (ud.getProjectNewSum(Config.userId)!=0) {
			 project_message_sum.setVisibility(View.VISIBLE);
			 project_message_sum.setText(ud.getProjectNewSum(Config.userId)+"");
		}else {
			project_message_sum.setVisibility(View.GONE);
		}
		 // The four empty views are filler areas; a tap on any of them closes the screen, as
		 // handled in onClick.
		 empty1.setOnClickListener(this);
		 empty2.setOnClickListener(this);
		 empty3.setOnClickListener(this);
		 empty4.setOnClickListener(this);
	}
	private void init() {
		 empty1 = (TextView) findViewById(R.id.empty1);
		 empty2 = (TextView) findViewById(R.id.empty2);
		 empty3 = (TextView) findViewById(R.id.empty3);
		 empty4 = (TextView) findViewById(R.id.empty4);
		addFriendMessage=(RelativeLayout) findViewById(R.id.addFriendMessage);
		addFriendMessage.setOnClickListener(this);
		projectMessage=(RelativeLayout) findViewById(R.id.relativeLayout2);
		projectMessage.setOnClickListener(this);
		
		message_sum = (TextView) findViewById(R.id.message_sum);
		
		agreeAndCollectMessage = (RelativeLayout) findViewById(R.id.agreeAndCollectMessage);
		agreeAndCollectMessage.setOnClickListener(this);
		project_message_sum = (TextView) findViewById(R.id.project_message_sum);
		agreeColelctSum = (TextView) findViewById(R.id.agreeColelctSum);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.addFriendMessage){
			// The friend-request entry opens its list without clearing a count here.
			CommonMethod.startToActivity1(v.getContext(), AddFriendMessageActivity.class);
			finish();
		}
		if(v.getId() == R.id.relativeLayout2){
			CommonMethod.startToActivity1(v.getContext(), ProjectMessageActivity.class);
			// Passing true resets the project count before finishing, so the badge is zero the
			// next time this screen opens.
			ud.updateProjectNewSum(Config.getUserId(),true);
			finish();
		}
		if (v.getId()==R.id.agreeAndCollectMessage) {
			CommonMethod.startToActivity1(v.getContext(), AgreeAndCollectActivity.class);
			//设置列表新消息为0;
			ud.updateNewSum(Config.getUserId(),true);
			finish();
		}
		if (v.getId()==R.id.empty1 || v.getId()==R.id.empty2
				|| v.getId()==R.id.empty3 || v.getId()==R.id.empty4) {
			finish();		}
	}
	@Override
	protected void onResume() {
		// Runs the same checks as initData again, so the badges are current when the user returns
		// from another screen.
		super.onResume();
		FriendDAO fd=new FriendDAO(MessageActivity.this);
		 if (fd.messageSum(Config.getUserId())>0) {
			 message_sum.setVisibility(View.VISIBLE);
			 message_sum.setText(fd.messageSum(Config.getUserId())+"");
		}else {
			message_sum.setVisibility(View.GONE);
		}
		 if (ud.getNewSum(Config.userId)!=0) {
			 agreeColelctSum.setVisibility(View.VISIBLE);
			 agreeColelctSum.setText(ud.getNewSum(Config.userId)+"");
		}else{ 
			agreeColelctSum.setVisibility(View.GONE);
		}
		 if (ud.getProjectNewSum(Config.userId)!=0) {
			 project_message_sum.setVisibility(View.VISIBLE);
			 project_message_sum.setText(ud.getProjectNewSum(Config.userId)+""); 
		}else {
			 project_message_sum.setVisibility(View.GONE);
		}
	}
}
