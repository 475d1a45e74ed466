/*
 * Lists the projects a user has collected, pages further results on pull-up and reopens the list
 * after a detail screen reports a change. onCreate requests the unpaged first page, whose reply
 * comes to mHandler as code 29. A pull-up sends pageNum and userId through PullDownUp, and that
 * reply comes back as code 32. Code 45 swaps in a no-network empty view. Item clicks start
 * ProjectDetailsActivity with request code 48. A RESULT_OK return under that code clears
 * projectList and requests the first page again.
 */
package cn.dravelio.partner.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.project.ProjectDetailsActivity;
import cn.dravelio.partner.adapter.MyProjectCollectAdapter;
import cn.dravelio.partner.connectweb.NetdroidConnect;
import cn.dravelio.partner.library.PullToRefreshBase;
import cn.dravelio.partner.library.PullToRefreshListView;
import cn.dravelio.partner.model.project.Project;
import cn.dravelio.partner.provider.ProjectListAnalytical;
import cn.dravelio.partner.provider.PullDownUp;
import cn.dravelio.partner.utils.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProjectCollect extends BaseActivity {

	private RelativeLayout titleRL;
	private RelativeLayout backRL;
	private ListView listView;
	private MyProjectCollectAdapter mAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	private ArrayList<Project> projectList;
	private String userId;
	/**
	 * Reused for every pull-up. Both keys are overwritten each time, so the map never holds more
	 * than these two entries.
	 */
	Map<String, String> mParams = new HashMap<String, String>();
	/**
	 * Page number the next pull-up sends. It is set to 2 by each first-page reply and raised by
	 * one on each code 32 reply. For example, first load gives 2, a pull sends 2, and its reply
	 * makes it 3.
	 */
	private int pageNum = 1;
	ProjectListAnalytical analytical; //解析
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_project_collect);
		// 获取userId
		userId = getIntent().getStringExtra("userId");
		// 设置标题栏
		setTitleBar(this, R.id.my_project_collect_title, false, true,
				R.drawable.back_bg, "项目收藏", false, "", false,
				R.drawable.search_bg, false, "");
		// 视图初始化
		initViews();
		// 添加动作监听事件
		initAction();
		// 列表初始化
		projectList = new ArrayList<Project>();
		mAdapter = new MyProjectCollectAdapter(MyProjectCollect.this,
				projectList, userId);
		listView.setAdapter(mAdapter);
		// 获取收藏数据
		NetdroidConnect conn1 = new NetdroidConnect(this,
				Config.PROJECTCOLLECTION + "?userId=" + userId, mHandler);
		conn1.requestHttpUtil(29);
	}

	private void initAction() {
		backRL.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					
				}

				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// The value is sent as it stands; it advances only in case 32 once the reply
					// arrives.
					mParams.put("pageNum", "" + pageNum);
					mParams.put("userId", userId);
					PullDownUp pullDownUp = new PullDownUp(
							MyProjectCollect.this, Config.PROJECTCOLLECTION,
							32, mHandler, mParams);
					pullDownUp.execute();
				}
			});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyProjectCollect.this,
						ProjectDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userId", userId);
				// The position is shifted by one, so position 1 reads element 0. targetId comes
				// from the collected project's owner, not from the viewing user.
				bundle.putLong("projectId", projectList.get(position - 1)
						.getId());
				bundle.putString("targetId", projectList.get(position - 1)
						.getUserId());
				intent.putExtras(bundle);
				// Request code 48 is matched in onActivityResult to reload the list.
				startActivityForResult(intent, 48);
			}
		});
	}

	private void initViews() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.project_collect_list);
		listView = mPullToRefreshListView.getRefreshableView();
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		titleRL = (RelativeLayout) findViewById(R.id.my_project_collect_title);
		backRL = (RelativeLayout) titleRL
				.findViewById(R.id.title_left_rl);
	}
	
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 29:
				// The first-page request sends no pageNum, so the next pull-up must ask for page
				// 2.
				pageNum = 2;
				projectList.clear();
				//解析
				analytical = new ProjectListAnalytical(
						(JSONObject)msg.obj, projectList);
				analytical.collectAnalytical();
				//如果无数据呈现无数据视图
				if(projectList.size()==0){
					RelativeLayout with_business_view = (RelativeLayout)LayoutInflater.from(MyProjectCollect.this).inflate(R.layout.without_msg_view, null);
					mPullToRefreshListView.setEmptyView(with_business_view);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case 32:
				// pageNum advances before parsing; a reply that cannot be parsed steps it back
				// and ends the refresh.
				pageNum++;
				//解析
				try {
					 // Unlike case 29, which casts msg.obj, this case parses its text. An
					 // unparseable reply goes to the catch block.
					 JSONObject jsonObject=new JSONObject(msg.obj.toString());
					analytical = new ProjectListAnalytical(jsonObject, projectList);
					analytical.collectAnalytical();
					//如果无数据呈现无数据视图
					if(projectList.size()==0){
						RelativeLayout with_business_view = (RelativeLayout)LayoutInflater.from(MyProjectCollect.this).inflate(R.layout.without_msg_view, null);
						mPullToRefreshListView.setEmptyView(with_business_view);
					}
					mAdapter.notifyDataSetChanged();
					mPullToRefreshListView.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					pageNum--;
					mPullToRefreshListView.onRefreshComplete();
				}
				break;
			// Ending the refresh here stops the pull indicator when the network is unreachable.
			case 45:
				RelativeLayout with_internet_view = (RelativeLayout)LayoutInflater.from(MyProjectCollect.this).inflate(R.layout.without_internet_view, null);
				mPullToRefreshListView.setEmptyView(with_internet_view);
				mPullToRefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A return without RESULT_OK keeps the current list untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 48:
				// The list is emptied before the reload so old rows do not stay on screen. The
				// code 29 reply then sets pageNum to 2.
				pageNum = 1;
				projectList.clear();
				mAdapter.notifyDataSetChanged();
				NetdroidConnect conn1 = new NetdroidConnect(this,
						Config.PROJECTCOLLECTION + "?userId=" + userId, mHandler);
				conn1.requestHttpUtil(29);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the title bar's left area closes the screen.
		if(v.getId() == R.id.title_left_rl) {
			finish();
		}
	}
}
