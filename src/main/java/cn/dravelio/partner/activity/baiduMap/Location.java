/*
 * Finds the device once and looks up nearby places matching "大学", reporting back through a
 * caller's Handler. A caller builds it with a context and a LocationClient, then calls
 * getLocation. That method registers MyLocationListener, sets single-shot high-accuracy options,
 * creates the PoiSearch and starts the client. On a fix, the listener checks GPS: with GPS off it
 * stops the client and sends message 59; otherwise it runs nearbySearch.
 * MyOnGetPoiSearchResultListener then stops the client and sends either message 60 or returnCode
 * with the list of PoiInfo.
 */
package cn.dravelio.partner.activity.baiduMap;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.util.Log;

import cn.dravelio.partner.common.CommonMethod;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.List;

/** 
 * 定位并检索附近学校，结果通过 Handler 返回
 */

public class Location {
	/**
	 * Last fix received; replaced on each fix that arrives while GPS is on.
	 */
	private BDLocation loc = new BDLocation();
	private Context mContext;
	private LocationClient mLocationClient;
	private BDLocationListener mListener;
	private MyOnGetPoiSearchResultListener poiSearchListener;
	private PoiInfo poiInfo = new PoiInfo();
	/**
	 * Static, so every Location instance and the static nearbySearch share the PoiSearch created
	 * by the most recent getLocation call; nearbySearch needs that call to have run first.
	 */
	private static PoiSearch poiSearch;
	/**
	 * Starts at 0 and is overwritten with the total page count of the last successful search; the
	 * next fix passes it to nearbySearch as the page number.
	 */
	private int totalPage;
	private String schoolName;

	public Location(Context context, LocationClient locationClient) {
		this.mContext = context;
		this.mLocationClient = locationClient;
	}

	/**
	 * Kept as a field so the search listener can still reach the option object after results
	 * arrive.
	 */
	LocationClientOption option;

	/**
	 * Each call adds another listener to the same client and replaces the shared PoiSearch;
	 * results go to mHandler as returnCode with the PoiInfo list, or as 59 or 60.
	 */
	public void getLocation(int returnCode, Handler mHandler) {
		mListener = new MyLocationListener(returnCode, mHandler);
		mLocationClient.registerLocationListener(mListener); // 注册监听函数
		option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(0); // 只定位一次
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option); // 设置定位参数
		/***
		 * 生成检索实例
		 */
		poiSearchListener = new MyOnGetPoiSearchResultListener(returnCode, mHandler);
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
		// Starting comes last so the listener, options and search instance all exist before the
		// first fix can arrive.
		mLocationClient.start(); // 调用此方法开始定位
	}

	/***
	 * 发起范围检索请求
	 */
	static void nearbySearch(int page, BDLocation loc, String keyWord) {
		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
		nearbySearchOption.location(new LatLng(loc.getLatitude(), loc
				.getLongitude()));
		nearbySearchOption.keyword(keyWord);
		nearbySearchOption.radius(5000);
		nearbySearchOption.pageNum(page); // 检索第几页，用于分页查询
		poiSearch.searchNearby(nearbySearchOption);
	}

	/**
	 * 判断是否打开 GPS 开关
	 * 
	 * @return
	 */
	private boolean checkGPS() {
		// Asks the system LocationManager whether the GPS provider is enabled.
		LocationManager locManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		if (locManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER))
			return true;
		return false;
	}

	/* 百度地图部分 */

	/***
	 * 定位监听
	 */
	public class MyLocationListener implements BDLocationListener {

		Handler mHandler;
		int returnCode;

		public MyLocationListener(int returnCode, Handler mHandler) {
			this.mHandler = mHandler;
			this.returnCode = returnCode;
		}

		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (location == null)
				return;
			// 定位类型 167 时给出提示
			if (location.getLocType() == 167) {
				// After sending 60 the code goes on to the GPS check, so the same fix can also
				// start a search.
				mHandler.obtainMessage(60).sendToTarget();

			}
			// 判断GPS 是否打开
			if (!CommonMethod.isOPen(mContext)) {
				// With GPS off, the client is stopped before the handler is asked to prompt, so no
				// search runs for this fix.
				mLocationClient.stop();
				// 请求开启GPS
				mHandler.obtainMessage(59).sendToTarget();

			} else {
				loc = location;
				String keyWord = "大学";
				// Uses totalPage as the page, which is 0 until a search has succeeded.
				nearbySearch(totalPage, loc, keyWord);

				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(location.getDirection())
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
			}
		}

	}

	class MyOnGetPoiSearchResultListener implements OnGetPoiSearchResultListener {

		Handler mHandler;
		int returnCode;

		public MyOnGetPoiSearchResultListener(int returnCode, Handler mHandler) {
			this.mHandler = mHandler;
			this.returnCode = returnCode;
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				Log.i("poi详情", "抱歉，未找到结果");
			} else {// 正常返回结果的时候，此处可以获得很多相关信息
				Log.i("poi详情", result.getName() + ": " + result.getAddress());

			}
		}

		@Override
		public void onGetPoiResult(PoiResult result) {

			// A null result or RESULT_NOT_FOUND stops locating and sends 60; any other error code
			// matches neither branch and sends nothing.
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				mLocationClient.stop();
				mHandler.obtainMessage(60).sendToTarget();// 提示学校定位不到
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				totalPage = result.getTotalPageNum();
				List<PoiInfo> schoolList = result.getAllPoi();
				// get(0) relies on a NO_ERROR result holding at least one POI.
				poiInfo = schoolList.get(0);
				// Locating stops before the list goes to the handler under the caller's
				// returnCode.
				mLocationClient.stop();
				// 将检索到的poi发给首页判断
				
				mHandler.obtainMessage(returnCode, schoolList).sendToTarget();
				option.setIgnoreKillProcess(true);
				return;
			}
		}


	}


}
