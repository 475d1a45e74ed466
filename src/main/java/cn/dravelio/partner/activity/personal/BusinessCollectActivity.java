/*
 * Shows the current user's collected startup articles in a pull-to-refresh list, loading page 1 on
 * creation and more pages on pull-up. Both requests answer through mHandler: code 33 for a first
 * load and code 32 for more, and each reply is parsed into businessList before the adapter is
 * notified. Code 45 swaps in a no-network empty view. Tapping a row opens BusinessDetailActivity
 * with request code 39, and a RESULT_OK return reloads the list from page 1. pageNum is shared by
 * the handler and the pull-up listener and holds the page the next pull-up will ask for.
 */
package cn.dravelio.partner.activity.personal;

import android.content.Intent;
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
import cn.dravelio.partner.adapter.BusinessAdapter;
import cn.dravelio.partner.connectweb.XutilsConnect;
import cn.dravelio.partner.library.PullToRefreshBase;
import cn.dravelio.partner.library.PullToRefreshListView;
import cn.dravelio.partner.model.business.Business;
import cn.dravelio.partner.provider.BusinessAnalytical;
import cn.dravelio.partner.provider.PullDownUp;
import cn.dravelio.partner.utils.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 创业收藏列表类
 */

public class BusinessCollectActivity extends BaseActivity {

	private RelativeLayout titleRL;//顶部标题布局
	private RelativeLayout backRL;//返回按钮的布局
	private BusinessAdapter BAdapter;//创业说的  列表适配器
	/**
	 * Backing list handed to BAdapter; the handler stores the parser's result back into this field
	 * after each reply.
	 */
	private ArrayList<Business> businessList;//创业说中的单个中实体列表
	private PullToRefreshListView mPullRefreshListView;//用于用户的列表等的下拉快速刷新
	private ArrayList<Object> returnList;//创业说的返回列表
	private ListView listView;//列表对象
	BusinessAnalytical businessAnalytical = new BusinessAnalytical(
			BusinessCollectActivity.this);//创业说的json解析类
	/**
	 * Reused on every pull-up; put overwrites the same two keys each time, so no stale values pile
	 * up.
	 */
	Map<String ,String> mParams = new HashMap<String, String>();//上拉加载的请求参数
	/**
	 * Kept as a field so onActivityResult can clear and refill it for a reload.
	 */
	ArrayList<NameValuePair> request_list = new ArrayList<NameValuePair>();//请求收藏列表的参数
	/**
	 * Starts at 1 for the first request; a first-load reply sets it to 2 and each pull-up reply
	 * adds one, so later pull-ups ask for pages 2, 3 and so on.
	 */
	private int pageNum = 1;//创业说收藏列表的当前页数
	private String userId;//用户Id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_collect);
		
		userId = Config.getUserId();
		
		// initViews must run before initAction, because the listeners are attached to the views it
		// looks up.
		initViews();
		initAction();
		setTitleBar(this, R.id.business_collect_title, false, true,
				R.drawable.back_bg, "创业说收藏", false, "", false,
				R.drawable.search_bg,false,"");
		
		// The adapter is set before the first request goes out so the handler always has one to
		// notify.
		businessList = new ArrayList<Business>();
		BAdapter = new BusinessAdapter(businessList, this,
				R.layout.business_article_item);
		listView.setAdapter(BAdapter);
		
