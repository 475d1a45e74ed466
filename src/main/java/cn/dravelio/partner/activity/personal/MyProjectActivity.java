/*
 * Shows the signed-in user's own projects in a pull-up paging list and opens a project's details
 * on click. Each onResume resets paging and requests the first page; the reply arrives through
 * mhandler as code 29, which replaces the list contents. Pulling up runs GetDataTask, which
 * requests the page numbered by pageNum with code 32; mhandler appends that reply. Both paths
 * parse through ProjectListAnalytical into the one projectMessageList that backs mAdapter.
 */
package cn.dravelio.partner.activity.personal;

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

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.project.ProjectDetailsActivity;
import cn.dravelio.partner.adapter.MyProjectAdapter;
import cn.dravelio.partner.connectweb.NetdroidConnect;
import cn.dravelio.partner.library.PullToRefreshBase;
import cn.dravelio.partner.library.PullToRefreshListView;
import cn.dravelio.partner.model.project.ProjectMessage;
import cn.dravelio.partner.provider.ProjectListAnalytical;
import cn.dravelio.partner.utils.Config;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyProjectActivity extends BaseActivity {
	private RelativeLayout my_project_titilebar;
	private RelativeLayout back;
	private PullToRefreshListView my_project_list;
	/**
	 * Shared by the adapter and both handler cases: code 29 clears it before parsing, while code
	 * 32 parses on top of the existing rows.
	 */
	ArrayList<ProjectMessage> projectMessageList = new ArrayList<ProjectMessage>();
	
	private MyProjectAdapter mAdapter;
	/**
	 * Next page to ask for. It starts at 2 because onResume's request sends no pageNum and fills
	 * the first page. Each pull-up sends the current value and then adds one, so successive pulls
	 * ask for 2, 3, 4, and every onResume sets it back to 2.
	 */
	int pageNum=2;
	NetdroidConnect netdroidConnect;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 新版的我的项目页占用了 my_project 这个布局名, 旧版页面用自己的布局
		setContentView(R.layout.old_my_project);
		setTitleBar(this, R.id.my_project_titilebar, false, true,
				R.drawable.back_bg, "我的项目", false, "", false,
				R.drawable.icon_bg, false, "");
		initViews();
		initData();
	}
	private void initViews(){
		my_project_titilebar=(RelativeLayout) findViewById(R.id.my_project_titilebar);
		back=(RelativeLayout) my_project_titilebar.findViewById(R.id.title_left_rl);
		my_project_list=(PullToRefreshListView) findViewById(R.id.my_project_list);
		mAdapter = new MyProjectAdapter(this, projectMessageList);
	}
	private void initData(){
		back.setOnClickListener(this);
		//没有消息时
		RelativeLayout newEmptyView = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.without_msg_view, null);
		my_project_list.setEmptyView(newEmptyView);
		// Set a listener to be invoked when the list should be
		// refreshed.
		my_project_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Load the next page
						new GetDataTask().execute();
					}
				});
		ListView actualListView = my_project_list
				.getRefreshableView();
		// Only the pull-up gesture is enabled, so onPullDownToRefresh has nothing to do.
		my_project_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		actualListView.setAdapter(mAdapter);
		actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER); 

		my_project_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(
							AdapterView<?> parent,
							View view,
							int position,
							long id)
					{
						// The clicked position is one ahead of the list index, so position 1 reads
						// element 0. Rows in state 0 or 3 ignore the click; any other state opens
						// the details with the current user as both userId and targetId.
						if(projectMessageList.get(position-1).getState()!=0&&
								projectMessageList.get(position-1).getState()!=3){
							long projectId=projectMessageList.get(position-1).getProjectId();
							Intent intent=new Intent(MyProjectActivity.this,ProjectDetailsActivity.class);
							intent.putExtra("userId", Config.getUserId());
							intent.putExtra("targetId", Config.getUserId());
							intent.putExtra("projectId", projectId);
							startActivity(intent);
						}
					}
				});
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.title_left_rl){
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resetting here, before the reload, keeps later pull-ups from skipping pages after the
		// first page is fetched again.
		pageNum=2;
		//连接网络
		netdroidConnect = new NetdroidConnect(MyProjectActivity.this,
				Config.OWNPROJECTLIST+"?userId="
						+ Config.getUserId(), mhandler);
		netdroidConnect.requestHttpUtil(29);
	}
	/**
	 * Issues one paged request per pull-up and then closes the pull indicator.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(10);
				Log.i("pageNum", pageNum+"");
				// The reply is delivered to mhandler under code 32 rather than returned here,
				// which is why doInBackground always returns null.
				NetdroidConnect netdroidConnect = new NetdroidConnect(MyProjectActivity.this,
						Config.OWNPROJECTLIST+"?userId="
								+ Config.getUserId()+"&pageNum="+pageNum, mhandler);
				netdroidConnect.requestHttpUtil(32);
				// Advanced only after the request has been handed off, so this request carries the
				// old value.
				pageNum++;
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Runs when doInBackground returns. The parsed rows are shown when case 32 notifies
			// the adapter again.
			mAdapter.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			my_project_list.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	//handler
	private Handler mhandler=new Handler(){
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what) 
			{
			// A fresh first page replaces everything, so rows from an earlier visit do not repeat.
			case 29:
				projectMessageList.clear();
				//解析
				ProjectListAnalytical analytical2 = new ProjectListAnalytical(
						MyProjectActivity.this, (JSONObject)msg.obj,projectMessageList);
				analytical2.myProjectListAnalytical();
				mAdapter.notifyDataSetChanged();
				break;
			// Later pages add to the rows already parsed.
			case 32:
				ProjectListAnalytical analytical3 = new ProjectListAnalytical(
						MyProjectActivity.this, (JSONObject)msg.obj,projectMessageList);
				analytical3.myProjectListAnalytical();
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
}
