/*
 * Shows one user's experience entries from the server and reloads them when asked. onCreate binds
 * an adapter to experienceList and requests EXPERIENCELIST under code 26; the handler refills the
 * list, appends a blank Experience and refreshes the view. mHandler is also given to the adapter,
 * and a code 62 reply triggers a reload unless it carries "fail". A RESULT_OK under request code
 * 23 reloads as well.
 */
package cn.dravelio.partner.activity.personal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.adapter.ExperienceListAdapter;
import cn.dravelio.partner.connectweb.XutilsConnect;
import cn.dravelio.partner.model.user.Experience;
import cn.dravelio.partner.provider.ExperienceAnalytical;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.ShowWindows;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ExperienceListActivity
 * 我的经历列表
 */
public class ExperienceListActivity extends BaseActivity implements View.OnClickListener{
	
	//控件
	private ListView experienceLV;
	private RelativeLayout titleRL,backRL,menuRL;
	
	//用户id
	private String userId;
	
	//适配器
	private ExperienceListAdapter mAdapter;
	
	//数据
	private ArrayList<NameValuePair> request_list = new ArrayList<NameValuePair>();
	/**
	 * The adapter was built with this instance, so notifyDataSetChanged shows new rows only if
	 * experienceListAnalytical fills and returns the list it is given.
	 */
	private ArrayList<Experience> experienceList;
	
	XutilsConnect connect = new XutilsConnect(this);
	private AlertDialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.experience_list);
		userId = getIntent().getStringExtra("userId");
		setTitleBar(this, R.id.input_experience_title, false, true, R.drawable.back_bg, "光辉岁月",
				false,"",false,R.drawable.search_bg, false, "");
		
		titleRL = (RelativeLayout) findViewById(R.id.input_experience_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		backRL.setOnClickListener(this);
		experienceLV = (ListView) findViewById(R.id.experience_lv);
		experienceList = new ArrayList<Experience>();
		// Field initializers run before onCreate, so mHandler is already set when it is passed to
		// the adapter.
		mAdapter  = new ExperienceListAdapter(ExperienceListActivity.this, experienceList,mHandler);
		experienceLV.setAdapter(mAdapter);
		
		//请求数据
		request_list.add(new BasicNameValuePair("userId", userId));
		connect.requestHttpUtil(request_list, Config.EXPERIENCELIST,26,mHandler);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.title_left_rl){
			finish();
		}
	}
	
	//请求回调
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 26:
				experienceList.clear();
				ExperienceAnalytical analytical = new ExperienceAnalytical(ExperienceListActivity.this);
				experienceList = analytical.experienceListAnalytical(msg.obj.toString(), experienceList);
				// The list always ends with one blank Experience, even when the server returns no
				// entries.
				experienceList.add(new Experience());
				mAdapter.notifyDataSetChanged();
				break;
			case 62:
				JSONObject jobJson = null;
				try {
					jobJson = new JSONObject(msg.obj.toString());
					// A "fail" key shows the tips window; any other reply reloads the list.
					if (jobJson.has("fail")){
						ShowWindows sw = new ShowWindows(ExperienceListActivity.this);
						sw.showOutOfDateTips(new AlertDialog.Builder(ExperienceListActivity.this).create());
					}else{
						connect.requestHttpUtil(request_list, Config.EXPERIENCELIST,26,mHandler);
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is only logged, and the list is left as it
					// was.
					e.printStackTrace();
				}
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK){
			switch (requestCode){
			case 23:
				// The parameters are rebuilt from scratch before the reload.
				request_list.clear();
				request_list.add(new BasicNameValuePair("userId", userId));
				connect.requestHttpUtil(request_list, Config.EXPERIENCELIST,26,mHandler);
				break;
			}
		}
	}
}
