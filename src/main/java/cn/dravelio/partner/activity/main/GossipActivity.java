/*
 * Shows the pull-to-refresh gossip list from Config.TOPICLIST, plus a bar with the count of new
 * anonymous notices. Each onResume reads that count from UserDAO and reloads page 1 through
 * NetdroidConnect with code 67. Pull-down and pull-up go through PullDownUp with codes 31 and 32.
 * mHandler parses every list reply with GossipAnalytical into gossipList, the list GossipAdapter
 * shows. The adapter also holds mHandler, and a code-70 reply with state "1" triggers a reload of
 * page 1.
 */
package cn.dravelio.partner.activity.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.adapter.GossipAdapter;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.NetdroidConnect;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.library.PullToRefreshBase;
import cn.dravelio.partner.library.PullToRefreshListView;
import cn.dravelio.partner.model.Gossip;
import cn.dravelio.partner.provider.GossipAnalytical;
import cn.dravelio.partner.provider.PullDownUp;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.ShowWindows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  创场八卦
 */
public class GossipActivity extends BaseActivity {

	private RelativeLayout back;
	private RelativeLayout publish;
	private PullToRefreshListView gossip_listView;
	private ArrayList<Gossip> gossipList = new ArrayList<Gossip>();
	/**
	 * Next page to request: reset to 1 for full reloads, set to 2 after a first-page reply, and
	 * raised by one after each pull-up reply.
	 */
	private int pageNum = 1;
	private RelativeLayout gossip_title;
	private GossipAdapter mAdapter;
	private RelativeLayout gossip_message_rl;
	private TextView gossip_message_tv;
	/**
	 * Read from the launching intent's extras, so initData needs those extras present; it is
	 * passed to the adapter and to the publish screen.
	 */
	private String schoolName = null;
	
