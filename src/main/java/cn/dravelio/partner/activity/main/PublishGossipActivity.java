/*
 * Posts a text topic for the school named in the "schoolName" extra. The title bar's right button
 * reads the trimmed content and rejects it when empty. Otherwise it posts the user id, school name
 * and content through NetdroidConnect under message code 73. mHandler receives that code, closes
 * the page when the reply's "state" is "1", and otherwise shows a failure toast. The back button
 * on the title bar closes the page without posting.
 */
package cn.dravelio.partner.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.connectweb.NetdroidConnect;
import cn.dravelio.partner.utils.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布八卦（匿名），发到定位的学校
 */
public class PublishGossipActivity extends BaseActivity {
	private RelativeLayout titleRL, backRL, publishRL;
	private EditText contentET;// 八卦内容
	private String schoolName;// 定位学校

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_gossip);
		setTitleBar(this, R.id.publish_gossip_title, false, true,
				R.drawable.back_bg, "发布八卦", false, "", false,
				R.drawable.icon_bg, true, "发布");
		// This can be null when the extra is absent; the request then sends an empty school name
		// instead.
		schoolName = getIntent().getStringExtra("schoolName");
		titleRL = (RelativeLayout) findViewById(R.id.publish_gossip_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		publishRL = (RelativeLayout) titleRL.findViewById(R.id.title_right_rl);
		contentET = (EditText) findViewById(R.id.gossip_content_et);
		backRL.setOnClickListener(this);
		publishRL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_rl) {
			finish();
		}
		if (v.getId() == R.id.title_right_rl) {
			String content = contentET.getText().toString().trim();
			// The text is trimmed first, so input made only of whitespace counts as empty.
			if (content.equals("")) {
				Toast.makeText(this, "请输入八卦内容", Toast.LENGTH_SHORT).show();
			} else {
				// 发布，结果回到 73
				NetdroidConnect netdroidConnect = new NetdroidConnect(this,
						Config.ADDTOPIC, mHandler);
				Map<String, String> mParams = new HashMap<String, String>();
				mParams.put("userId", Config.getUserId());
				mParams.put("schoolName", schoolName == null ? "" : schoolName);
				mParams.put("content", content);
				// mHandler switches on this same 73, so the two numbers have to change together.
				netdroidConnect.requestPostHttpUtil(73, mParams);
			}
		}
	}

	/**
	 * The handler is created as a field when the activity is constructed, so it exists before any
	 * click hands it to NetdroidConnect.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 73:// 发布结果
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// getString throws JSONException when "state" is missing; the catch only
					// prints it, and the page stays open.
					if (jsonObject.getString("state").equals("1")) {
						Toast.makeText(PublishGossipActivity.this, "发布成功",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(PublishGossipActivity.this, "发布失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
}