		request_list.add(new BasicNameValuePair("userId",userId));
		request_list.add(new BasicNameValuePair("pageNum",""+pageNum));
		XutilsConnect xutilsConnect = new XutilsConnect(this);
		// The tag 33 makes the reply take the first-load branch of mHandler.
		xutilsConnect.requestHttpUtil(request_list, Config.ARTICLECOLLECT, 33,
				mHandler);
	}
	
	/**
	 * 初始化UI
	 */
	private void initViews() {
		titleRL = (RelativeLayout) findViewById(R.id.business_collect_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		
		mPullRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.business_refresh_lv);
		// The inner ListView takes the adapter and item listeners; the wrapper only handles the
		// pull gestures.
		listView = mPullRefreshListView.getRefreshableView();
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
	
	/**
	 * 初始化交互
	 */
	private void initAction() {
		
		backRL.setOnClickListener(this);
		
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// Left empty, so pulling down starts no reload.
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// pageNum only advances when a reply reaches case 32, so after a code 45
						// reply the next pull-up asks for the same page again.
						mParams.put("pageNum",""+pageNum);
						mParams.put("userId",userId);
						PullDownUp pullDownUp = new PullDownUp(BusinessCollectActivity.this, Config.ARTICLECOLLECT, 32, mHandler, mParams);
						pullDownUp.execute();
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position is reduced by one before indexing, so tapping the row reported as
				// position 1 opens businessList.get(0).
				String articleId = businessList.get(position-1).getId();

				Intent intent = new Intent(BusinessCollectActivity.this,
						BusinessDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("articleId", articleId);
				bundle.putString("userId", Config.getUserId());
				// 详情页的分享要用到文章
				bundle.putSerializable("business", businessList.get(position-1));
				intent.putExtras(bundle);
				// Request code 39 is matched in onActivityResult to trigger a reload.
				startActivityForResult(intent, 39);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId()==R.id.title_left_rl) {
			finish();
		}
	}
	
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 32://上拉加载更多数据的获取和解析
				pageNum++;
				
				// The current list is passed in and the result stored back, so a new page's rows
				// follow the ones already shown.
				businessList = businessAnalytical.collectAnalytical(msg.obj.toString(), businessList);
				
				// The empty view is only installed when nothing at all has been loaded.
				if (businessList.size()==0) {
					RelativeLayout with_business_view = (RelativeLayout)LayoutInflater.from(BusinessCollectActivity.this).inflate(R.layout.without_msg_view, null);
					mPullRefreshListView.setEmptyView(with_business_view);
				}
				
				BAdapter.notifyDataSetChanged();
				// Ends the pull-up indicator; case 33 does not call this because a first load
				// starts without a gesture.
				mPullRefreshListView.onRefreshComplete();
				
				break;
				
			case 33://第一次加载数据的获取和解析
					Log.i("创业说收藏的数据在这里", msg.obj.toString());
					
					// Set to 2 because page 1 has just arrived.
					pageNum = 2;
					// Clearing first stops a reload after returning from the detail screen from
					// duplicating rows.
					businessList.clear();//清空之前的数据
					businessList = businessAnalytical.collectAnalytical(msg.obj.toString(), businessList);
				
				if (businessList.size()==0) {
					RelativeLayout with_business_view = (RelativeLayout)LayoutInflater.from(BusinessCollectActivity.this).inflate(R.layout.without_msg_view, null);
					mPullRefreshListView.setEmptyView(with_business_view);
				}
				
				BAdapter.notifyDataSetChanged();
				
				break;
			case 45: //如果没有网络情况
				RelativeLayout with_internet_view = (RelativeLayout)LayoutInflater.from(BusinessCollectActivity.this).inflate(R.layout.without_internet_view, null);
				// The no-network view replaces any empty view, and onRefreshComplete stops a
				// pending pull-up indicator.
				mPullRefreshListView.setEmptyView(with_internet_view);
				mPullRefreshListView.onRefreshComplete();
				break;
			}
			
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case 39:
				// Page and parameters are rebuilt because request_list still holds the first
				// request's pairs; without clear() each key would be sent twice.
				pageNum = 1;
				request_list.clear();
				request_list.add(new BasicNameValuePair("userId",userId));
				request_list.add(new BasicNameValuePair("pageNum",""+pageNum));
				XutilsConnect xutilsConnect = new XutilsConnect(this);
				xutilsConnect.requestHttpUtil(request_list, Config.ARTICLECOLLECT, 33,
						mHandler);
				break;

			default:
				break;
			}
		}
	};

}