	GossipAnalytical ga = new GossipAnalytical();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gossip_page);
		setTitleBar(GossipActivity.this, R.id.gossip_title, false, true,
				R.drawable.back_bg, "创场八卦", false, "", true,
				R.drawable.gossip_publish_icon, false, "");
		initViews();
		initData();
	}

	/**
	 * Shows the bar only when the stored count is positive; the bar is hidden only when it is
	 * clicked.
	 */
	private void IsShowNewMessage() {
		UserDAO ud = new UserDAO(GossipActivity.this);
		int count = ud.getGossipNewSum(Config.getUserId());

		if (count > 0) {
			gossip_message_rl.setVisibility(View.VISIBLE);
			gossip_message_tv.setText("您有" + count + "条匿名通知");
		}
	}

	private void initViews() {
		gossip_title = (RelativeLayout) findViewById(R.id.gossip_title);
		back = (RelativeLayout) gossip_title.findViewById(R.id.title_left_rl);
		publish = (RelativeLayout) gossip_title
				.findViewById(R.id.title_right_rl);

		gossip_message_rl = (RelativeLayout) findViewById(R.id.gossip_message_rl);
		gossip_message_tv = (TextView) findViewById(R.id.gossip_message_tv);
		gossip_listView = (PullToRefreshListView) findViewById(R.id.gossip_listView);
	}

	private void initData() {
		schoolName = getIntent().getExtras().getString("schoolName");
		back.setOnClickListener(this);
		publish.setOnClickListener(this);
		gossip_message_rl.setOnClickListener(this);
		

		// The no-message view is the default empty view; a no-network reply replaces it.
		RelativeLayout with_partner_view = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.without_msg_view, null);
		gossip_listView.setEmptyView(with_partner_view);
		
		gossip_listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						pageNum = 1;
						// Pull-down always asks for page 1 with code 31.
						Map<String, String> mParams = new HashMap<String, String>();
						mParams.put("userId", Config.getUserId());
						mParams.put("pageNum", pageNum + "");
						PullDownUp pullDownUp = new PullDownUp(
								GossipActivity.this, Config.TOPICLIST,
								31, mHandler,
								mParams);
						pullDownUp.execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up asks for pageNum with code 32; pageNum advances only when the
						// reply arrives.
						Map<String, String> mParams = new HashMap<String, String>();
						mParams.put("userId", Config.getUserId());
						mParams.put("pageNum", pageNum + "");
						PullDownUp pullDownUp = new PullDownUp(
								GossipActivity.this, Config.TOPICLIST,
								32, mHandler,
								mParams);
						pullDownUp.execute();
					}
				});

		// The adapter gets gossipList and mHandler, so changes made in the handler show after
		// notifyDataSetChanged.
		mAdapter = new GossipAdapter(GossipActivity.this, gossipList, mHandler,schoolName);
		ListView actualList = gossip_listView.getRefreshableView();
		actualList.setAdapter(mAdapter);
		// 关闭过度滚动效果
		actualList.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Login tap: open the lead screen with isLogin "1", broadcast exitLogin and close this
		// screen.
		case R.id.login_tv:
			CommonMethod.startToActivity2(v.getContext(), LeadActivity.class,
					"isLogin", "1");
			Intent intent = new Intent();
			intent.setAction("exitLogin");
			sendBroadcast(intent);
			finish();
			break;
		case R.id.title_left_rl:
			finish();
			break;
		case R.id.title_right_rl:
			// A user id of "0" gets the tips dialog instead of the publish screen.
			if(Config.getUserId().equals("0")){
				ShowWindows sw = new ShowWindows(v.getContext());
				sw.showTipsWindow(new AlertDialog.Builder(v.getContext()).create());
			}else{
				CommonMethod.startToActivity2(v.getContext(),
						PublishGossipActivity.class, "schoolName",schoolName);
			}
			break;
		case R.id.gossip_message_rl:
			// Hides the bar and updates the stored count through updateGossipNewSum before opening
			// the notices.
			gossip_message_rl.setVisibility(View.GONE);
			UserDAO ud = new UserDAO(v.getContext());
			ud.updateGossipNewSum(Config.getUserId(), true);
			CommonMethod.startToActivity1(v.getContext(),
					GossipMessageActivity.class);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IsShowNewMessage();
		// Every resume reloads page 1, and its reply comes back as code 67.
		pageNum = 1;
		NetdroidConnect netdroidConnect = new NetdroidConnect(
				GossipActivity.this, Config.TOPICLIST, mHandler);
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("userId", Config.getUserId());
		mParams.put("pageNum", pageNum + "");
		netdroidConnect.requestPostHttpUtil(67,
				mParams);
	}

	// 列表加载与删除请求返回的消息
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// No connection: only the empty view changes to the no-network view.
			case 45:
				RelativeLayout without_internet_view = (RelativeLayout) LayoutInflater
						.from(GossipActivity.this).inflate(
								R.layout.without_internet_view, null);
				gossip_listView.setEmptyView(without_internet_view);
				break;
			case 31:
				Log.i("下拉刷新", msg.obj.toString());
				pageNum = 2;
				// Cleared before parsing so a pull-down replaces the list; the parser gets true
				// here and in case 67, and false in case 32.
				gossipList.clear();
				ga.analytical(gossipList, msg.obj.toString(), mAdapter,true);
				mAdapter.notifyDataSetChanged();
				gossip_listView.onRefreshComplete();
				break;
			case 32:
				// Example: after a resume pageNum is 2, a pull-up requests page 2, and this reply
				// makes it 3.
				pageNum = pageNum + 1;
				ga.analytical(gossipList, msg.obj.toString(), mAdapter,false);
				mAdapter.notifyDataSetChanged();
				gossip_listView.onRefreshComplete();
				break;
			case 70:
				try {
					String state = msg.obj.toString();
					JSONObject jsonobject = new JSONObject(state);
					// State "1" reloads page 1 as code 67, after which pageNum becomes 2; any
					// other state shows the failure toast.
					if (jsonobject.getString("state").equals("1")) {
						pageNum = 1;
						NetdroidConnect netdroidConnect = new NetdroidConnect(
								GossipActivity.this, Config.TOPICLIST, mHandler);
						Map<String, String> mParams = new HashMap<String, String>();
						mParams.put("userId", Config.getUserId());
						mParams.put("pageNum", 1 + "");
						netdroidConnect.requestPostHttpUtil(
								67, mParams);
					} else {
						Toast.makeText(GossipActivity.this, "删除失败", 1000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Unlike case 31, this neither clears gossipList nor calls notifyDataSetChanged; the
			// parser receives mAdapter along with the list.
			case 67:
				pageNum = 2;
				Log.i("吐槽列表", msg.obj.toString());
				ga.analytical(gossipList, msg.obj.toString(), mAdapter,true);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
