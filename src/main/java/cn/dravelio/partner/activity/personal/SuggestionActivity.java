/*
 * Collects a feedback text and posts it, together with the user id from the "admin_sp" preferences
 * and a token, to Config.SUGGESTION. The title bar's left area closes the screen and its right
 * area submits. The reply arrives on mHandler under code 55, and only a flag of "1" closes the
 * activity.
 */
package cn.dravelio.partner.activity.personal;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.NetdroidConnect;
import cn.dravelio.partner.utils.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：填写意见，提交到用户留言接口
 */
public class SuggestionActivity extends BaseActivity {
	private RelativeLayout titleRL, backRL, menuRL;
	private EditText suggestionET;// 意见内容
	private String userId;
	private SharedPreferences admin_sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion_page);
		admin_sp = getSharedPreferences("admin_sp", MODE_PRIVATE);
		// An empty string is the default when no userId has been saved, and that empty value is
		// then sent with the feedback.
		userId = admin_sp.getString("userId", "");// 当前登录的用户
		initViews();// 初始化页面
		// setTitleBar must run after setContentView because it looks up the title layout by id.
		// initViews is called first and finds the same title's left and right areas.
		setTitleBar(SuggestionActivity.this, R.id.suggestion_title, false,
				true, R.drawable.back_bg, "意见反馈", false, "", false,
				R.drawable.search_bg, true, "提交");// 设置标题栏
	}

	/**
	 * 初始化UI
	 */
	private void initViews() {
		titleRL = (RelativeLayout) findViewById(R.id.suggestion_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		menuRL = (RelativeLayout) titleRL.findViewById(R.id.title_right_rl);
		suggestionET = (EditText) findViewById(R.id.suggestion_et);
		backRL.setOnClickListener(this);
		menuRL.setOnClickListener(this);// 提交意见
	}

	@Override
	public void onClick(View v) {
		// The parent's click handling runs first for every click.
		super.onClick(v);
		if (v.getId() == R.id.title_left_rl) {
			finish();
		}
		// This is a separate if rather than else-if, but the two ids differ, so at most one branch
		// runs.
		if (v.getId() == R.id.title_right_rl) {
			// Trimming means input made only of spaces counts as empty and is rejected with a
			// prompt, with no request sent.
			String content = suggestionET.getText().toString().trim();
			if (content.equals("")) {
				Toast.makeText(SuggestionActivity.this, "请输入您的意见",
						Toast.LENGTH_SHORT).show();
			} else {
				NetdroidConnect netdroidConnect = new NetdroidConnect(
						SuggestionActivity.this, Config.SUGGESTION, mHandler);
				Map<String, String> mParams = new HashMap<String, String>();
				mParams.put("userId", userId);
				mParams.put("content", content);
				mParams.put("token", CommonMethod.getToken(this));
				// The request code 55 is what the handler switches on; the two must match or the
				// reply is ignored.
				netdroidConnect.requestPostHttpUtil(55, mParams);
			}
		}
	}

	/**
	 * Created as a field, so it is bound to the thread that builds the activity, which is the main
	 * thread, and its toasts and finish run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 55:// 提交意见结果
				try {
					// The reply body is read from msg.obj as JSON text. A missing "flag" key or
					// malformed JSON throws JSONException, which is only printed, so the user sees
					// no toast.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject.getString("flag").equals("1")) {
						Toast.makeText(SuggestionActivity.this, "感谢您的反馈",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(SuggestionActivity.this, "提交失败",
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
