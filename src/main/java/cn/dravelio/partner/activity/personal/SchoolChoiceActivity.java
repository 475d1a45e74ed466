/*
 * Lets the user pick a school and returns the chosen name to the calling activity. On creation it
 * posts to the school-list URL, collects each entry's "name" into an array and attaches that array
 * to an AutoCompleteTextView. Tapping a suggestion puts it in a "schoolName" extra with RESULT_OK
 * and closes the screen. The title-bar back area closes the screen without setting a result.
 */
package cn.dravelio.partner.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.adapter.ArrayAdapter;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolChoiceActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout titleRL,backRL;
	private AutoCompleteTextView schoolACTV ;
	/**
	 * Filled only when the list request succeeds; until then the field has no adapter and offers
	 * no suggestions.
	 */
	private String[] schoolArray;
	private String TAG ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_choice);
		setTitleBar(this, R.id.school_choice_title, false, true, R.drawable.back_bg, "学校", false, "", false, R.drawable.search_bg, false, "");
		titleRL = (RelativeLayout) findViewById(R.id.school_choice_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		backRL.setOnClickListener(this);
		schoolACTV = (AutoCompleteTextView)findViewById(R.id.school_choice_actv);
		schoolACTV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast holds because the adapter inflates android.R.layout.simple_list_item_1,
				// whose root view is a TextView.
				TextView schoolNameTV = (TextView) view ;
				
				String schoolName = schoolNameTV.getText().toString();
				Intent intent = new Intent();
				Log.i(TAG, "********************************************************");
				Log.i(TAG, "********************************************************");
				Log.i(TAG, "********************************************************");
				Log.i(TAG, "*************************"+schoolName+"*****************");
				Log.i(TAG, "********************************************************");
				Log.i(TAG, "********************************************************");
				Log.i(TAG, "********************************************************");
				intent.putExtra("schoolName", schoolName);
				// The result is set before finish so the caller receives it in onActivityResult.
				SchoolChoiceActivity.this.setResult(Activity.RESULT_OK, intent);
				SchoolChoiceActivity.this.finish();
				Util.hide(SchoolChoiceActivity.this);
			}
		});
		HttpUtils http = new HttpUtils();
		// Sent as a POST with no body parameters; the reply is parsed on success.
		http.send(HttpRequest.HttpMethod.POST, Config.SCHOOLLIST,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String message) {
						Toast.makeText(SchoolChoiceActivity.this, "学校列表加载失败", Toast.LENGTH_SHORT).show();
			        } 
					@Override
			        public void onSuccess(
			                ResponseInfo<String> responseInfo) {
						try {
							// The reply must be an object shaped like {"schoolList":[{"name":...},
							// ...]}; if a key is missing, the JSONException leaves the field
							// without suggestions.
							JSONArray j = new JSONObject(responseInfo.result).getJSONArray("schoolList");
							schoolArray = new String[j.length()];
							for (int i = 0; i < j.length(); i++) {
								schoolArray[i] = j.getJSONObject(i).getString("name").toString();
							}
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(SchoolChoiceActivity.this,android.R.layout.simple_list_item_1,schoolArray);
							schoolACTV.setAdapter(adapter);
							// Suggestions appear only after at least two characters are typed.
							schoolACTV.setThreshold(2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
			
			    }
		});
		
	}
	@Override
	public void onClick(View v) {
		// The base handler runs first, then the back area closes the screen with no result set, so
		// the caller sees RESULT_CANCELED.
		super.onClick(v);
		if (v.getId()==R.id.title_left_rl) {
			finish();
			Util.hide(v.getContext());
		}
		
	}
}
