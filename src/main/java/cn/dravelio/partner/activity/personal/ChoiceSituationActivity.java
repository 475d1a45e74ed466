/*
 * Fetches a list of situations from the server and returns the one tapped. onCreate sends a
 * request with no parameters and code 22. The handler parses the "situationList" field of the JSON
 * reply into maps and binds them with the shared field_item row layout. Tapping a row returns its
 * text as the "situation" extra with result -1. The back button finishes without a result.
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

public class ChoiceSituationActivity extends BaseActivity{
	
	private RelativeLayout titleRL;
	private RelativeLayout backRL;
	private ListView situation_list;
	
	ArrayList<NameValuePair> request_list = new ArrayList<NameValuePair>();
	List<Map<String, ?>>  situationList = new ArrayList<Map<String, ?>>();
	String[] situationFrom = {"situation_tv"};
	/**
	 * Rows reuse the field_item layout, so the target view is R.id.field_tv, which the click
	 * handler also reads.
	 */
	int[] situationTo = {R.id.field_tv};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			
			switch(msg.what){
			//状态列表设置
			case 22 :
				UserAnalytical analytical = new UserAnalytical(ChoiceSituationActivity.this);
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					// The existing list is passed in, and the returned one is stored and bound.
					situationList = analytical.situationListAnalytical(json.getString("situationList"), situationList);
					situation_list.setAdapter(new SimpleAdapter(ChoiceSituationActivity.this, situationList, R.layout.field_item, situationFrom, situationTo));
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
		setContentView(R.layout.choice_situation);
		
		//标题栏设置
		titleRL = (RelativeLayout) findViewById(R.id.choice_situation_title);
		backRL = (RelativeLayout) findViewById(R.id.title_left_rl);
		backRL.setOnClickListener(this);
		setTitleBar(this, R.id.choice_situation_title, false, true, R.drawable.back_bg, "状态", 
				false, "", false, R.drawable.search_bg,false,"");
		
		XutilsConnect connect = new XutilsConnect(this);
		// The request is sent before situation_list is assigned on the next line; the handler uses
		// that field, so this relies on the reply arriving through mHandler after onCreate
		// returns.
		connect.requestHttpUtil(request_list, Config.SITUATIONLIST, 22, mHandler);
		situation_list = (ListView) findViewById(R.id.situation_list);
		situation_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TextView textView = (TextView) arg1.findViewById(R.id.field_tv);
				// The label is read from the tapped row, so the returned value matches what is
				// shown.
				String situation = textView.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("situation", situation);
				setResult(-1, intent);
				finish();
			}
			
		});
	}
	
	@Override
	public void onClick(View v){
		super.onClick(v);
		if (v.getId() == R.id.title_left_rl) {
			// Finishing without setResult gives the caller RESULT_CANCELED and no "situation"
			// extra.
			finish();
		}
	}
}
