/*
 * Lists another user's experiences. onCreate builds the adapter over experienceList and posts the
 * userId to the experience-list endpoint with message code 26; mHandler receives that code, clears
 * the list, parses msg.obj through ExperienceAnalytical and refreshes the adapter. A RESULT_OK
 * return for request 23 repeats the same request.
 */
package cn.dravelio.partner.activity.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.adapter.OthersExperienceAdapter;
import cn.dravelio.partner.connectweb.XutilsConnect;
import cn.dravelio.partner.model.user.Experience;
import cn.dravelio.partner.provider.ExperienceAnalytical;
import cn.dravelio.partner.utils.Config;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OthersExperienceActivity extends BaseActivity{

	private RelativeLayout backRL,menuRL,titleRL;
	
	private ListView experienceLV;
	
	private OthersExperienceAdapter mAdapter;
	private ArrayList<Experience> experienceList;
	private String userId;
	/*************连接网络**************/
	private ArrayList<NameValuePair> request_list=new ArrayList<NameValuePair>();
    XutilsConnect connect = new XutilsConnect(this);
    @SuppressLint("HandlerLeak")
   	private Handler mHandler = new Handler() {
   		@Override
   		public void handleMessage(Message msg) {
   			switch (msg.what) {
   			
   			// 26 is the code passed with each request, so only the experience-list response
   			// reaches this case.
   			case 26: {
   				experienceList.clear();
   				ExperienceAnalytical analytical=new ExperienceAnalytical(OthersExperienceActivity.this);
   				// The adapter keeps the list object given in onCreate, so the new rows show only
   				// if the parser fills and returns that same object.
   				experienceList=analytical.experienceListAnalytical(msg.obj.toString(), experienceList);
   				mAdapter.notifyDataSetChanged();
   				break;
   			}
   			default:
   				break;
   			}
   		}
   	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_experience_list);
		userId=getIntent().getStringExtra("userId");
		setTitleBar(OthersExperienceActivity.this, R.id.other_experience_title, false, true, R.drawable.back_bg,
				"光辉岁月", false, "", false, R.drawable.search_bg, false, "");
		
		backRL=(RelativeLayout)((RelativeLayout)findViewById(R.id.other_experience_title)).findViewById(R.id.title_left_rl);
		backRL.setOnClickListener(this);
		experienceLV=(ListView)findViewById(R.id.other_experience_lv);
		experienceList=new ArrayList<Experience>();
	    mAdapter=new OthersExperienceAdapter(this, experienceList);
	    experienceLV.setAdapter(mAdapter);
	    //联网请求经历列表
	    request_list.add(new BasicNameValuePair("userId", userId));
	    connect.requestHttpUtil(request_list, Config.EXPERIENCELIST, 26, mHandler);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			switch(requestCode){
            // A successful return for request code 23 reloads the list with the stored parameters;
            // other codes and cancelled results change nothing.
            case 23:
            	connect.requestHttpUtil(request_list, Config.EXPERIENCELIST, 26, mHandler);
            	break;
            default:
            	break;
            }
		}
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.title_left_rl){
			finish();
		}
	}
}
