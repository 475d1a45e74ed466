/*
 * Lets the user pick a school and hands it back to the caller as the "school" extra of a RESULT_OK
 * result. On creation it reads the caller's school, binds the views and requests the school list;
 * the reply, message 17, fills an autocomplete dropdown. The all-schools row returns an empty
 * string, while the local row and the commit button return the current school. The nearby row
 * starts Baidu location, which answers through schoolHandler with message 55, 60 or 59. Every
 * result is placed on the shared intent field.
 */
package cn.dravelio.partner.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.baiduMap.Location;
import cn.dravelio.partner.adapter.ArrayAdapter;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.XutilsConnect;
import cn.dravelio.partner.model.school.School;
import cn.dravelio.partner.provider.UserAnalytical;
import cn.dravelio.partner.ui.ContainsEmojiAutoComplete;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Util;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择学校
 */
public class PartnerSchoolSelectActivity extends BaseActivity{

	
	private RelativeLayout SchoolRL;//学校

	private RelativeLayout allSchool;//全部都选
	private RelativeLayout localSchoolRL;
	private RelativeLayout nearSchoolRL;
	private TextView commitTV;//提交

	Intent intent = new Intent();

	/**
	 * Started only from the nearby row, and stopped on each location reply and in onDestroy.
	 */
	private LocationClient mLocationClient = new LocationClient(this); // 声明LocationClient类
	
	private PoiInfo poiInfo = new PoiInfo();
	
	List poiList ;
	
	String schoolData = "";

	/**
	 * Wraps the same client, so the start call in onClick drives this Location.
	 */
	Location schoolLocation = new Location(this, mLocationClient);
	
	/**
	 * Nothing in this class adds to this list, so the school-list request sends no parameters.
	 */
	private ArrayList<NameValuePair> request_list = new ArrayList<NameValuePair>();
	
	private ContainsEmojiAutoComplete act_school;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partner_school_select);
		initData();
		initViews();
		initAction();
		
		// The 17 passed here must match the case in schoolHandler that builds the dropdown.
		XutilsConnect connect = new XutilsConnect(this);
		// 17: 学校列表返回
		connect.requestHttpUtil(request_list, Config.SCHOOLLIST, 17, schoolHandler);
	}

	private void initAction() {
		SchoolRL.setOnClickListener(this);//学校
		allSchool.setOnClickListener(this);
		localSchoolRL.setOnClickListener(this);
		nearSchoolRL.setOnClickListener(this);
		commitTV.setOnClickListener(this);
		localSchoolRL.setOnClickListener(this);
		nearSchoolRL.setOnClickListener(this);
		commitTV.setOnClickListener(this);
		// The picked row's text goes into both the field and school, so the commit button returns
		// the tapped suggestion.
		act_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The cast works because simple_dropdown_item_1line rows are TextViews.
				TextView ct = (TextView)arg1;
				String tv = ct.getText().toString();
				act_school.setText(tv);
				school = tv;
			}
		});
	}
	private void initViews() {
		SchoolRL = (RelativeLayout) findViewById(R.id.localSchool_rl);
		allSchool = (RelativeLayout) findViewById(R.id.allSchool);
		localSchoolRL = (RelativeLayout) findViewById(R.id.localSchool);
		nearSchoolRL = (RelativeLayout) findViewById(R.id.near_shcool_rl);
		commitTV = (TextView) findViewById(R.id.commit_tv);
		act_school = (ContainsEmojiAutoComplete)findViewById(R.id.act_school);
	}
	
	private String[] schools;
	
	private String school = "华南理工大学广州学院";
	/**
	 * Replaces the default school with the launching intent's "school" extra; getStringExtra gives
	 * null when that extra is absent.
	 */
	private void initData() {
		 Intent sc = getIntent();
		school = sc.getStringExtra("school");
	}
	@Override
	public void onClick(View v) {
			super.onClick(v);
	        switch (v.getId()) {
			// Finishes without setResult, so the caller receives RESULT_CANCELED and no school.
			case R.id.localSchool_rl:
				Util.hide(v.getContext());
				finish();
				break;
			case R.id.allSchool:
				// An empty string is the result for this row.
				intent.putExtra("school", "");
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.localSchool:
				intent.putExtra("school", school);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.near_shcool_rl:
				// getLocation is given reply code 55 and the handler before the client starts.
				// Without a network the screen closes with no result.
				if(CommonMethod.checkNetwork(this)){
					// 55: 附近学校定位结果
					schoolLocation.getLocation(55, schoolHandler);
					mLocationClient.start();
				}else{
					finish();
				}
				break;
			case R.id.commit_tv:
				Util.hide(v.getContext());
				intent.putExtra("school", school);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:		
				break;
	        }
	        
	    }
		
		@Override
		protected void onDestroy() {
			// The client only runs if the nearby row was used, so it is stopped only when started.
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
			super.onDestroy();
		}
		
		private Handler schoolHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 17: // 学校列表
					try {
						String result = msg.obj.toString();
						JSONObject returnOb = new JSONObject(result);
						UserAnalytical ua = new UserAnalytical(PartnerSchoolSelectActivity.this);
						// The reply's "schoolList" string is parsed into the array that backs the
						// dropdown.
						schools = ua.schoolChoiceAnalytical(returnOb.getString("schoolList"));
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(PartnerSchoolSelectActivity.this,
						            android.R.layout.simple_dropdown_item_1line, schools);  
						act_school.setAdapter(adapter);  
						// Suggestions appear once two characters have been typed.
						act_school.setThreshold(2); 
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 55: // 定位到附近学校
					mLocationClient.stop();
					// Cleared first so that a second location reply does not append to the first.
					schoolData = "";
					poiList = (List)msg.obj;
					int sl = poiList.size();
					for (int i = 0; i < sl; i++) {
						School schoolcho = new School();
						poiInfo = (PoiInfo)poiList.get(i);
						schoolcho.setName(poiInfo.name.toString());
						// For POIs named A, B and C the loop builds "A,B,C", with no comma after
						// the last name.
						if(i == sl - 1){
							schoolData += schoolcho.getName();
						}else{
							schoolData += schoolcho.getName() + ",";
						}
					}
					// An empty POI list leaves the screen open and sets no result.
					if(!schoolData.equals("")){
						intent.putExtra("school", schoolData);
						setResult(RESULT_OK, intent);
						finish();
					}
					break;
				case 60: // 附近无学校
					mLocationClient.stop();
					// Message 60 returns this fixed text in place of a school.
					intent.putExtra("school", "附近无学校");
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 59: // GPS未打开
					mLocationClient.stop();
					// Message 59 asks for GPS. Both buttons finish without setResult, so the
					// caller gets RESULT_CANCELED.
					AlertDialog.Builder dialog = new AlertDialog.Builder(PartnerSchoolSelectActivity.this);
					dialog.setMessage("请打开GPS");
					dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// This local intent shadows the result field and only opens the system
							// location settings.
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent);
							finish();
						}
					});
					dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
							arg0.dismiss();
						}
					});
					dialog.show();
					break;
				}

			}
		};

	}
