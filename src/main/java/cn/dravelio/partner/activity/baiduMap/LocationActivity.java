/*
 * Screen that locates the device, marks nearby "大学" places on a map and lets the user pick a
 * school from a list. initViews wires the list, map, LocationClient (single fix, bd09ll, with
 * address) and PoiSearch; onResume starts locating and onPause stops it. Each fix updates the map
 * marker and searches page 0 within radius 5000. Found places are drawn as an overlay, and their
 * names are joined by commas and posted to Config.SCHOOLSEARCH. mHandler parses the server reply
 * into school_list for the adapter. Tapping a row saves the name to HistoryDAO and finishes with
 * RESULT_OK and a "schoolName" extra.
 */
package cn.dravelio.partner.activity.baiduMap;

import android.content.Context;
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
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.adapter.LocationAdapter;
import cn.dravelio.partner.connectweb.NetdroidConnect;
import cn.dravelio.partner.database.HistoryDAO;
import cn.dravelio.partner.model.school.School;
import cn.dravelio.partner.utils.Config;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校定位：定位后检索附近学校并展示在列表中
 */

public class LocationActivity extends BaseActivity {
	private static final String LTAG = LocationActivity.class.getSimpleName();
	String TAG;

	private RelativeLayout titleRL;
	private RelativeLayout backRL;
	private LocationClient mLocationClient;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	/*** poi检索 */
	private PoiSearch poiSearch;
	private PoiInfo poiInfo;

	private BDLocationListener mListener;
	private BDLocation loc;
	private ListView schoolList;
	/**
	 * Backing list shared with madapter; only mHandler's case 47 fills it, after clearing it, and
	 * then notifies the adapter.
	 */
	private List<School> school_list;
	private LocationAdapter madapter;
	private Context mContext;

	/**
	 * The layout must be set before initViews, because its findViewById calls depend on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.location);
		mContext = this;
		initViews();
		// Runs after initViews; title_left_rl was already given this activity as its click
		// listener, and onClick finishes the activity for it.
		super.setTitleBar(this, R.id.location_title, false, true,
				R.drawable.back_bg, "学校定位", false, "", false,
				R.drawable.search_bg, false, "");
	}

	private void initViews() {
		titleRL = (RelativeLayout) findViewById(R.id.location_title);

		backRL = (RelativeLayout) findViewById(R.id.title_left_rl);
		backRL.setOnClickListener(this);

		school_list = new ArrayList<School>();
		madapter = new LocationAdapter(this, school_list);

		schoolList = (ListView) findViewById(R.id.location_school_lv);
		schoolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 把检索历史保存到数据库
				HistoryDAO hd = new HistoryDAO(mContext);
				// position indexes school_list, the same list the adapter shows, so the saved name
				// matches the tapped row.
				hd.addLocationHistory(school_list.get(position).getName()
						.toString());
				
				Intent intent = new Intent();
				intent.putExtra("schoolName", school_list.get(position)
						.getName().toString());
				// The caller reads the chosen school under the extra key "schoolName".
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		schoolList.setAdapter(madapter);

		poiInfo = new PoiInfo();
		loc = new BDLocation();

		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(1);
		// FOLLOWING mode keeps the map on the position set through setMyLocationData in
		// MyLocationListener.
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.FOLLOWING, true,
						null));
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		/***
		 * 定位SDK的核心类
		 */
		mListener = new MyLocationListener();
		// The client is only configured here; it starts in onResume and stops in onPause.
		mLocationClient = new LocationClient(mContext);

		mLocationClient.registerLocationListener(mListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(0); // 只定位一次
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option); // 设置定位参数

