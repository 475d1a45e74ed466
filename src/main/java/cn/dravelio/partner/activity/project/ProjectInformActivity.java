/*
 * Lets the user report a project by picking one of six fixed reasons and posting it with the
 * current user id and the "projectId" extra to Config.PROJECTREPORT. List taps update both
 * currentID and the adapter's highlighted row. The submit area sends the reason text at currentID
 * under request code 29, and mHandler closes the screen when the reply's flag is "1".
 */
package cn.dravelio.partner.activity.project;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.adapter.InformAdapter;
import cn.dravelio.partner.connectweb.NetdroidConnect;
import cn.dravelio.partner.utils.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报项目：选一个原因，提交到 Config.PROJECTREPORT。由项目详情的菜单打开，extra "projectId"（String）。
 */
public class ProjectInformActivity extends BaseActivity {
	private RelativeLayout titleRL, backRL, commitRL;
	private ListView inform_list;
	private InformAdapter mAdapter;
	/**
	 * The reason text itself, not its index, is sent as "content", so changing a string here
	 * changes what the server receives.
	 */
	private String[] reason = { "政治反动", "色情低俗", "兼职招聘", "代理加盟", "推广宣传", "其他" };
	/** 选中的原因，默认第一个（同 InformAdapter） */
	private int currentID = 0;
	String projectId;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 举报的返回：flag 为 "1" 时成功
			case 29:
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					// The flag is read with get and toString, so a numeric 1 and the string "1"
					// are both accepted. A missing key throws JSONException, which is only
					// printed.
					if (json.get("flag").toString().equals("1")) {
						Toast.makeText(ProjectInformActivity.this, "举报成功", 1000).show();
						finish();
					} else {
						Toast.makeText(ProjectInformActivity.this, "举报失败", 1000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_inform);
		setTitleBar(this, R.id.project_inform_title, false, true, R.drawable.back_bg, "举报", false, "", false, R.drawable.search_bg, true, "提交");
		// getExtras is used without a null check, so starting this activity with no extras fails
		// here.
		projectId = getIntent().getExtras().getString("projectId");
		titleRL = (RelativeLayout) findViewById(R.id.project_inform_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		commitRL = (RelativeLayout) titleRL.findViewById(R.id.title_right_rl);
		inform_list = (ListView) findViewById(R.id.inform_list);
		mAdapter = new InformAdapter(this, reason);
		inform_list.setAdapter(mAdapter);
		inform_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The activity's index and the adapter's highlight are set together so that what
				// is shown matches what is submitted. notifyDataSetChanged then redraws the rows.
				currentID = position;
				mAdapter.setCurrentID(position);
				mAdapter.notifyDataSetChanged();
			}
		});
		backRL.setOnClickListener(this);
		commitRL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_rl) {
			finish();
		}
		// 提交举报
		if (v.getId() == R.id.title_right_rl) {
			NetdroidConnect connect = new NetdroidConnect(this, Config.PROJECTREPORT, mHandler);
			Map<String, String> mParams = new HashMap<String, String>();
			// The user id comes from Config.getUserId, not from preferences as on the feedback
			// screen.
			mParams.put("userId", Config.getUserId());
			mParams.put("projectId", projectId);
			mParams.put("content", reason[currentID]);
			connect.requestPostHttpUtil(29, mParams);
		}
	}
}
