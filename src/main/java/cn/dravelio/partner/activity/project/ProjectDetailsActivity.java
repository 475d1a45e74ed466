/*
 * Shows one project's details. It requests them by the projectId and userId taken from the intent,
 * then fills the header, text fields, up to three pictures, the like count and the comment list.
 * It also builds a right-hand menu whose items depend on whether the viewer owns the project and
 * on its state. Two handlers share the activity's fields: projectDetailHandler takes the results
 * of the details load (29), like (38), collect (39), uncollect (40) and take-down (43), while
 * mHandler appends posted comments (46) and opens the comment input (COMMENTS). The menu and its
 * listeners exist only once message 29 has been handled. A "succeedEdit" broadcast closes the
 * screen.
 */
package cn.dravelio.partner.activity.project;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.Interface.CommentInterface;
import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.PartnerDetailsActivity;
import cn.dravelio.partner.activity.wxapi.WXEntryActivity;
import cn.dravelio.partner.adapter.ProjectDetailsAdapter;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.NetdroidConnect;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.model.reply.Reply;
import cn.dravelio.partner.activity.image.ImageBrownActivity;
import cn.dravelio.partner.provider.ReplyAnalytical;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.ShowWindows;

import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.widget.AsyncImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetailsActivity extends BaseActivity {
	/**
	 * Title-bar views and right-menu items; the menu items are assigned only when a menu layout is
	 * inflated while handling message 29.
	 */
	private RelativeLayout titleRL,backRL,more,share_rl,collect_rl,inform_rl,edit_rl;
	private TextView title,time,introduction,school,professions,type,content,collect_tv;
	private AsyncImageView head_pic;
	private ListView commentsList;
	private RelativeLayout agree_layout,comment_layout,pic_wall,add_partner,pic_title;
	private ImageView project_details_praise,img1,img2,img3;
	private TextView project_details_praise_count,project_details_comments_count;
	View rightView;
	private ProjectDetailsAdapter mAdapter;
	private PopupWindow rightMenu;
	NetdroidConnect netdroidConnect;
	private EditText input_comments;
	private RelativeLayout click_comments;
	private LayoutInflater layoutInflater;

	Intent userIdIt;
	Bundle bd = new Bundle();
	String userId,targetId;
	private ImageView hide_iv1,hide_iv2,hide_iv3;
	private ScrollView scrollView1;
	/**
	 * Project state copied from the server's STATE field; 1 and 2 pick which menu the owner gets,
	 * and it stays 1 until the details arrive.
	 */
	private int state = 1;
	private PopupWindow popWindow;
	/**
	 * Backing list shared with mAdapter: analytical clears and refills it, and mHandler appends
	 * newly posted comments to it.
	 */
	ArrayList<Reply> list = new ArrayList<Reply>();
	long projectId;
	/**
	 * isCollect "1" means the viewer has collected the project; messages 39 and 40 flip it, and it
	 * chooses which message code the collect item requests.
	 */
	String isCollect = "0",isOut = "0";
	/**
	 * Message code on mHandler that opens the comment input; it is kept apart from 46, which
	 * carries a comment post result.
	 */
	private static final int COMMENTS = 1; 
	/**
	 * reply is the comment being answered when replyType is 1; replyType 0 means a comment on the
	 * project itself.
	 */
	private Reply reply;
	private int replyType = 0;
	/**
	 * Target name captured when a comment is sent and handed to the parser when the server
	 * answers; the string "null" marks a comment on the project.
	 */
	private String sentTargetName = "null";
	AlertDialog dialog;
	/**
	 * 项目详细信息的handler
	 */
	private Handler projectDetailHandler = new Handler(){
		// The message codes match the ones passed to requestHttpUtil and requestPostHttpUtil in
		// this activity; for 29, msg.obj is the JSON response.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// analytical runs first because it replaces targetId and state with server values, and
			// the menu choice below depends on both.
			case 29:
				analytical((JSONObject)msg.obj);
				// The list was just refilled, so the height is measured from the new rows.
				setListViewHeight(commentsList);
				mAdapter.notifyDataSetChanged();
				layoutInflater = LayoutInflater.from(ProjectDetailsActivity.this);
				// A non-owner gets the report/collect/share menu only while state is 1; in any
				// other state rightView stays as it was (null on a first load).
				if(!targetId.equals(Config.getUserId())&&state==1){
					rightView = layoutInflater.inflate(R.layout.right_menu_layout, null);
					inform_rl = (RelativeLayout)rightView.findViewById(R.id.inform_rl);
					collect_rl =(RelativeLayout)rightView.findViewById(R.id.collect_rl);
					share_rl = (RelativeLayout)rightView.findViewById(R.id.share_rl);
					collect_tv = (TextView) rightView.findViewById(R.id.collect_tv);
					inform_rl.setOnClickListener(ProjectDetailsActivity.this);
					collect_rl.setOnClickListener(ProjectDetailsActivity.this);
					share_rl.setOnClickListener(ProjectDetailsActivity.this);
				}
				// The owner gets a menu with the same item ids in state 1, and a menu with only
				// the edit item in state 2.
				if(targetId.equals(Config.getUserId())){
					if(state==1){
						rightView = layoutInflater.inflate(R.layout.my_project_right_menu_layout, null);
						inform_rl = (RelativeLayout)rightView.findViewById(R.id.inform_rl);
						collect_rl =(RelativeLayout)rightView.findViewById(R.id.collect_rl);
						share_rl = (RelativeLayout)rightView.findViewById(R.id.share_rl);
						collect_tv = (TextView) rightView.findViewById(R.id.collect_tv);
						inform_rl.setOnClickListener(ProjectDetailsActivity.this);
						collect_rl.setOnClickListener(ProjectDetailsActivity.this);
						share_rl.setOnClickListener(ProjectDetailsActivity.this);	
					}
					if(state==2){
						rightView = layoutInflater.inflate(R.layout.edit_window_menu, null);
						edit_rl = (RelativeLayout)rightView.findViewById(R.id.edit_rl);
						edit_rl.setOnClickListener(ProjectDetailsActivity.this);
					}
				}
				// The popup is created once, so a later load reuses the first popup rather than
				// wrapping the newly inflated rightView.
				if(rightMenu == null){
					rightMenu = new PopupWindow(rightView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				}
				more.setOnClickListener(ProjectDetailsActivity.this);
				// collect_tv is null when the inflated menu has no collect item, as with the
				// edit-only menu.
				if(isCollect.equals("1")&&collect_tv!=null){
					collect_tv.setText("取消收藏");
				}
				break;
			case 38:
				// The literal 1000 is passed as the toast duration argument.
				Toast.makeText(ProjectDetailsActivity.this, "点赞成功", 1000).show();
				// Disabling the layout prevents a second like from this screen.
				agree_layout.setClickable(false);
				project_details_praise.setImageResource(R.drawable.praise_down);
				project_details_praise_count.setTextColor(Color.rgb(249, 97, 96));
				// The displayed count is bumped locally instead of reloading, e.g. "12" becomes
				// "13".
				int agreeSum = Integer.parseInt(project_details_praise_count.getText().toString());
				agreeSum++;
				
				project_details_praise_count.setText(new StringBuilder().append(agreeSum).toString());
				
				break;
			case 39:
				Toast.makeText(ProjectDetailsActivity.this, "收藏成功", 1000).show();
				MobclickAgent.onEvent(ProjectDetailsActivity.this, "projectCollect");
				collect_tv.setText("取消收藏");
				isCollect = "1";
				break;
			case 40:
				Toast.makeText(ProjectDetailsActivity.this, "已取消收藏", 1000).show();
				MobclickAgent.onEvent(ProjectDetailsActivity.this, "projectCancelCollect");
				collect_tv.setText("收藏");
				isCollect = "0";
				break;
			// The owner's take-down succeeded, so the collect item is relabelled and disabled.
			case 43:
				Toast.makeText(ProjectDetailsActivity.this, "下架成功", 1000).show();
				collect_tv.setText("已过期");
				collect_rl.setClickable(false);
				break;
			default:
				break;
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_details_activity);
		setTitleBar(this, R.id.details_title_bar, false, true, R.drawable.back_bg, "项目详情", false, "", true, R.drawable.title_right_more,false,"");
		initViews();
		initData();
		//读取消息，如果有回复过，弹出输入框
		String comments = new StringBuilder().append(getIntent().getExtras().getString("comments")).toString();
		if(comments != null && comments.equals("1")){
        	// After a 100 ms pause the popup is opened on the main thread through mHandler, rather
        	// than directly inside onCreate.
        	new Thread(new Runnable() {
				
				@Override
				public void run() {
				        try {
							Thread.sleep(100);
							Message msg = mHandler.obtainMessage(COMMENTS);
				            mHandler.sendMessage(msg);
				        } catch (InterruptedException e) {
				            e.printStackTrace();
				        }

				}
			}).start();
		}
		// Details request for this project and viewer; the answer comes back as message 29 on
		// projectDetailHandler.
		netdroidConnect = new NetdroidConnect(this, new StringBuilder().append(Config.PROJECTDEATILS).append("?projectId=")
				.append(projectId).append("&userId=").append(userId).toString(), projectDetailHandler);
		netdroidConnect.requestHttpUtil(29);
		
	}
	/**
	 * Reads userId, projectId and targetId from the intent; targetId is only the initial owner id,
	 * since analytical later overwrites it with USER_ID from the response.
	 */
	private void initViews(){
		userIdIt = getIntent();
		// This local bd shadows the field of the same name.
		Bundle bd = userIdIt.getExtras();
		userId = bd.getString("userId");
		projectId = bd.getLong("projectId");
		targetId = bd.getString("targetId");
		titleRL = (RelativeLayout)findViewById(R.id.details_title_bar);
		backRL = (RelativeLayout)titleRL.findViewById(R.id.title_left_rl);
		more = (RelativeLayout)titleRL.findViewById(R.id.title_right_rl);
		head_pic = (AsyncImageView) findViewById(R.id.head_pic);
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		school = (TextView) findViewById(R.id.school);
		professions = (TextView) findViewById(R.id.professions);
		type = (TextView) findViewById(R.id.type);
		add_partner = (RelativeLayout)findViewById(R.id.add_partner);
		content = (TextView) findViewById(R.id.content);
		pic_wall = (RelativeLayout)findViewById(R.id.pic_wall);
		pic_title = (RelativeLayout)findViewById(R.id.pic_title);
		img1 = (ImageView) findViewById(R.id.ImageView01);
		img2 = (ImageView) findViewById(R.id.ImageView02);
		img3 = (ImageView) findViewById(R.id.ImageView03);
		hide_iv1 = (ImageView) findViewById(R.id.hide_iv1);
		hide_iv2 = (ImageView) findViewById(R.id.hide_iv2);
		hide_iv3 = (ImageView) findViewById(R.id.hide_iv3);
		introduction = (TextView) findViewById(R.id.introduction);
		commentsList = (ListView) findViewById(R.id.commentsList);
		agree_layout = (RelativeLayout)findViewById(R.id.agree_layout);
		comment_layout = (RelativeLayout)findViewById(R.id.comment_layout);
		project_details_praise = (ImageView) findViewById(R.id.project_details_praise);
		project_details_praise_count = (TextView) findViewById(R.id.project_details_praise_count);
		project_details_comments_count = (TextView) findViewById(R.id.project_details_comments_count);
		scrollView1 = (ScrollView)findViewById(R.id.scrollView1);
		scrollView1.smoothScrollTo(0, 20);
		
	}
	
	/**
	 * Wires the fixed-layout listeners and builds the adapter, whose reply callback routes a
	 * tapped comment to commentProject.
	 */
	private void initData() {
		backRL.setOnClickListener(this);
		add_partner.setOnClickListener(this);
		agree_layout.setOnClickListener(this);
		comment_layout.setOnClickListener(this);
		mAdapter = new ProjectDetailsAdapter(this, list, new CommentInterface() {
			
			@Override
			public void showComment(Reply reply) {
				commentProject(reply);
			}
		});
		commentsList.setAdapter(mAdapter);
		
	}
	
	/**
	 * 回复某条评论
	 * @param reply
	 */
	private void commentProject(Reply reply){
		// The popup is shown first because input_comments is assigned only when the popup view is
		// built in initPop.
		showPopupWindow(comment_layout);
		input_comments.setHint("回复："+reply.getUserName());
		this.reply = reply;
		replyType = 1;
	}
	/**
	 * Every tap in the activity, the popup menus and the comment popup arrives here; each branch
	 * tests one view id.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.title_left_rl){
			Intent intent = new Intent();
			setResult(RESULT_OK,intent);
			finish();
		}
		if(v.getId()==R.id.title_right_rl){
			ShowWindows sw = new ShowWindows(v.getContext());
			sw.showDetailsPopWindow(v, rightMenu, rightView);
		}
		// Opens the editor with the texts currently displayed and the picture paths; pic1 to pic3
		// stay null when the project has fewer pictures.
		if(v.getId()==R.id.edit_rl){
			Intent intent = new Intent(v.getContext(), EditProjectActivity.class);
			intent.putExtra("projectId", new StringBuilder().append(projectId).toString());
			intent.putExtra("title", title.getText().toString());
			intent.putExtra("type", type.getText().toString());
			intent.putExtra("school", school.getText().toString());
			intent.putExtra("profession", professions.getText().toString());
			intent.putExtra("content", content.getText().toString());
			intent.putExtra("introduction", introduction.getText().toString());
			intent.putExtra("pic1", pic1);
			intent.putExtra("pic2", pic2);
			intent.putExtra("pic3", pic3);
			startActivity(intent);
		}
		// In the owner's state-1 menu the same id opens the editor, while for other viewers it
		// opens the report screen.
		if(v.getId()==R.id.inform_rl){
			rightMenu.dismiss();
			if(!targetId.equals(Config.getUserId())){
				MobclickAgent.onEvent(ProjectDetailsActivity.this,"projectInform");
				CommonMethod.startToActivity2(v.getContext(), ProjectInformActivity.class, "projectId", new StringBuilder().append(projectId).toString());
			}
			else{
				Intent intent = new Intent(v.getContext(), EditProjectActivity.class);
				intent.putExtra("projectId", new StringBuilder().append(projectId).toString());
				intent.putExtra("title", title.getText().toString());
				intent.putExtra("type", type.getText().toString());
				intent.putExtra("school", school.getText().toString());
				intent.putExtra("profession", professions.getText().toString());
				intent.putExtra("content", content.getText().toString());
				intent.putExtra("introduction", introduction.getText().toString());
				intent.putExtra("pic1", pic1);
				intent.putExtra("pic2", pic2);
				intent.putExtra("pic3", pic3);
				startActivity(intent);
			}
		}
		// For a non-owner, both directions post the same URL and parameters, and only the message
		// code (40 to uncollect, 39 to collect) differs; that code decides how the handler
		// relabels the item. For the owner it requests a take-down answered as 43.
		if(v.getId()==R.id.collect_rl){
			rightMenu.dismiss();
			if(!targetId.equals(Config.getUserId())){
				if(isCollect.equals("1")){
					NetdroidConnect connect = new NetdroidConnect(v.getContext(), Config.PROJECTCOLLECT,projectDetailHandler);
					Map < String, String > mParams = new HashMap< String , String>() ;
					mParams.put("userId", userId);
					mParams.put("projectId", new StringBuilder().append(projectId).toString());
					connect.requestPostHttpUtil(40, mParams);
				}else{
					NetdroidConnect connect = new NetdroidConnect(v.getContext(), Config.PROJECTCOLLECT,projectDetailHandler);
					Map < String, String > mParams = new HashMap< String , String>() ;
					mParams.put("userId", userId);
					mParams.put("projectId", new StringBuilder().append(projectId).toString());
					connect.requestPostHttpUtil(39, mParams);
				}
			}
			else{
				NetdroidConnect connect = new NetdroidConnect(v.getContext(), Config.PROJECTHOLDOUT,projectDetailHandler);
				Map < String, String > mParams = new HashMap< String , String>() ;
				mParams.put("projectId", new StringBuilder().append(projectId).toString());
				connect.requestPostHttpUtil(43, mParams);
			}
		}
		// Sends the project's first picture, texts, id and owner to the share screen.
		if(v.getId()==R.id.share_rl){
			MobclickAgent.onEvent(ProjectDetailsActivity.this,"shareProject");
			rightMenu.dismiss();
			Intent intent = new Intent(v.getContext(), WXEntryActivity.class);
			intent.putExtra("flag", "project");
			intent.putExtra("imgUrl", pic1);
			intent.putExtra("content", content.getText().toString());
			intent.putExtra("title", title.getText().toString());
			intent.putExtra("introduction", introduction.getText().toString());
			intent.putExtra("projectId", new StringBuilder().append(projectId).toString());
			intent.putExtra("targetId", targetId);
			startActivity(intent);
		}
		if(v.getId()==R.id.ImageView01){
			Intent intent = new Intent(v.getContext(), ImageBrownActivity.class);
			// The viewer gets the path with "_m." replaced by ".", e.g. "p/a_m.jpg" becomes
			// "p/a.jpg", prefixed with Config.preUrl.
			intent.putExtra("url", new String[] {new StringBuilder().append(Config.preUrl).append(pic1.replace("_m.", ".")).toString()});
			startActivity(intent);
		}
		if(v.getId()==R.id.ImageView02){
			Intent intent = new Intent(v.getContext(), ImageBrownActivity.class);
			intent.putExtra("url", new String[] {new StringBuilder().append(Config.preUrl).append(pic2.replace("_m.", ".")).toString()});
			startActivity(intent);
		}
		if(v.getId()==R.id.ImageView03){
			Intent intent = new Intent(v.getContext(), ImageBrownActivity.class);
			intent.putExtra("url", new String[] {new StringBuilder().append(Config.preUrl).append(pic3.replace("_m.", ".")).toString()});
			startActivity(intent);
		}
		if(v.getId()==R.id.showImg){
			dialog.dismiss();
		}
		//点赞
		if(v.getId()==R.id.agree_layout){
			MobclickAgent.onEvent(ProjectDetailsActivity.this, "projectAgree");
			netdroidConnect = new NetdroidConnect(this, Config.PROJECTAGREE,projectDetailHandler);
			Map < String, String > mParams = new HashMap< String , String>() ;
			mParams.put("userId", userId);
			mParams.put("projectId", new StringBuilder().append(projectId).toString());
			mParams.put("operation", "ProjectAgree");
			netdroidConnect.requestPostHttpUtil(38,mParams);
		}
		//评论
		if(v.getId()==R.id.comment_layout){
			// Opening from the comment bar resets the mode to a comment on the project, even if a
			// reply was in progress.
			showPopupWindow(v);
			replyType = 0;
			input_comments.setHint("回复项目:");
		}
		// An empty input is ignored; otherwise replyType picks plain comment or reply to
		// this.reply.
		if(v.getId()==R.id.click_comments){
			String comments = input_comments.getText().toString();
			if(!comments.equals("")){
				if(replyType == 0){
					sendComments(Config.PROJECTREPLY,comments);
				}else{
					if(replyType == 1){
						sendComments(Config.PROJECTREPLY,comments,reply);
					}
				}
				// The count is raised locally before the server answers; brackets are stripped
				// first, e.g. "(5)" parses as 5 and is shown as "6".
				int comments_count = Integer.parseInt(project_details_comments_count.getText().toString().replace("(", "").replace(")", ""));
				comments_count++;
				project_details_comments_count.setText(new StringBuilder().append(comments_count).toString());
				popWindow.dismiss();
				// Nulling popWindow makes the next showPopupWindow inflate a fresh input, but
				// input_comments keeps pointing at this field until then, and mHandler reads it
				// for message 46.
				popWindow = null;
			}
		}
		if(v.getId()==R.id.add_partner){
			CommonMethod.startToActivity3(v.getContext(), PartnerDetailsActivity.class, "userId",userId,"partnerId",targetId);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the title back button; requiring repeat count 0 makes a held key act
		// only once.
		if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
			Intent intent = new Intent();
			setResult(RESULT_OK,intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * A comment on the project itself; the result arrives on mHandler as message 46.
	 */
	private void sendComments(String url,String comments){
		sentTargetName = "null";
		NetdroidConnect connect = new NetdroidConnect(this, url,mHandler);
		Map < String, String > mParams = new HashMap< String , String>() ;
		mParams.put("userId", userId);
		mParams.put("projectId", new StringBuilder().append(projectId).toString());
		mParams.put("content", comments);
		mParams.put("operation", "ProjectComments");
		connect.requestPostHttpUtil(46, mParams);
	}
	/**
	 * Same request as above plus targetUserId; the replied-to name is saved so the new entry can
	 * show its target.
	 */
	private void sendComments(String url,String comments,Reply reply){
		sentTargetName = reply.getUserName();
		NetdroidConnect connect = new NetdroidConnect(this, url,mHandler);
		Map < String, String > mParams = new HashMap< String , String>() ;
		mParams.put("userId", userId);
		mParams.put("projectId", new StringBuilder().append(projectId).toString());
		mParams.put("content", comments);
		mParams.put("operation", "ProjectComments");
		mParams.put("targetUserId", reply.getUserId());
		connect.requestPostHttpUtil(46, mParams);
	}
	
	/**
	 * 使listview自适应高度
	 * @param listView
	 */
	public void setListViewHeight(ListView listView) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
  
        // Measures each row with unspecified size (measure(0, 0)) and adds 23 per row, then adds
        // dividers and 100 more, so the list can sit inside the ScrollView at full height.
        int totalHeight = 0;  
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0); // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight() + 23; // 统计所有子项的总高度  
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // Example: 3 rows of 80 px with a 2 px divider give 3 × 103 + 2 × 2 + 100 = 413; an empty
        // list gives 100 minus one divider height.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))+100;  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    }
	
	private void showPopupWindow(View parent){
		// The popup and its input are built once and reused until onClick nulls popWindow after a
		// send.
		if(popWindow==null){
			layoutInflater = LayoutInflater.from(ProjectDetailsActivity.this);
			View view = layoutInflater.inflate(R.layout.input_comments_layout, null);
			popWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
			initPop(view);
		}
		popWindow.setAnimationStyle(R.style.CommentsInput);
		
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// Adjust-resize lets the window resize for the soft keyboard while the input is shown at
		// the bottom.
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * Binds the popup's input and send button; sending goes back through onClick by the
	 * click_comments id.
	 */
	public void initPop(View view){
		input_comments = (EditText)view.findViewById(R.id.input_comments);
		click_comments = (RelativeLayout)view.findViewById(R.id.click_comments);
		click_comments.setOnClickListener(this);
	}
	/**
	 * Handles comment posts and the delayed request to open the input; any other code shows
	 * msg.obj as a toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 46:
				ReplyAnalytical ra = new ReplyAnalytical();
				// The text is read from input_comments when the reply arrives. The new entry
				// therefore uses whatever that field holds at that moment, together with the
				// target name of the comment that was sent ("null" for a comment on the project).
				ArrayList<Reply> tempList = ra.commentAnalytical(msg.obj.toString(), input_comments.getText().toString(),sentTargetName);
				// New comments are appended to the shared list rather than reloading all details.
				for (int i = 0; i < tempList.size(); i++) {
					list.add(tempList.get(i));
				}
				mAdapter.notifyDataSetChanged();
				// Height is recomputed after the adapter refresh so the added row fits.
				setListViewHeight(commentsList);
				break;
			case COMMENTS:
				showPopupWindow(comment_layout);
				break;
			default:
				Toast.makeText(ProjectDetailsActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Picture paths taken from the comma-separated PIC_URL; each stays null when the project has
	 * fewer pictures.
	 */
	String pic1,pic2,pic3;
	/**
	 * Fills list and views from the details response; any JSONException is logged and stops
	 * filling at the failing field.
	 */
	public void analytical(JSONObject response){
		Log.i("项目详情信息", response.toString());
		try {
			Log.i("收藏", new StringBuilder().append(response.getInt("collect")).toString());
			// targetId here is still the intent's value, so the collect flag is read only when
			// that id differs from the logged-in user.
			if(!targetId.equals(Config.getUserId())){
				isCollect = response.get("collect").toString();
			}
			// Each reply becomes a Reply, with its epoch-millisecond PUBLIC_TIME formatted as
			// month, day and hour.
			JSONArray replyJay = new JSONArray(response.get("reply").toString());
			list.clear();
			for (int i = 0; i < replyJay.length(); i++) {
				JSONObject temp = (JSONObject) replyJay.get(i);
				Reply reply = new Reply();
				reply.setContent(temp.get("CONTENT").toString());
				SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH时");
				String publishTimeString = sdf.format(new Date(temp.getLong("PUBLIC_TIME")));
				reply.setPublicTime(publishTimeString);
				reply.setUserName(temp.get("USER_NAME").toString());
				reply.setTargetUserName(temp.get("TARGET_NAME").toString());
				reply.setPic_url(temp.get("USER_PIC_URL").toString());
				reply.setUserId(temp.getString("USER_ID"));
				list.add(reply);
			}
			// The last element of the project array is used; an empty array leaves n at 0, and
			// get(0) then throws into the catch below.
			JSONArray jay = new JSONArray(response.get("project").toString());
			int n=0;
			if(jay.length()>0){
				n = jay.length()-1;
			}
			JSONObject temp = (JSONObject) jay.get(n);
			title.setText(temp.getString("TITLE"));
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
			String publishTimeString = sdf.format(new Date(temp.getLong("PUBLISH_TIME")));
			time.setText(publishTimeString);
			
			Netroid.displayCircleImage(new StringBuilder().append(Config.preUrl).append(temp.get("USER_PIC_URL").toString()).toString(), head_pic);
			// The owner id and state now come from the server, which the menu choice in message 29
			// relies on.
			targetId = temp.getString("USER_ID");
			state = temp.getInt("STATE");
			// TYPE "0" is shown as individual (个人) and any other value as team (团队).
			if(temp.get("TYPE").toString().equals("0")){
				type.setText("个人");
			}else{
				type.setText("团队");
			}
			school.setText(temp.getString("SCHOOL_NAME"));
			professions.setText(temp.getString("PROFESSION"));
			content.setText(temp.getString("CONTENT"));
			introduction.setText(temp.getString("INTRODUCTION"));
			
			// agree "1" marks that the viewer has already liked, so the like control starts
			// disabled and highlighted.
			if(response.get("agree").toString().equals("1")&&response.get("agree").toString().length()>0){
				agree_layout.setClickable(false);
				project_details_praise.setImageResource(R.drawable.praise_down);
				project_details_praise_count.setTextColor(Color.rgb(249, 97, 96));
			}
			else{
				project_details_praise.setImageResource(R.drawable.praise_bg);
			}
			project_details_praise_count.setText(temp.get("AGREE_SUM").toString());
			project_details_comments_count.setText(temp.get("REPLY_SUM").toString());
			
			String pic_url = temp.get("PIC_URL").toString();
			Log.i("图片链接", pic_url);
			String[] string = pic_url.split(",");
			// The literal "null" or an empty value hides the picture area.
			if(pic_url.equals("null")||pic_url.length()<=0){
				pic_wall.setVisibility(View.GONE);
				pic_title.setVisibility(View.GONE);
			}else{
				pic_title.setVisibility(View.VISIBLE);
				pic_wall.setVisibility(View.VISIBLE);
				// Slots are filled from the third down to the first, and only a slot with a path
				// gets a click listener; e.g. "a_m.jpg,b_m.jpg" sets pic1 and pic2 and leaves img3
				// untouched. Each hidden view loads the path with "_m." replaced by ".".
				if(string.length>2){
					pic3 = string[2];
					Netroid.displayImage(new StringBuilder().append(Config.preUrl).append(pic3).toString(), img3);
					Netroid.displayImage(new StringBuilder().append(Config.preUrl).append(pic3.replace("_m.", ".")).toString(), hide_iv3);
					img3.setOnClickListener(this);
				}
				if(string.length>1){
					pic2 = string[1];
					Netroid.displayImage(new StringBuilder().append(Config.preUrl).append(pic2).toString(), img2);
					Netroid.displayImage(new StringBuilder().append(Config.preUrl).append(pic2.replace("_m.", ".")).toString(), hide_iv2);
					img2.setOnClickListener(this);
				}
				if(string.length>0){
					pic1 = string[0];
					Netroid.displayImage(new StringBuilder().append(Config.preUrl).append(pic1).toString(), img1);
					Netroid.displayImage(new StringBuilder().append(Config.preUrl).append(pic1.replace("_m.", ".")).toString(), hide_iv1);
					img1.setOnClickListener(this);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Finishes this screen when a "succeedEdit" broadcast arrives.
	 */
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
			
		@Override
		public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("succeedEdit")){
					finish();
				}
			}
		};
		/**
		 * The receiver is registered here and unregistered in onDestroy.
		 */
		@Override
		protected void onStart() {
			super.onStart();
			IntentFilter dynamic_filter = new IntentFilter();
			dynamic_filter.addAction("succeedEdit");
			registerReceiver(dynamicReceiver, dynamic_filter);
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			unregisterReceiver(dynamicReceiver);
		}
}
