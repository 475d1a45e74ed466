/*
 * Shows a list of professions fetched from the server and returns the one tapped. onCreate sends a
 * request with no parameters and code 13. The handler parses the "professionList" field of the
 * JSON reply into maps and binds them through a SimpleAdapter under key "field_tv". Tapping a row
 * returns its text as the "profession" extra with result -1. The back button finishes without
 * setting a result.
 */
package cn.dravelio.partner.activity.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.connectweb.XutilsConnect;
import cn.dravelio.partner.provider.UserAnalytical;
import cn.dravelio.partner.utils.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceFieldActivity extends BaseActivity{
	
	private RelativeLayout titleRL;
	private RelativeLayout backRL;
	private ListView field_list;
	
	ArrayList<NameValuePair> request_list = new ArrayList<NameValuePair>();
	/**
	 * Rows for the SimpleAdapter: each map's "field_tv" value fills R.id.field_tv, since fieldFrom
	 * and fieldTo pair up by index.
	 */
	List<Map<String, ?>>  fieldList = new ArrayList<Map<String, ?>>();
	String[] fieldFrom = {"field_tv"};
	int[] fieldTo = {R.id.field_tv};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			
			switch(msg.what){
			//专业列表设置
			case 13 :
				UserAnalytical analytical = new UserAnalytical(ChoiceFieldActivity.this);
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					// The existing list is passed in, and the returned one is stored and bound.
					fieldList = analytical.fieldListAnalytical(json.getString("professionList"), fieldList);
					field_list.setAdapter(new SimpleAdapter(ChoiceFieldActivity.this, fieldList, R.layout.field_item, fieldFrom, fieldTo));
				} catch (JSONException e) {
					// A malformed reply is only logged, and the list keeps no rows.
					e.printStackTrace();
				}
				
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_field);
		
		//标题栏设置
		titleRL = (RelativeLayout) findViewById(R.id.choice_field_title);
		backRL = (RelativeLayout) findViewById(R.id.title_left_rl);
		backRL.setOnClickListener(this);
		setTitleBar(this, R.id.choice_field_title, false, true, R.drawable.back_bg, "领域", 
				false, "", false, R.drawable.search_bg,false,"");
		field_list = (ListView) findViewById(R.id.field_list);
		
		XutilsConnect connect = new XutilsConnect(this);
		// request_list is never filled, so no parameters are sent.
		connect.requestHttpUtil(request_list, Config.PROFESSIONLIST, 13, mHandler);
		
		field_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TextView fieldTV = (TextView) arg1.findViewById(R.id.field_tv);
				// The label is read from the row view, so the value returned is exactly what the
				// row shows.
				String profession = fieldTV.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("profession", profession);
				setResult(-1, intent);
				finish();
			}
			
		});
	}
	
	@Override
	public void onClick(View v){
		super.onClick(v);
		if (v.getId() == R.id.title_left_rl) {
			// Finishing without setResult gives the caller RESULT_CANCELED and no "profession"
			// extra.
			finish();
		}
	}
	
}
