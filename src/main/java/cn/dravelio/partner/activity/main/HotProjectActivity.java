/*
 * Shows a pull-to-refresh list of hot projects for the user whose id arrives in the launching
 * intent's "userId" extra. refreshListData requests the list from Config.HOTPROJECT with that id
 * appended. It parses the "projects" and "agree" arrays into Project objects in projectList and
 * notifies mAdapter, which was built over the same list. Loads start from onResume and from a
 * pull-down through GetDataTask1. A userId of "0" counts as a visitor: pulling is disabled and the
 * empty view shows a login link handled in onClick. Tapping a row opens ProjectDetailsActivity
 * with the project id and its creator's id.
 */
package cn.dravelio.partner.activity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.project.ProjectDetailsActivity;
import cn.dravelio.partner.activity.project.PublishProjectActivity;
import cn.dravelio.partner.adapter.HotProjectAdapter;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.library.PullToRefreshBase;
import cn.dravelio.partner.library.PullToRefreshListView;
import cn.dravelio.partner.model.project.Project;
import cn.dravelio.partner.provider.ProjectListAnalytical;
import cn.dravelio.partner.ui.MyDialogProgress;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Const;
import cn.dravelio.partner.utils.ShowWindows;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.request.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotProjectActivity extends BaseActivity {

	private PullToRefreshListView hot_project_list;
	
	private LayoutInflater layoutInflater;
    private RelativeLayout backRL;
    private RelativeLayout publishRL;
    int widthScreen;
    
    Intent userIdIt;
    private HotProjectAdapter mAdapter;
    String userId,schoolName;
    ArrayList<Map<String,?>> menu1List=new ArrayList<Map<String,?>>();
    ArrayList<Map<String,?>> menu2List=new ArrayList<Map<String,?>>();
    
    private Dialog school_window = null;
    private ListView  profession_list;
    SimpleAdapter adapter;
    List<Map<String,?>> professionList=new ArrayList<Map<String,?>>();
    /**
     * Rows of projectId and state strings copied from the last response's "agree" array; only
     * projectId is compared when marking projects as agreed, and state is kept but not consulted.
     */
    List<Map<String, Object>> agreeList=new ArrayList<Map<String, Object>>();
    private RelativeLayout empty_layout;
    /**
     * Shared by mAdapter, the row-click handler and both parsers; it is cleared and refilled in
     * place and never reassigned, and mAdapter is notified after each refill.
     */
    ArrayList<Project> projectList=new ArrayList<Project>();
    private RelativeLayout relativelayout;
    ProjectListAnalytical analytical;

    // 收到项目列表数据后重新解析并刷新列表
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 29 and 31 do the same work; msg.obj must be a JSONObject or the cast throws,
            // and any other code is ignored.
            switch (msg.what) {
                case 29:
                    projectList.clear();
                    analytical = new ProjectListAnalytical((JSONObject) msg.obj, projectList, professionList);
                    analytical.analytical();
                    mAdapter.notifyDataSetChanged();
                    break;
                case 31:
                    projectList.clear();
                    analytical = new ProjectListAnalytical((JSONObject) msg.obj, projectList, professionList);
                    analytical.analytical();
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_project_page);
       
        setTitleBar(this, R.id.hot_project_title, false, true, R.drawable.back_bg, 
        		"热门项目", false, "", true, R.drawable.project_left_pbt, false, "");
        
        initViews();
       
        
        UserDAO ud=new UserDAO(this);
        
        schoolName=ud.getSchoolName(Config.getUserId());
        // userId is read from the intent in initViews, so that call must come first; "0" makes the
        // list a static login prompt with pulling turned off.
        if(userId.equals("0")){
			LayoutInflater inflate = LayoutInflater.from(HotProjectActivity.this);
			final RelativeLayout without_message_view=(RelativeLayout)inflate.inflate(R.layout.without_message_view, null);
			TextView login_tv=(TextView) without_message_view.findViewById(R.id.login_tv);
			// The login link is routed to this activity's onClick, which reopens LeadActivity in
			// login mode.
			login_tv.setOnClickListener(this);
			((PullToRefreshListView)hot_project_list).setMode(PullToRefreshBase.Mode.DISABLED);
			((PullToRefreshListView)hot_project_list).setEmptyView(without_message_view);
    	}else{
    		((PullToRefreshListView)hot_project_list).setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-down reloads through GetDataTask1; pull-up does nothing, and the
                    // PULL_FROM_START mode set below only allows pulling from the top.
                    new GetDataTask1().execute();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                	
                }

            });
            
            ListView actualListView = hot_project_list.getRefreshableView();
            
       
            ((PullToRefreshListView)hot_project_list).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // The adapter goes on the inner ListView, while the click listener is set on the
            // pull-to-refresh wrapper.
            actualListView.setAdapter(mAdapter);
            
            actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            hot_project_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The click position is one more than the projectList index: a tap at position
					// 1 reads projectList.get(0).
					long projectId=projectList.get(position-1).getId();
					String targetId=projectList.get(position-1).getUserId();

					Intent intent=new Intent(HotProjectActivity.this, ProjectDetailsActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("projectId", projectId);
					intent.putExtra("targetId", targetId);
					HotProjectActivity.this.startActivity(intent);
				}
				
			 });
    	}
    }

	/**
	 * Expects the launching intent to carry extras with a "userId" string; the adapter is built
	 * here over projectList and that id.
	 */
	private void initViews() {
		
		LayoutInflater.from(this);
		hot_project_list=(PullToRefreshListView)findViewById(R.id.hot_project_list);
		backRL=(RelativeLayout)findViewById(R.id.title_left_rl);
		backRL.setOnClickListener(this);
		
		publishRL=(RelativeLayout)findViewById(R.id.title_right_rl);
		publishRL.setOnClickListener(this);
		
		userIdIt=getIntent();
        userId=userIdIt.getExtras().getString("userId");
		
		mAdapter = new HotProjectAdapter(this,this.projectList,userId);
		
	}
	
	
	/**
	 * Calls refreshListData off the UI thread after a 10 ms pause, then on the UI thread notifies
	 * the adapter and ends the pull-down indicator.
	 */
	private class GetDataTask1 extends AsyncTask<Void, Void, String[]> {
  
        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {

            }
            // flag true means the response replaces the current entries rather than being
            // appended.
            refreshListData(Config.HOTPROJECT+"?userId="+userId,true,HotProjectActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {	
        	// onRefreshComplete stops the pull indicator; the parsed data itself reaches the list
        	// through onSuccess, which also notifies the adapter.
        	mAdapter.notifyDataSetChanged();
            // Call onRefreshComplete when the list has been refreshed.
            hot_project_list.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
	
	//点击事件
		@Override
		public void onClick(View v) {
			// Visitor login link: reopens LeadActivity with isLogin "1", which then starts
			// LoginActivity, broadcasts "exitLogin", and closes this screen.
			if (v.getId() == R.id.login_tv) {
				CommonMethod.startToActivity2(v.getContext(), LeadActivity.class, "isLogin", "1");
				Intent intent = new Intent();  
				intent.setAction("exitLogin");  
				sendBroadcast(intent);
				finish();
			}
			if (v.getId() == R.id.title_left_rl) {
				finish();
			}
			if (v.getId() == R.id.title_right_rl) {
				MobclickAgent.onEvent(this, "publishProject");
				// Uses the stored Config id, not the intent's userId; visitors get only the
				// analytics event, and logged-in users need Const.isFull of at least 7 to publish,
				// otherwise a tips dialog appears.
				if(!Config.getUserId().equals("0")){
					if(Const.isFull>=7){
						CommonMethod.startToActivity1(v.getContext(), PublishProjectActivity.class);
					}else{
						ShowWindows sw=new ShowWindows(v.getContext());
						AlertDialog showTips=new AlertDialog.Builder(v.getContext()).create();
						sw.showhpTips(showTips);
					}
					
				}
			}
		}

		
		/**
		 * 刷新数据
		 * @param url
		 * @param flag
		 * @param context
		 */
		@Override
		public void refreshListData(String url, final boolean flag,final Context context){
			
			// flag true clears projectList before filling it from the response, and false appends;
			// context must be an Activity, since onPreExecute casts it to decide whether to show
			// the progress dialog.
			JsonObjectRequest jrequest = new JsonObjectRequest(url, null,
					new Listener<JSONObject>() {
						MyDialogProgress mpd ;
						@Override
						public void onPreExecute() {
							if (!((Activity) context).isFinishing())
								mpd = MyDialogProgress.showCustomProgrssDialog("正在加载",
										context);
						}

						@Override
						public void onSuccess(JSONObject response) {
							
							if (mpd != null)
								mpd.hideCustomProgressDialog();
								Log.i("热门项目列表" ,response.toString());
				               try {
				            	   // Both "projects" and "agree" must be present; a missing key
				            	   // throws JSONException before agreeList or projectList is
				            	   // cleared, so the old list stays on screen.
				            	   JSONArray jay = new JSONArray(response.get("projects").toString());
				            	   JSONArray agree_message	=new JSONArray(response.get("agree").toString());
				            	   // agreeList is refilled from each response, so a withdrawn agree
				            	   // no longer counts when matching below.
				            	   agreeList.clear();
				            	   for(int i=0;i<agree_message.length();i++){
				            		   JSONObject temp=(JSONObject) agree_message.get(i);
				            		   Map<String, Object> map=new HashMap<String, Object>();
				            		   map.put("projectId", temp.get("PROJECT_ID").toString());
				            		   map.put("state", temp.get("STATE").toString());
				            		   agreeList.add(map);
				            	   }
				            	   if (flag) {
									projectList.clear();
									}
				            	   for(int i=0;i<jay.length();i++){
				            		   JSONObject temp=(JSONObject) jay.get(i);
				            		   Project project=new Project();
				            		   project.setId(temp.getLong("ID"));
				            		   project.setUserId(temp.getString("TARGET_ID"));//项目创建者的id
				            		   project.setTitle(temp.get("TITLE").toString());
				            		   project.setReadSum(temp.getString("READ_SUM"));
				            		   project.setType(temp.get("TYPE").toString());
				            		   // Only the last dot gets "_m": "a/b.jpg" becomes "a/b_m.jpg", and "x.y/b.jpg" becomes
				            		   // "x.y/b_m.jpg".
				            		   String headUrl=temp.get("USER_PIC_URL").toString().replaceFirst("\\.(\\w+)$", "_m.$1");
				            		   project.setPic_url(headUrl);
				            		   project.setProfession(temp.get("PROFESSION").toString());
				            		   project.setContent(temp.get("CONTENT").toString());
				            		   project.setPublishTime(temp.getLong("PUBLISH_TIME"));
				            		   project.setAgreeSum(temp.getLong("AGREE_SUM"));
				            		   project.setReplySum(temp.getLong("REPLY_SUM"));
				            		   project.setSchool(temp.get("SCHOOL_NAME").toString());
				            		   project.setIsFull(temp.get("IS_FULL").toString());
				            		   project.setIsAgree("0");
				            		   // A project is marked agreed when its ID text equals any
				            		   // agree row's projectId: ID 42 matches projectId "42"
				            		   // whatever that row's state.
				            		   for(int j=0;j<agreeList.size();j++){
				            			   if(temp.get("ID").toString().equals(agreeList.get(j).get("projectId").toString())){
				            				   project.setIsAgree("1");
				            				   
				            			   }
				            		   }
				            		   
				            		   // PIC_URL is comma-separated and only its first three
				            		   // entries are used. "a.jpg,b.jpg" sets pic1 and pic2; three
				            		   // or more also set pic3, and later entries are dropped. The
				            		   // text "null" or an empty value leaves all picture urls
				            		   // unset.
				            		   String pic_url=temp.get("PIC_URL").toString();
				            		   String [] picUrls=pic_url.split(",");
				            		   if(!pic_url.equals("null") && pic_url.length()>0){//有图片的就在列表显示
				            			   if(picUrls.length>2){
				            			   String pic3=picUrls[2];
				            			   project.setPic3Url(pic3);
				            			   String pic1=picUrls[0];
				            			   project.setPic1Url(pic1);}
				            			   if(picUrls.length>1){
				            			   String pic2=picUrls[1];
				            			   project.setPic2Url(pic2);
				            			   String pic1=picUrls[0];
				            			   project.setPic1Url(pic1);}
				            			   if(picUrls.length==1){
				            			   String pic1=picUrls[0];
				            			   project.setPic1Url(pic1);}
				            		   }
				            		  
				            		   projectList.add(project);
				            	   }
				            	   mAdapter.notifyDataSetChanged();
								
				            	} catch (JSONException e) {
									// A bad item stops the loop. Projects added before it stay in
									// the list, and the adapter is told.
									mAdapter.notifyDataSetChanged();
									e.printStackTrace();
								}
				               
						}

						@Override
						public void onError(NetroidError error) {
							if(mpd != null)
								mpd.hideCustomProgressDialog();
							// On failure projectList keeps its previous entries; the no-internet
							// view set here appears only while the list has no rows.
							Toast.makeText(HotProjectActivity.this, "当前网络不可用 ",2000).show();
							RelativeLayout without_internet_view=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.without_internet_view, null);
							hot_project_list.setEmptyView(without_internet_view);
					         
						}

						@Override
						public void onCancel() {
							super.onCancel();
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}});
					
				Netroid.hotProjectList(url, jrequest);
		}

		@Override
		protected void onResume() {
			super.onResume();
			try{
			// Reloads on every return to this screen for logged-in users, replacing the list; the
			// check uses Config.getUserId() while the url uses the intent's userId.
			if(Config.getUserId()!=null&&!Config.getUserId().equals("0")){
				refreshListData(Config.HOTPROJECT+"?userId="+userId,true,HotProjectActivity.this);
			}
			}catch(Exception e){
				throw e;
			}
		}
	
	
}
