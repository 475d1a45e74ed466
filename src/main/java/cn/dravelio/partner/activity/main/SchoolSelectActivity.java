/*
 * Lets the user choose a school and hands it back to the calling screen as a "school" string extra
 * with RESULT_OK. On create it reads the incoming school, sets up the location helper, wires the
 * clicks and asks the server for the school list, whose reply reaches schoolHandler as message 17
 * and fills the autocomplete field. Tapping the nearby row starts a location lookup whose results
 * also arrive on schoolHandler; cases 55, 60 and 59 each stop the location client first. One
 * shared result intent serves every exit, and some exits finish without setting any result.
 */
package cn.dravelio.partner.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.baiduMap.Location;
import cn.dravelio.partner.adapter.ArrayAdapter;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.XutilsConnect;
import cn.dravelio.partner.model.school.School;
import cn.dravelio.partner.provider.UserAnalytical;
import cn.dravelio.partner.ui.ContainsEmojiAutoComplete;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Util;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class SchoolSelectActivity extends BaseActivity {
    /**
     * Shared with schoolLocation, started only from the nearby-school click and stopped by the
     * location cases of the handler and by onDestroy.
     */
    private LocationClient mLocationClient;
    Location schoolLocation;
    private RelativeLayout SchoolRL, allSchool, localSchoolRL, nearSchoolRL;
    private TextView commitTV;
    /**
     * Suggestion names parsed from the server reply in case 17; they back the autocomplete
     * adapter.
     */
    private String[] schools;
    private ContainsEmojiAutoComplete act_school;
    /**
     * Single result intent reused by every exit path; each path overwrites its "school" extra
     * before setResult.
     */
    Intent  intent       = new Intent();
    private PoiInfo poiInfo   = new PoiInfo();
    List poiList;
    /**
     * Comma-joined names of nearby places, rebuilt from scratch each time case 55 runs.
     */
    String schoolData = "";
    /**
     * Stays empty, so the school list request carries no parameters.
     */
    private ArrayList<NameValuePair> request_list = new ArrayList<NameValuePair>();
    /**
     * Value returned by the local and commit exits; initData replaces this default with the
     * caller's extra, and picking a suggestion replaces it again.
     */
    private String school = "华南理工大学广州学院";
    /**
     * Created while the activity is constructed on the main thread, so every case runs on the UI
     * thread and may touch views; the what codes match the ones passed with the HTTP request and
     * the location call.
     */
    private Handler schoolHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 55:
                    mLocationClient.stop();
                    // Reset so that a second result is not appended to names from an earlier one.
                    schoolData = "";
                    poiList = (List) msg.obj;
                    // msg.obj must be a List whose items are PoiInfo, since each item is cast
                    // below.
                    int len = poiList.size();
                    School school;
                    for (int i = 0; i < len; i++) {
                        school = new School();
                        poiInfo = (PoiInfo) poiList.get(i);
                        school.setName(poiInfo.name.toString());
                        // No separator after the last name, so places A, B, C give "A,B,C".
                        if (i == len - 1) {
                            schoolData += school.getName();
                        } else {
                            schoolData += school.getName() + ",";
                        }
                    }
                    // An empty list leaves schoolData empty, so the screen stays open with the
                    // client stopped and no result set.
                    if (!schoolData.equals("")) {
                        intent.putExtra("school", schoolData);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case 60:
                    mLocationClient.stop();
                    intent.putExtra("school", "附近无学校");
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 17:
                    JSONObject json;
                    try {
                        // The reply must be JSON with a "schoolList" field; UserAnalytical turns
                        // that field into the names array.
                        String s = msg.obj.toString();
                        json = new JSONObject(s);
                        UserAnalytical analytical = new UserAnalytical(SchoolSelectActivity.this);
                        schools = analytical.schoolChoiceAnalytical(json.getString("schoolList"));
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(SchoolSelectActivity.this, android.R.layout.simple_dropdown_item_1line, schools);
                        // 设置该适配器
                        act_school.setAdapter(adapter);
                        // 设置允许提示的输入字符，当输入2个时就开始提示
                        act_school.setThreshold(2);
                    } catch (JSONException e) {
                        // On a parse failure no adapter is set, so the field offers no
                        // suggestions.
                        e.printStackTrace();
                    }
                    break;
                case 59:
                    mLocationClient.stop();
                    // Either button closes this screen without setting a result; the positive one
                    // also opens the system location settings first.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(SchoolSelectActivity.this);
                    dialog.setMessage("请打开GPS");
                    dialog.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                    dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                            arg0.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_select);
        // initData must run first, and initViews must run before initAction, which registers
        // listeners on the views that initViews looks up.
        initData();
        initViews();
        initAction();
        XutilsConnect connect = new XutilsConnect(this);
        // Passing 17 routes the server reply to case 17 of schoolHandler.
        connect.requestHttpUtil(request_list, Config.SCHOOLLIST, 17, schoolHandler);
    }

    private void initAction() {
        SchoolRL.setOnClickListener(this);
        allSchool.setOnClickListener(this);
        localSchoolRL.setOnClickListener(this);
        nearSchoolRL.setOnClickListener(this);
        commitTV.setOnClickListener(this);

        localSchoolRL.setOnClickListener(this);
        nearSchoolRL.setOnClickListener(this);
        commitTV.setOnClickListener(this);

        act_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                TextView selectedTextView = (TextView) arg1;
                String schoolName  = selectedTextView.getText().toString() ;
                act_school.setText(schoolName);
                // Only a picked suggestion changes the returned value; text typed without picking
                // is not returned.
                school = schoolName;
            }
        });
    }

    private void initViews() {
        SchoolRL = (RelativeLayout) findViewById(R.id.localSchool_rl);
        allSchool = (RelativeLayout) findViewById(R.id.allSchool);
        localSchoolRL = (RelativeLayout) findViewById(R.id.localSchool);
        nearSchoolRL = (RelativeLayout) findViewById(R.id.near_shcool_rl);
        commitTV = (TextView) findViewById(R.id.commit_tv);
        act_school = (ContainsEmojiAutoComplete) findViewById(R.id.act_school);
    }

    private void initData() {
        // Null if the caller passed no "school" extra, and that null is what the local and commit
        // exits then return.
        school = getIntent().getStringExtra("school");
        mLocationClient = new LocationClient(this);
        // The helper gets the same client that onClick starts and the handler stops.
        schoolLocation = new Location(this, mLocationClient);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.localSchool_rl:
                // Finishes without setResult, so the caller gets RESULT_CANCELED.
                Util.hide(v.getContext());
                finish();
                break;
            case R.id.allSchool:
                // An empty string is returned here, unlike the named school of the other exits.
                intent.putExtra("school", "");
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.localSchool:
                intent.putExtra("school", school);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.near_shcool_rl:
                if (CommonMethod.checkNetwork(SchoolSelectActivity.this)) {
                    // The code and handler are given to the helper before the client starts, so
                    // location results reach case 55.
                    schoolLocation.getLocation(55, schoolHandler);
                    mLocationClient.start();
                } else {
                    // Without a network the screen closes without a result.
                    finish();
                }
                break;
            case R.id.commit_tv:
                Util.hide(v.getContext());
                intent.putExtra("school", school);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        mLocationClient.stop();
        // Drops queued messages so no case runs setResult or finish on an activity already being
        // destroyed.
        schoolHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
