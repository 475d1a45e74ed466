/*
 * Lets the user pick a location and hands it back to the calling screen as an activity result.
 * Saved location history from HistoryDAO fills a list, and a school list fetched by a POST request
 * feeds the auto-complete input. Picking an auto-complete suggestion stores it in history and
 * returns it with "isBaiduMap" set to "0". Picking a history row also returns "0", change_location
 * returns only "1", and back finishes with no result. initViews must run before initData, because
 * initData wires listeners and data onto the views and adapter that initViews creates.
 */
package cn.dravelio.partner.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.adapter.ArrayAdapter;
import cn.dravelio.partner.adapter.HistoryListAdapter;
import cn.dravelio.partner.database.HistoryDAO;
import cn.dravelio.partner.provider.UserAnalytical;
import cn.dravelio.partner.ui.ContainsEmojiAutoComplete;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationPageActivity extends BaseActivity {

    private RelativeLayout back_rl;

    private TextView school;

    private RelativeLayout change_location;

    private ContainsEmojiAutoComplete  input_location_atv;

    private ListView history_list;

    // 历史记录获取信息
    HistoryDAO hd;

    // 最近浏览历史列表
    ArrayList<String> historyArray = new ArrayList<String>();

    // 历史记录列表
    ArrayList<String> historyList = new ArrayList<String>();

    // 历史记录列表适配器
    private HistoryListAdapter mAdapter;

    // 学校列表
    String[] schoolArray;

    /**
     * Location string the caller passes in the "location" extra; it is shown in the school text
     * view until the user picks another.
     */
    String location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_page);
        // Order matters: initData uses back_rl, school, history_list and mAdapter, which are only
        // assigned in initViews.
        initViews();
        initData();

    }

    private void initViews () {
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        input_location_atv = (ContainsEmojiAutoComplete) findViewById(R.id.input_location_atv);
        school = (TextView) findViewById(R.id.school);
        change_location = (RelativeLayout) findViewById(R.id.change_location);

        mAdapter = new HistoryListAdapter(this, historyList);
        history_list = (ListView) findViewById(R.id.history_list);
    }

    private void initData () {
        Bundle extras = getIntent().getExtras();
        // The caller must start this activity with extras; getExtras() returns null otherwise, and
        // this call would then throw.
        location = extras.getString("location");
        // The activity itself is the click listener; onClick tells back_rl and change_location
        // apart by view id.
        back_rl.setOnClickListener(this);

        input_location_atv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                Util.hide(LocationPageActivity.this);
                school.setText(input_location_atv.getText().toString());
                // hd is assigned further down in initData, but an item click can only arrive after
                // onCreate returns, so hd is set by then.
                hd.addLocationHistory(input_location_atv.getText()
                        .toString());
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("location", input_location_atv.getText()
                        .toString());
                // "0" always travels together with a chosen location string, while the
                // change_location branch sends "1" with no location.
                bundle.putString("isBaiduMap", "0");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }

        });

        school.setText(location);

        change_location.setOnClickListener(this);

        // 历史记录访问对象
        hd = new HistoryDAO(this);
        // 获取历史数据
        historyArray = hd.getLocationHistory();

        // Rows are copied into historyList rather than assigning the list, because mAdapter
        // already holds a reference to historyList; swapping in historyArray would leave the
        // adapter showing the old, empty list.
        for (int i = 0, len = historyArray.size(); i < len; i++) {
            historyList.add(historyArray.get(i).toString());
        }

        // 更新数据
        mAdapter.notifyDataSetChanged();
        history_list.setAdapter(mAdapter);

        history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                 // position indexes historyList, the same list given to mAdapter in initViews.
                 school.setText(historyList.get(position).toString());

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("location", historyList.get(position).toString());
                bundle.putString("isBaiduMap", "0");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                // Hides the soft keyboard while the window still exists, before finish() tears it
                // down.
                close();
                finish();
            }
        });

        // The request is asynchronous, so the auto-complete has no suggestions until onSuccess
        // installs its adapter.
        getSchoolList();

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_rl);
        titleLayout.setBackgroundColor(Color.rgb(240, 116, 54));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                // No setResult call here, so the caller receives Android's default RESULT_CANCELED
                // with no data.
                close();
                finish();
                break;
            case R.id.change_location:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("isBaiduMap", "1");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                close();
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * 获取学校列表
     */
    private void getSchoolList () {
        HttpUtils http = new HttpUtils();
        // A POST with no body parameters; only one of the two callbacks below runs for each
        // request.
        http.send(HttpRequest.HttpMethod.POST, Config.SCHOOLLIST,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On failure the auto-complete keeps having no adapter, while the history
                        // list still works.
                        Toast.makeText(LocationPageActivity.this, "学校列表加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            // The body must be a JSON object whose "schoolList" field is a string;
                            // otherwise a JSONException is only logged and no suggestions appear.
                            JSONObject json = new JSONObject(arg0.result);
                            UserAnalytical analytical = new UserAnalytical(LocationPageActivity.this);
                            schoolArray = analytical.schoolChoiceAnalytical(json
                                    .getString("schoolList"));
                            // history_tv inside location_item is the text view each suggestion is
                            // written into.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                    LocationPageActivity.this,
                                    R.layout.location_item,
                                    R.id.history_tv, schoolArray);
                            input_location_atv.setAdapter(adapter);
                            // 输入两个字符后开始提示
                            input_location_atv.setThreshold(2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    public void close() {
        // getCurrentFocus() is null when no view has focus; then there is no window token to hide
        // the keyboard from, so the step is skipped.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
