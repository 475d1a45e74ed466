/*
 * Shows a paged list of articles from Config.ARTICLELIST with an ad carousel above it. onCreate
 * requests page 1 with code 33, and pull-down and pull-up requests go through PullDownUp with
 * codes 31 and 32. Replies and the no-network code 45 land on mHandler on the main thread, which
 * parses them with BusinessAnalytical into businessList and ads. The first parse that yields ads
 * builds the banner, and a background thread then posts page indexes to mhandler. Touches on the
 * pager pause that thread, and page selection keeps its counter and the dots in step.
 */
package cn.dravelio.partner.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.BusinessDetailActivity;
import cn.dravelio.partner.adapter.BannerAdapter;
import cn.dravelio.partner.adapter.BusinessAdapter;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.connectweb.XutilsConnect;
import cn.dravelio.partner.library.PullToRefreshBase;
import cn.dravelio.partner.library.PullToRefreshListView;
import cn.dravelio.partner.model.advertisement.Advertisement;
import cn.dravelio.partner.model.business.Business;
import cn.dravelio.partner.provider.BusinessAnalytical;
import cn.dravelio.partner.provider.PullDownUp;
import cn.dravelio.partner.utils.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 创业部分
 */
@SuppressLint("HandlerLeak")
public class BusinessActivity extends BaseActivity{

	private LinearLayout.LayoutParams layoutParams;
	/**
	 * Form fields for the first-page request only; the pull refreshes fill mParams instead.
	 */
	ArrayList<NameValuePair> request_list = new ArrayList<NameValuePair>();
	
	
	/** banner */
	private RelativeLayout titleRL,bannerRL,backRL;
	private ViewPager mViewPager;
	/**
	 * Banner pages, one per ad in ad order; its size is the modulus that wraps the carousel index.
	 */
	private List<ImageView> mlist;
	private BannerAdapter mAdapter;
	private LinearLayout mLinearLayout;
	
	private PullToRefreshListView mPullRefreshListView;  
	private ListView listView;
	private BusinessAdapter	BAdapter;

	private ArrayList<Advertisement> ads;
	private ArrayList<Business> businessList;
	/**
	 * Result of BusinessAnalytical.analytical: index 0 holds the article list and index 1 the ads,
	 * as read by cases 31 and 33.
	 */
	private ArrayList<Object> returnList;
	/**
	 * Next page to request: set to 2 after any first-page load and raised by one after each
	 * pull-up reply.
	 */
	private int pageNum = 1;
	
	/**
	 * Shared by both refresh callbacks, which clear and refill it before each request.
	 */
	Map<String,String> mParams = new HashMap<String,String>();

	/**
	 * Indicator dots, indexed like mlist; the dot of the shown page gets point_down and the others
	 * get point.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	/**
	 * Volatile because the touch listener writes it on the main thread while the carousel thread
	 * reads it; false while a finger is on the pager.
	 */
	private volatile boolean isContinue = true;
	/**
	 * Set only in onDestroy, where it ends the carousel loop.
	 */
	private volatile boolean bannerStopped = false;
	/**
	 * Current banner index, written both by the carousel thread and by onPageSelected, so after a
	 * manual swipe the next automatic step continues from the swiped page.
	 */
	private AtomicInteger AtomicWhat = new AtomicInteger(0);
	
