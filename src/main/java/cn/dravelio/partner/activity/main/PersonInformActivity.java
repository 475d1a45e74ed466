/*
 * Lets the user report another partner by picking one of six fixed reasons and submitting it. The
 * list adapter highlights the tapped row while currentID remembers its index. The commit tap posts
 * the source user, the target id and the reason text through NetdroidConnect, and the reply
 * arrives at mHandler as a message. The handler closes the page when "flag" is "1"; otherwise it
 * re-enables the commit button, which stays disabled while the request runs.
 */
package cn.dravelio.partner.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.adapter.InformAdapter;
import cn.dravelio.partner.connectweb.NetdroidConnect;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Const;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报合伙人：选一个举报原因后提交，被举报人为 intent 的 "targetId"
 */
public class PersonInformActivity extends BaseActivity {
	private RelativeLayout titleRL, backRL;
	private ListView reasonList;
	private TextView commitTV;
	private InformAdapter mAdapter;
	// 举报原因
	private String[] reason = { "政治反动", "色情低俗", "兼职招聘", "代理加盟", "推广宣传", "其他" };
	// 选中的原因
	private int currentID = 0;
	private String targetId;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 举报提交返回
			case Const.MSG_INFORMCOMMIT:
				try {
					// msg.obj carries the raw response text, which is parsed as a JSON object
					// whose "flag" value decides success.
					JSONObject json = new JSONObject(msg.obj.toString());
					if (json.get("flag").toString().equals("1")) {
						Toast.makeText(PersonInformActivity.this, "举报成功", 1000).show();
						finish();
					} else {
						// Re-enabling the button lets the user retry after a rejected report; on
						// success the page closes instead.
						commitTV.setClickable(true);
						Toast.makeText(PersonInformActivity.this, "举报失败", 1000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 网络异常
			case Const.MSG_FAILE:
				// On a network failure only the button is re-enabled, and no message is shown.
				commitTV.setClickable(true);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_inform);
		setTitleBar(this, R.id.person_inform_title, false, true, R.drawable.back_bg, "举报", false, "", false,
				R.drawable.search_bg, false, "");
		targetId = getIntent().getStringExtra("targetId");
		titleRL = (RelativeLayout) findViewById(R.id.person_inform_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		backRL.setOnClickListener(this);
		commitTV = (TextView) findViewById(R.id.commit_tv);
		commitTV.setOnClickListener(this);
		reasonList = (ListView) findViewById(R.id.inform_list);
		mAdapter = new InformAdapter(this, reason);
		reasonList.setAdapter(mAdapter);
		reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// currentID starts at 0, so submitting without tapping a row reports the first
				// reason, "政治反动".
				currentID = position;
				mAdapter.setCurrentID(position);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.title_left_rl) {
			finish();
		}
		if (v.getId() == R.id.commit_tv) {
			// The button is disabled before sending, so repeated taps cannot post duplicate
			// reports; the handler turns it back on when the report fails.
			commitTV.setClickable(false);
			Map<String, String> mParams = new HashMap<String, String>();
			mParams.put("sourceUserId", Config.getUserId());
			mParams.put("targetUserId", targetId);
			// The reason is sent as its text from the array, not as its index.
			mParams.put("reason", reason[currentID]);
			NetdroidConnect connect = new NetdroidConnect(this, Config.PARTNERREPORT, mHandler);
			connect.requestPostHttpUtil(Const.MSG_INFORMCOMMIT, mParams);
		}
	}
}
