/*
 * Shows a two-page screen of salon and contest entries. Each page is a pull-to-refresh list with
 * its own adapter, backing list and page counter. Swiping or tapping a tab reloads page 1 of that
 * feed. Pull-down reloads page 1 and pull-up asks for the next page. Two drop-down pickers choose
 * a province and then a city, and the chosen city filters every later request. The province names
 * in nameList1 are handed to each Xutils request along with the target list and adapter.
 */
package cn.dravelio.partner.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.adapter.AbstractSpinerAdapter;
import cn.dravelio.partner.adapter.SharonAdapter;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.Xutils;
import cn.dravelio.partner.library.PullToRefreshBase;
import cn.dravelio.partner.library.PullToRefreshListView;
import cn.dravelio.partner.model.sharon.Sharon;
import cn.dravelio.partner.ui.SpinerPopWindow;
import cn.dravelio.partner.utils.Config;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity itself is the click listener for the tab buttons, the back area and the two picker
 * anchors, all dispatched in onClick.
 */
public class SharonActivity extends BaseActivity{

	/**
	 * Taken from the launching Intent, passed to both adapters and every Xutils request, and
	 * forwarded to the detail screen.
	 */
	private String userId;
	private RelativeLayout titleRL;
	private RelativeLayout backRL;
	/**
	 * Holds the two inflated pages in order: index 0 is the salon page and index 1 is the contest
	 * page, matching the ViewPager positions.
	 */
	ArrayList<View> viewContainter;
	ViewPager sharon_viewPager;
	private LinearLayout sharon_line, match_line;
	private Button sharon_bt, match_bt;
	View sharon1_view, sharon2_view;
	private PullToRefreshListView sharonList,matchList;
	private SharonAdapter sharonAdapter,matchAdapter;
	ArrayList<Sharon> sharon_list;// 创业沙龙
	ArrayList<Sharon> match_list;// 创业大赛
	int sv_index;
	int sharonPageNum = 1,matchPageNum=1;//标示下拉刷新和上拉刷新中后一次的页数值
	private String TAG;
	int alpha = 240;

	private TextView province,city;
	private String cityName;// 所选城市, null 为全部市区

	private RelativeLayout provinceLayout, Diqu;

	//弹窗
	private SpinerPopWindow mSpinerPopWindow1, mSpinerPopWindow2;
	/**
	 * Province names for the first picker; cleared before each reload and passed to every Xutils
	 * call, so reloads share one list.
	 */
	private List<String> nameList1=new ArrayList<String>();
	/**
	 * City names for the second picker, refilled from the CITYLIST response each time a province
	 * is picked.
	 */
	private List<String> nameList2 = new ArrayList<String>();
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init() must run before the adapters are built, because it creates sharon_list and
		// match_list and looks up both list views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharon);
		
		Intent intent = getIntent();
		userId=intent.getStringExtra("userId");
		
		init();
		setTitleBar(this, R.id.sharontitle_bar, false, true, R.drawable.back_bg, "创业沙龙与大赛",
				false, "", false, R.drawable.search_bg, false, "");