	BusinessAnalytical businessAnalytical =new BusinessAnalytical(this);
	/**
	 * 回调
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// No connection: emptying the list lets the no-network view, set as the empty view,
			// show; then the refresh spinner is ended.
			case 45:
				businessList.clear();
				BAdapter.notifyDataSetChanged();
				RelativeLayout without_internet_view = (RelativeLayout)LayoutInflater.from(
						BusinessActivity.this).inflate(
								R.layout.without_internet_view, null);
				mPullRefreshListView.setEmptyView(without_internet_view);
				mPullRefreshListView.onRefreshComplete();
				break;
			case 31:
				// ads stays empty until a reply has carried ads, so this pull-down is handled like
				// the first load and also builds the banner; once ads exist, only the articles are
				// reparsed.
				if(ads.isEmpty()){
					pageNum = 2;
					returnList=businessAnalytical.analytical(msg.obj.toString(), businessList);
					businessList = (ArrayList<Business>)returnList.get(0);
					
					// An empty result swaps in the no-message view as the list's empty view.
					if(businessList.size()==0){
						RelativeLayout with_business_view = (RelativeLayout)LayoutInflater.from(
								BusinessActivity.this).inflate(
								R.layout.without_msg_view, null);
						mPullRefreshListView.setEmptyView(with_business_view);
					}
					BAdapter.notifyDataSetChanged();
					
					ads = (ArrayList<Advertisement>)returnList.get(1);
					initBanner(ads);
					
				}else{
					//下拉刷新
					Log.i("下拉刷新",msg.obj.toString());
					pageNum = 2;
					// Clearing first makes a pull-down replace the shown articles rather than
					// follow them.
					businessList.clear();
					bannerRL.setVisibility(android.view.View.VISIBLE);
					businessList = businessAnalytical.businessesAnalytical(msg.obj.toString(), businessList);
					
					if(businessList.size()==0){
						RelativeLayout with_business_view = (RelativeLayout)LayoutInflater.from(
								BusinessActivity.this).inflate(
								R.layout.without_msg_view, null);
						mPullRefreshListView.setEmptyView(with_business_view);
					}
					
					BAdapter.notifyDataSetChanged();
				}
				// Ends the spinner for both branches of a pull-down reply.
				mPullRefreshListView.onRefreshComplete();
				break;
			case 32:
				Log.i("上拉刷新",msg.obj.toString());
				bannerRL.setVisibility(android.view.View.VISIBLE);
				// A pull-up hands the parser the current, uncleared list.
				businessList = businessAnalytical.businessesAnalytical(msg.obj.toString(), businessList);
				
				if(businessList.size()==0){
					RelativeLayout with_business_view = (RelativeLayout)LayoutInflater.from(
							BusinessActivity.this).inflate(
							R.layout.without_msg_view, null);
					mPullRefreshListView.setEmptyView(with_business_view);
				}
				BAdapter.notifyDataSetChanged();
				// Example: after the first load pageNum is 2, a pull-up asks for page 2, and this
				// makes it 3 for the next pull-up.
				pageNum++;
				mPullRefreshListView.onRefreshComplete();
				break;
			// Reply to the request sent in onCreate: parse articles and ads, build the banner and
			// set the next page to 2.
			case 33:
				pageNum = 2;
				Log.i("创业说数据在这里",msg.obj.toString());
				returnList=businessAnalytical.analytical(msg.obj.toString(), businessList);
				businessList = (ArrayList<Business>)returnList.get(0);
				if(businessList.size()==0){
					RelativeLayout with_business_view = (RelativeLayout)LayoutInflater.from(
							BusinessActivity.this).inflate(
							R.layout.without_msg_view, null);
					mPullRefreshListView.setEmptyView(with_business_view);
				}
				BAdapter.notifyDataSetChanged();
				
				ads = (ArrayList<Advertisement>)returnList.get(1);
				initBanner(ads);
				
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business);
		initViews();
		initAction();
		
		ads = new ArrayList<Advertisement>();
		businessList = new ArrayList<Business>();
		BAdapter = new BusinessAdapter(businessList, this,R.layout.business_article_item);
		listView.setAdapter(BAdapter);
		
		setTitleBar(BusinessActivity.this, R.id.business_title, false,
				true, R.drawable.back_bg, "创业说", false, "",
				false, R.drawable.search_bg, false, "");
		// The reply to this first-page request comes back to mHandler as code 33.
		request_list.add(new BasicNameValuePair("userId", Config.getUserId()));
		request_list.add(new BasicNameValuePair("pageNum", pageNum + ""));
		XutilsConnect xutilsConnect = new XutilsConnect(BusinessActivity.this);
		xutilsConnect.requestHttpUtil(request_list, Config.ARTICLELIST,
				33, mHandler);
	}
	
	
	
	/**
	 * 初始化赋值标题栏，设置广告参数
	 */
	private void initViews(){
		titleRL =(RelativeLayout) findViewById(R.id.business_title);
		backRL=(RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		
		bannerRL=(RelativeLayout) findViewById(R.id.business_banner);
		// Hidden until the banner is built or a refresh reply arrives.
		bannerRL.setVisibility(android.view.View.GONE);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mLinearLayout = (LinearLayout) findViewById(R.id.points);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_lv);
		listView = mPullRefreshListView.getRefreshableView();
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * banner 广告部分
	 * 
	 * @param ads
	 */
	public void initBanner(ArrayList<Advertisement> ads) {
		bannerRL.setVisibility(android.view.View.VISIBLE);
		// Dots and pages are built in the same loop, so index i of imageViews, mlist and ads refer
		// to the same ad.
		imageViews = new ImageView[ads.size()];
		mlist= new ArrayList<ImageView>();
		for (int i = 0; i < ads.size(); i++) {
			ImageView img = new ImageView(BusinessActivity.this);
			
			// Copied into a final local so each click listener opens its own ad's link.
			final String link = ads.get(i).getLink();
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(BusinessActivity.this, AdsDetailActivity.class);
					Bundle bundle =new Bundle();
					bundle.putString("link", link);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			// The ad's image path is joined to Config.preUrl to form the load address.
			Netroid.displayImage(Config.preUrl+ads.get(i).getUrl(), img);
			mlist.add(img);

			imageView = new ImageView(this);
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 10;
			imageView.setLayoutParams(layoutParams);
			imageView.setEnabled(false);
			imageViews[i] = imageView;
			// 设置默认选中第一个
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_down);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point);
			}
			mLinearLayout.addView(imageViews[i]);
		}
		
		this.mAdapter = new BannerAdapter(mlist);
		mViewPager.setAdapter(this.mAdapter);
		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
		mViewPager.setOnTouchListener(new BannerTouchLister());
		
		// 没有广告时不轮播
		if (mlist.isEmpty()) {
			return;
		}
		
		// Background loop, stopped at destroy, that advances the carousel every 3 s while isContinue is true.
		// The ViewPager is changed only on the main thread through mhandler. Reached only with at
		// least one ad, so the modulo below never divides by zero.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while(!bannerStopped){
					if(isContinue){
						whatOption();
						AtomicWhat.incrementAndGet();
						// Wraps the index; with 3 ads, incrementing from 2 gives 3, and 3 % 3 sets
						// it back to 0.
						AtomicWhat.set(AtomicWhat.get() % mlist.size());
						// The index travels as msg.what.
						mhandler.sendEmptyMessage(AtomicWhat.get());
					}
				}
			}
		}).start();
		
	}
	
	
	/**
	 * Main-thread side of the carousel: msg.what is the page to show.
	 */
	private Handler mhandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			mViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Waits three seconds between carousel steps; an interrupt only ends the wait early.
	 */
	private void whatOption(){
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
	}
	


	/**
	 * 初始化赋值
	 */
	private void initAction() {
		backRL.setOnClickListener(this);
		// Pull-down reloads page 1 with code 31; pull-up asks for the current pageNum with code
		// 32.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNum=1;
				
				mParams.clear();
				mParams.put("userId", Config.getUserId());
				mParams.put("pageNum", pageNum + "");
				
				PullDownUp pullDownUp = new PullDownUp(BusinessActivity.this, Config.ARTICLELIST, 31, mHandler,mParams);
				pullDownUp.execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mParams.clear();
				mParams.put("userId", Config.getUserId());
				mParams.put("pageNum", pageNum + "");
				
				PullDownUp pullDownUp = new PullDownUp(BusinessActivity.this, Config.ARTICLELIST, 32, mHandler,mParams);
				pullDownUp.execute();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts the pull list's header row, so position-1 indexes businessList;
				// the whole article is passed along with its id and the user id.
				String articleId = businessList.get(position-1).getId();
				Intent intent = new Intent(BusinessActivity.this,BusinessDetailActivity.class);
				Bundle bundle =new Bundle();
				bundle.putString("articleId", articleId);
				bundle.putString("userId", Config.getUserId());
				bundle.putSerializable("business", (Serializable) businessList.get(position-1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_rl:
			finish();
			break;

		}
	}
	
	@Override
	protected void onDestroy() {
		// Ends the carousel loop and drops queued page changes, so none reach the pager after
		// destroy.
		bannerStopped = true;
		mhandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the carousel counter on the shown page, whether it moved by hand or through
			// mhandler.
			AtomicWhat.set(position);
			// Lights the dot at position and dims every other one.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.point_down);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.point);
				}
			}
		}

	}
	
	class BannerTouchLister implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Down and move pause the carousel; up and any other action, such as cancel, resume
			// it.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				isContinue = false;
				break;
			case MotionEvent.ACTION_UP:
				isContinue = true;
				break;
			default:
				isContinue = true;
				break;
			}
			// Returning false leaves the swipe to the ViewPager.
			return false;
		}
		
	}

}