		/***
		 * 生成检索实例
		 */
		poiSearch = PoiSearch.newInstance();
		// poiSearchListener is a field initializer, so it already exists by the time onCreate
		// calls initViews.
		poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
	}

	/***
	 * poi检索结果和poi详情页面检索结果相关回调
	 */
	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			// Detail searches come only from MyPoiOverlay.onPoiClick when a marker is tapped.
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(mContext, "抱歉，未找到结果", 0).show();
				Log.i(TAG, "抱歉，未找到结果");
			} else {// 正常返回结果的时候，此处可以获得很多相关信息
				Log.i(TAG, result.getName() + ": " + result.getAddress());
			}
		}

		@Override
		public void onGetPoiResult(PoiResult result) {
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				// 未锁定学校
				Toast.makeText(mContext, "附近无学校", 1).show();
				// The no-school layout becomes the list's empty view in place of a result list.
				RelativeLayout no_school_view = (RelativeLayout) LayoutInflater
						.from(mContext)
						.inflate(R.layout.without_school_view, null);
				schoolList.setEmptyView(no_school_view);
				Log.i(TAG, "未找到结果");
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Clearing first stops markers from an earlier search piling up under the new
				// ones.
				mBaiduMap.clear();
				PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
				overlay.setData(result);
				// The overlay handles marker taps, which routes them to MyPoiOverlay.onPoiClick.
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.addToMap();
				overlay.zoomToSpan();
				List<PoiInfo> schoolList = result.getAllPoi();
				// get(0) relies on a NO_ERROR result holding at least one POI.
				poiInfo = schoolList.get(0);
				int len = schoolList.size();
				// Joins the names with commas. For results A, B and C this sets schoolData to
				// "A,B,C".
				schoolData = "";
				for (int i = 0; i < len; i++) {
					// Each School only carries a name to read back for the joined string;
					// school_list itself is filled later from the server reply, not here.
					School school = new School();

					poiInfo = schoolList.get(i);
					school.setName(poiInfo.name.toString());
					// 学校名以逗号分隔拼接
					if (i == len - 1) {
						schoolData += school.getName();
					} else {
						schoolData += school.getName() + ",";
					}
					Log.i("检索到的学校名", schoolData + "");
				}
				// 将检索到的poi发给服务器
				String url = Config.SCHOOLSEARCH;
				Handler handler = mHandler;
				NetdroidConnect connect = new NetdroidConnect(mContext, url,
						handler);
				Map<String, String> mParams = new HashMap<String, String>();
				mParams.put("school", schoolData);
				// The 47 matches the case in mHandler that parses the server's school list, so the
				// list shows the server's answer rather than the raw POIs.
				connect.requestPostHttpUtil(47, mParams);
			}
		}

	};
	/**
	 * Reset to empty at the start of each successful search, so it holds only the latest result's
	 * names.
	 */
	String schoolData = "";

	/***
	 * 请求返回 数据处理
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 网络状态不好，无法请求服务器
			case 45:
				// A network failure replaces the list's empty view with the no-internet layout.
				RelativeLayout no_internet_view = (RelativeLayout) LayoutInflater
						.from(mContext).inflate(R.layout.without_internet_view,
								null);
				schoolList.setEmptyView(no_internet_view);

				break;

			// 检索学校返回
			case 47:
				// Expects JSON like {"schoolList":[{"name":"X"}]}, which appends one School named
				// X. Schools added before a JSONException stay in the list and are shown by the
				// catch block.
				String schoolresult = msg.obj.toString();
				try {
					JSONObject schoolobj = new JSONObject(schoolresult);
					JSONArray schoolarray = schoolobj
							.getJSONArray("schoolList");
					// Clearing happens only after "schoolList" was read, so a reply without that
					// key throws first and leaves the previous schools in place.
					school_list.clear();
					for (int i = 0; i < schoolarray.length(); i++) {
						JSONObject object = (JSONObject) schoolarray.get(i);
						School school = new School();
						school.setName(object.getString("name"));
						school_list.add(school);
					}
					madapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					madapter.notifyDataSetChanged();
					Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
				}

				break;

			}
			super.handleMessage(msg);
		}

	};

	/***
	 * 发起范围检索请求
	 */
	private void nearbySearch(int page, BDLocation loc, String keyWord) {
		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
		nearbySearchOption.location(new LatLng(loc.getLatitude(), loc
				.getLongitude()));
		nearbySearchOption.keyword(keyWord);
		// Same parameters as Location.nearbySearch, but run on this activity's own PoiSearch
		// instance.
		nearbySearchOption.radius(5000);
		nearbySearchOption.pageNum(page); // 检索第几页，用于分页查询
		poiSearch.searchNearby(nearbySearchOption);
	}

	// 自定义监听
	class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap map) {
			super(map);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);

			// index is the tapped marker's position in the overlay's result, so it selects the
			// matching PoiInfo; its uid drives a detail search answered in onGetPoiDetailResult.
			PoiInfo poiInfo = getPoiResult().getAllPoi().get(index);
			poiSearch
					.searchPoiDetail(new PoiDetailSearchOption()
							.poiUid(poiInfo.uid));
			// Returning true marks the tap as handled.
			return true;
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.title_left_rl) {
			finish();
		}
	}

	/***
	 * 定位监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Every fix starts a search of the first page.
			if (location == null)
				return;
			loc = location;
			String keyWord = "大学";
			nearbySearch(0, loc, keyWord);

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(location.getDirection())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Feeding the fix to the map moves the location marker, which FOLLOWING mode keeps in
			// view.
			mBaiduMap.setMyLocationData(locData);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		// Stopping here and starting again in onResume means each return to the screen yields a
		// fresh fix and a new search.
		mLocationClient.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		mLocationClient.start(); // 调用此方法开始定位

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
		mMapView.onDestroy();
		// onPause has already stopped the client; here the listener is detached and the search
		// instance is released.
		mLocationClient.unRegisterLocationListener(mListener);
		poiSearch.destroy();
	}

}
