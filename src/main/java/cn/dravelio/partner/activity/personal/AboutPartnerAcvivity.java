/*
 * Shows the app's about screen: the installed version, rows that open other screens, and an update
 * check. onCreate finds the views in init() and then registers this activity as their click
 * listener in initData(), which must come second because it uses the views init() found. onClick
 * opens one screen per row, finishes on the title's back view, or posts the version name to
 * Config.ISUPDATE with request code 63. mHandler receives the reply under that same code and
 * either reports the app as current or hands control to Umeng's update agent.
 */
package cn.dravelio.partner.activity.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.NetdroidConnect;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Util;

import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutPartnerAcvivity extends BaseActivity{
	private RelativeLayout backRL,suggestionRL,titleRL,about_us_rl,praise_rl,updateRL,contactUs_rl;
	private TextView version_name,version_tv,protocol;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_partner);
		userId = getIntent().getStringExtra("userId");
		init();
		initData();
		setTitleBar(this,R.id.about_partner_title, false, true, R.drawable.back_bg, "关于大学合伙人",
				false, "", false, R.drawable.search_bg, false, "");
	}

	private void initData() {
		backRL.setOnClickListener(this);
		suggestionRL.setOnClickListener(this);
		praise_rl.setOnClickListener(this);
		updateRL.setOnClickListener(this);
		about_us_rl.setOnClickListener(this);
		contactUs_rl.setOnClickListener(this);
		protocol.setOnClickListener(this);
	}

	public void init(){
		version_name=(TextView)findViewById(R.id.version_name);
		// Util.getVersionName can throw, so each lookup sits in its own try; on failure the label
		// keeps its layout text and the rest of setup still runs.
		try{
			version_name.setText("大学合伙人"+Util.getVersionName(this));
		}catch (Exception e) {
			e.printStackTrace();
		}
		titleRL=(RelativeLayout)findViewById(R.id.about_partner_title);
		// The back view is looked up inside the title bar, and its id title_left_rl is the one
		// onClick matches to finish().
		backRL=(RelativeLayout)titleRL.findViewById(R.id.title_left_rl);
		about_us_rl=(RelativeLayout)findViewById(R.id.about_us_rl);
		praise_rl=(RelativeLayout)findViewById(R.id.praise_rl);
		suggestionRL=(RelativeLayout)findViewById(R.id.about_suggestion_rl);
		updateRL=(RelativeLayout)findViewById(R.id.about_update_rl);
		version_tv=(TextView)findViewById(R.id.version_tv);
		try{
			version_tv.setText("检查更新（v"+Util.getVersionName(this)+"）");
		}catch (Exception e) {
			e.printStackTrace();
		}
		contactUs_rl=(RelativeLayout)findViewById(R.id.contactUs_rl);
		protocol=(TextView)findViewById(R.id.protocol);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.praise_rl:
			CommonMethod.startToActivity1(v.getContext(),HighPraiseActivity.class);
			break;
		case R.id.about_suggestion_rl:
			CommonMethod.startToActivity1(v.getContext(),SuggestionActivity.class);
			break;
		case R.id.about_update_rl:
			NetdroidConnect connect = new NetdroidConnect(v.getContext(),
					Config.ISUPDATE, mHandler);
			// The only parameter sent is the installed version name; if reading it throws, the
			// request is never sent and the user sees nothing.
			Map<String, String> mParams = new HashMap<String, String>();
			try {
				mParams.put("versionName", Util.getVersionName(v.getContext()));
				// The code 63 comes back as msg.what in mHandler, which is how this reply is told
				// apart from other messages.
				connect.requestPostHttpUtil(63,
						mParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.protocol:	
			CommonMethod.startToActivity1(v.getContext(), ProtocolActivity.class);
			break;
		case R.id.contactUs_rl:
			CommonMethod.startToActivity1(v.getContext(), ContactUsActivity.class);
			break;
		case R.id.about_us_rl:
			CommonMethod.startToActivity1(v.getContext(), AboutUsActivity.class);
			break;
		case R.id.title_left_rl:
			finish();
			break;
		default:
			break;
		}
		
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 63:
				try {
					// The reply text is parsed as JSON; a missing flag or unparseable text raises
					// JSONException, which is logged and produces neither a toast nor an update
					// prompt.
					JSONObject jo = new JSONObject(msg.obj.toString());
					// 检查是否有更新
					if (jo.getString("flag").equals("1")) {
						Toast.makeText(AboutPartnerAcvivity.this, "已是最新版本", 1000)
								.show();
					} else {
						// Any flag value other than "1" is taken to mean an update is available,
						// and control passes to Umeng's forceUpdate.
						UmengUpdateAgent.forceUpdate(AboutPartnerAcvivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