		// Both adapters use the same row layout; they differ only in which backing list they wrap.
		sharonAdapter=new SharonAdapter(SharonActivity.this, sharon_list, R.layout.sharon_list_model,userId);
		matchAdapter=new SharonAdapter(SharonActivity.this, match_list, R.layout.sharon_list_model,userId);

		
		ListView actualListViewSharon = ((ListView) sharonList
				.getRefreshableView());
		// 设置上拉刷新和下拉刷新
		sharonList.setMode(PullToRefreshBase.Mode.BOTH);
		// 绑定适配器
		actualListViewSharon.setAdapter(sharonAdapter);
		actualListViewSharon.setOverScrollMode(View.OVER_SCROLL_NEVER);
		sharonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// The clicked position is one ahead of the data index: tapping position 1 opens
				// element 0 of sharon_list.
				String id = sharon_list.get(arg2 - 1).getId();
				Toast.makeText(SharonActivity.this, id, Toast.LENGTH_SHORT).show();
				CommonMethod.startToActivity3(SharonActivity.this,
						SharonDetailActivity.class, "sharonId", id,"userId",userId);
			}
		});
		
		matchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				String id = match_list.get(arg2 - 1).getId();
				CommonMethod.startToActivity3(SharonActivity.this,
						SharonDetailActivity.class, "sharonId", id,"userId",userId);
			}
		});

		ListView actualListViewMatch = matchList.getRefreshableView();
		// 设置上拉刷新和下拉刷新
		matchList.setMode(PullToRefreshBase.Mode.BOTH);
		actualListViewMatch.setAdapter(matchAdapter);
		actualListViewMatch.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The first load uses the overload without a city, so the salon page starts unfiltered.
		new Xutils(userId, SharonActivity.this, sharon_list,sharonAdapter,nameList1).sharonHttpUtil("0", "1");
			
		// Pages are the pre-inflated views from viewContainter. They are added on instantiate and
		// removed on destroy, and the view itself serves as the page key.
		sharon_viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return viewContainter.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
									Object object) {
				((ViewPager) container).removeView(viewContainter
						.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(viewContainter.get(position));
				return viewContainter.get(position);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// The page key is the view itself, so identity comparison is enough.
				return arg0 == arg1;
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			// 返回CharSequence(字符系列)类型的字符串
			@Override
			public CharSequence getPageTitle(int position) {
				return null;
			}
		});

		// Colors the tab text and fades the two underline bars while the user swipes between
		// pages.
		sharon_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Each tab switch clears that tab's list and nameList1, then reloads page 1 of the chosen city. Type
				// "0" is the salon list and "1" is the contest list.
				if (arg0 == 0) {	
					nameList1.clear();
					sharon_list.clear();
					sharonPageNum = 1;
					sharon_bt.setTextColor(Color.rgb(255, 153, 51));
					match_bt.setTextColor(Color.rgb(102, 102, 102));
					new Xutils(userId, SharonActivity.this, sharon_list,sharonAdapter,nameList1).sharonHttpUtil("0", "1", cityName);
				}
				if (arg0 == 1) {
					nameList1.clear();
					match_list.clear();
					matchPageNum = 1;
					sharon_bt.setTextColor(Color.rgb(102, 102, 102));
					match_bt.setTextColor(Color.rgb(255, 153, 51));
					new Xutils(userId, SharonActivity.this, match_list,matchAdapter,nameList1).sharonHttpUtil("1", "1", cityName);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

				// arg1 is the fraction scrolled toward the next page. At arg1 = 0.25 on page 0,
				// sharon_line gets alpha (0.75 × 190) = 142 and match_line gets 47, so the bars
				// cross-fade.
				if (arg0 == 0 && arg1 < 1.0) {
					sharon_line.getBackground().setAlpha(
							(int) ((1.0F - arg1) * 190.0F));
					match_line.getBackground()
							.setAlpha((int) (arg1 * 190.0F));
				}
				if (arg0 == 1 && arg1 < 1.0) {
					match_line.getBackground().setAlpha(
							(int) ((1.0F - arg1) * 190.0F));
					sharon_line.getBackground()
							.setAlpha((int) (arg1 * 190.0F));
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

			// Tapping a tab calls setView, and the resulting page change runs onPageSelected,
			// which does the reload.
			sharon_bt.setOnClickListener(this);
			match_bt.setOnClickListener(this);

		// Pull-down restarts the salon feed at page 1, and pull-up appends the next page; the
		// contest list below is wired the same way.
		sharonList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new GetDataTask1().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new GetDataTask2().execute();
			}
		});
		matchList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new GetDataTask3().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new GetDataTask4().execute();
			}
		});

		// Province picker. Choosing an entry updates the label, fetches that province's cities and
		// resets the city filter.
		mSpinerPopWindow1 = new SpinerPopWindow(this);
		mSpinerPopWindow1.init(0);
		mSpinerPopWindow1.refreshData(nameList1, 0);
		mSpinerPopWindow1.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

			@Override
			public void onItemClick(int pos) {
				setProvinceName(pos);
				String data=nameList1.get(pos);
				RequestParams params=new RequestParams();
				// Only the province name is posted; the response is expected to be a JSON array of
				// objects with a "name" field.
				params.addBodyParameter("provinceName",data);
				HttpUtils http=new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST,Config.CITYLIST,params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.i(TAG, "城市列表" + responseInfo.result);
						// Cleared first, so a new province replaces the old cities rather than
						// adding to them.
						nameList2.clear();
						JSONArray jsonArray;
						String name;
						try {

							jsonArray = new JSONArray(responseInfo.result);

							for(int i=0;i<jsonArray.length();i++) {
								name = jsonArray.getJSONObject(i).get("name").toString();
								nameList2.add(name);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This reset runs even when parsing fails, so the city filter returns to
						// all districts after any successful response.
						city.setText("全部市区");
						cityName = null;
					}
				});

			}
		});

		// City picker over nameList2. A selection filters and reloads only the page currently
		// shown.
		mSpinerPopWindow2 = new SpinerPopWindow(this);
		mSpinerPopWindow2.init(0);
		mSpinerPopWindow2.refreshData(nameList2, 0);
		mSpinerPopWindow2.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

			@Override
			public void onItemClick(int pos) {
				setCityName(pos);
				cityName = nameList2.get(pos);
				// 按所选城市重新加载当前页：沙龙 "0" 或大赛 "1"
				int type = sharon_viewPager.getCurrentItem();
				ArrayList<Sharon> list = type == 0 ? sharon_list : match_list;
				list.clear();
				// Only the shown page's counter restarts at 1; the other page keeps its paging
				// until its own next reload.
				if (type == 0) sharonPageNum = 1; else matchPageNum = 1;
				nameList1.clear();
				new Xutils(userId, SharonActivity.this, list, type == 0 ? sharonAdapter : matchAdapter, nameList1)
						.sharonHttpUtil(type + "", "1", cityName);
			}
		});
	}
	/**
	 * Inflates both pages, looks up the views and creates the two backing lists. onCreate depends
	 * on all of these being set.
	 */
	private void init(){

		LayoutInflater mli = LayoutInflater.from(this);
		viewContainter = new ArrayList<View>();
		sharon1_view = mli.inflate(R.layout.sharon1, null);
		sharon2_view = mli.inflate(R.layout.sharon2, null);
			

		viewContainter.add(sharon1_view);
		viewContainter.add(sharon2_view);
	
		sharon_viewPager = (ViewPager) findViewById(R.id.sharon_viewPager);
		sharonList = (PullToRefreshListView) sharon1_view
				.findViewById(R.id.sharonList);
		// Both pages use the same id, so each lookup is scoped to its own inflated view to get two
		// distinct list widgets.
		matchList=(PullToRefreshListView) sharon2_view
				.findViewById(R.id.sharonList);
		sharon_bt = (Button) findViewById(R.id.sharon_bt);
		match_bt = (Button) findViewById(R.id.match_br);
		sharon_line = (LinearLayout) findViewById(R.id.sharon_line);
		match_line = (LinearLayout) findViewById(R.id.match_line);
		province = (TextView) findViewById(R.id.province);
		city = (TextView) findViewById(R.id.city);
		provinceLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		provinceLayout.setOnClickListener(this);
		Diqu = (RelativeLayout) findViewById(R.id.Diqu);
		Diqu.setOnClickListener(this);


		titleRL=(RelativeLayout)findViewById(R.id.sharontitle_bar);
		backRL=(RelativeLayout)titleRL.findViewById(R.id.title_left_rl);
		backRL.setOnClickListener(this);
		sharon_list=new ArrayList<Sharon>();
		match_list=new ArrayList<Sharon>();
		
	}
	
	private void setView(int index) {
		// Only indexes 0 and 1 exist, one per page; anything else is ignored.
		if (index < 0 || index > 1) {
			return;
		} else {
			sharon_viewPager.setCurrentItem(index);
		}
	}

	@Override
	public void onClick(View v) {
		// Independent checks on the clicked view's id: back finishes the activity, the tabs switch
		// pages and the two layouts open their pickers.
		if (v.getId() == R.id.title_left_rl) {
			SharonActivity.this.finish();
		}

		if (v.getId() == R.id.sharon_bt) {
			if (sv_index == 0) {
				sharon_bt.setTextColor(Color.rgb(255, 153, 51));
				match_bt.setTextColor(Color.rgb(102, 102, 102));
				setView(0);
			}
		}
		if (v.getId() == R.id.match_br) {
			if (sv_index != 1) {
				sharon_bt.setTextColor(Color.rgb(102, 102, 102));
				match_bt.setTextColor(Color.rgb(255, 153, 51));
				setView(1);
			}
		}

		if(v.getId()==R.id.relativeLayout1){
			showSpinWindow(mSpinerPopWindow1,province);
		}

		if(v.getId()==R.id.Diqu){
			showSpinWindow(mSpinerPopWindow2,city);
		}
	}

	/**
	 * Opens the picker as a drop-down under the given label, with a fixed width and a small
	 * leftward offset.
	 */
	private void showSpinWindow(SpinerPopWindow s,TextView t) {
		s.setWidth(206);

		s.showAsDropDown(t,-30,0);
	}

	private void setProvinceName(int pos){

		// Guards against negative positions before the list lookup that sets the label.
		if(pos<0||pos>nameList1.size())
			return ;
		String value=nameList1.get(pos);
		province.setText(value);
	}

	private void setCityName(int pos){

		if(pos<0||pos>nameList2.size())
			return ;
		String value=nameList2.get(pos);
		city.setText(value);
	}
	/**
	 * Pull-down refresh for salons. onPreExecute resets state on the UI thread, doInBackground
	 * issues the page-1 request, and onPostExecute ends the refresh spinner.
	 */
	private class GetDataTask1 extends
			AsyncTask<Void, Void, String[]> {
		@Override
		protected void onPreExecute() {
			// Clearing the list and notifying before the request keeps the adapter from showing
			// stale rows while page 1 reloads.
			sharonPageNum = 1;// 刷新后将页码设为1
			sharon_list.clear();
			nameList1.clear();
			sharonAdapter.notifyDataSetChanged();
		}
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// The short pause is the only work besides starting the request; an interruption
				// is ignored.
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}

			Xutils xutils = new Xutils(userId, SharonActivity.this, sharon_list,sharonAdapter,nameList1);
			xutils.sharonHttpUtil("0", "1", cityName);
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {

			sharonAdapter.notifyDataSetChanged();
			sharonList.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Pull-up for salons. The list is not cleared, so the next page joins the rows already shown.
	 */
	private class GetDataTask2 extends
			AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}

			nameList1.clear();
			// The counter is raised before the request: after page 1, the first pull-up asks for
			// page "2", then "3".
			sharonPageNum=sharonPageNum+1;
			Xutils xutils = new Xutils(userId, SharonActivity.this, sharon_list,sharonAdapter,nameList1);
			xutils.sharonHttpUtil("0", String.valueOf(sharonPageNum), cityName);

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			sharonAdapter.notifyDataSetChanged();
			sharonList.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Pull-down refresh for contests. It resets matchPageNum and match_list the same way
	 * GetDataTask1 does for salons.
	 */
	private class GetDataTask3 extends
			AsyncTask<Void, Void, String[]> {
		@Override
		protected void onPreExecute() {
			matchPageNum = 1;// 刷新后将页码设为1

			match_list.clear();
			matchAdapter.notifyDataSetChanged();
		}
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}

			Xutils xutils = new Xutils(userId, SharonActivity.this, match_list,matchAdapter,nameList1);
			xutils.sharonHttpUtil("1", "1", cityName);
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			matchAdapter.notifyDataSetChanged();
			matchList.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Pull-up for contests, the counterpart of GetDataTask2.
	 */
	private class GetDataTask4 extends
			AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		
			// The counter is raised before the request; after the initial page 1, the first
			// pull-up sends "2".
			matchPageNum = matchPageNum + 1;
			Xutils xutils = new Xutils(userId, SharonActivity.this, match_list,matchAdapter,nameList1);
			xutils.sharonHttpUtil("1", String.valueOf(matchPageNum), cityName);

			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the UI thread once the background step returns, closing the pull indicator
			// on the contest list.
			matchAdapter.notifyDataSetChanged();
			matchList.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	

}
