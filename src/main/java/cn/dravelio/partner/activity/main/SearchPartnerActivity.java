/*
 * Shows the partners returned by a search endpoint and lets the user narrow them by school, skill
 * and status. The status popup, the skill popup, the school picker result, the "all schools" link
 * and both pull gestures all build a query with Util.selectUrl and hand it to initListData, which
 * sends it through Netroid. Each successful response refills skillList and menu1List, which back
 * the two popups, and either replaces or extends partnerList, which spAdapter displays. A visitor
 * (user id "0") sees only a login prompt, and taps on the filter tabs do nothing for them. The
 * school label decides the school parameter: while it reads "各大高校", the school is sent empty.
 */
package cn.dravelio.partner.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.PartnerDetailsActivity;
import cn.dravelio.partner.adapter.SearchPartnerAdapter;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.library.PullToRefreshBase;
import cn.dravelio.partner.library.PullToRefreshBase.Mode;
import cn.dravelio.partner.library.PullToRefreshBase.OnRefreshListener2;
import cn.dravelio.partner.library.PullToRefreshListView;
import cn.dravelio.partner.model.project.Partner;
import cn.dravelio.partner.ui.MyDialogProgress;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Const;
import cn.dravelio.partner.utils.Util;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.PoiInfo;
import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.request.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找合伙人
 */
public class SearchPartnerActivity extends BaseActivity {

	private SimpleAdapter menuAdapter;
	private PullToRefreshListView search_partner_list;
	private TextView status,school,skill;
	private RelativeLayout s_school,s_status,s_skill;
	private RelativeLayout titleRL,backRL,tips_rl;
	private Button close_bt;
	int widthScreen;
	/**
	 * Current page. Every filter change, school result and pull down sets it to 1, and a pull up
	 * raises it by one before the next page is requested.
	 */
	private int pageNum = 1;
	private LocationClient mLocationClient = new LocationClient(this);
	private PoiInfo poiInfo = new PoiInfo();
	List poiList;
	/**
	 * Static, so it belongs to the process rather than to one instance: the tips bar is shown at
	 * most once until the process restarts.
	 */
	private static boolean isShowTips = false;
	Intent userIdIt;
	private AutoCompleteTextView schoolACTV;
	/**
	 * The label default is replaced in initData by the intent's "school" extra when that extra is
	 * non-empty.
	 */
	String schoolData = "",location = "各大高校";
	String userId ;
	private RelativeLayout relativelayout,empty_layout;
	private LayoutInflater layoutInflater;
	private PopupWindow popWindow,popWindow1;
	private SearchPartnerAdapter spAdapter;
	private ListView menu1,skill_list;
	/**
	 * The school value sent to the server. It may be a single name, a comma-joined list from the
	 * picker, the "附近无学校" marker or empty.
	 */
	String requestSchool = "";
	private Dialog school_window = null;
	/**
	 * Rows for the skill popup, keyed "left_tv". onSuccess rebuilds it with "全部" as the first row,
	 * followed by the response's abilityList names.
	 */
	List<Map<String, ?>> skillList=new ArrayList<Map<String,?>>();
	/**
	 * Shared with spAdapter. A request with flag true replaces its contents and one with flag
	 * false appends to them.
	 */
	ArrayList<Partner> partnerList = new ArrayList<Partner>() ;
	List<Map<String, Object>> agreeList= new ArrayList<Map<String,Object>>();
	/**
	 * Rows for the status popup, keyed "textView1", filled from the response's situationList.
	 */
	ArrayList<Map<String, ?>> menu1List = new ArrayList<Map<String,?>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_partner_page);
		setTitleBar(this, R.id.search_partner_title, false, true, R.drawable.back_bg,
				"找合伙人", false, "", false, R.drawable.search_bg, false, "");
	    // initData must run first, because the code below uses the views, userId and requestSchool
	    // that it sets up.
	    initData();
		initAction();
		// A user id of "0" marks a visitor. The list then gets only the login empty view, and no
		// request, listener or adapter is set up.
		if (Config.getUserId().equals("0")) {
			/**
			 * 游客状态
			 */
			RelativeLayout without_message_view = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.without_message_view, null);
			TextView login_tv = (TextView) without_message_view.findViewById(R.id.login_tv);
			login_tv.setOnClickListener(this);
			search_partner_list.setEmptyView(without_message_view);
		}else {
			// The tips bar appears when Const.isFull is below 7, and only if it has not yet been
			// shown in this process.
			if(Const.isFull<7 && isShowTips!=true){
				tips_rl.setVisibility(View.VISIBLE);
				isShowTips = true;
			}
			
			try {
				RelativeLayout with_partner_view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.without_msg_view, null);
				search_partner_list.setEmptyView(with_partner_view);
				// First load: userId and the URL-encoded requestSchool go straight into the query
				// string, without Util.selectUrl.
				initListData(Config.SEARCHPARTNER+ "?userId=" +userId+
						"&schoolName=" + URLEncoder.encode(requestSchool, "utf-8"), true, this);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// If location is "定位" or empty, the label falls back to "各大高校", which later requests
			// read as "no school filter".
			school.setText(location);
			String temp = school.getText().toString();
			if (temp.equals("定位")||temp.equals("")) {
				school.setText("各大高校");
			}
			search_partner_list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The clicked position is reduced by one to index partnerList. The partner's
					// user id and the viewer's own userId are passed on to the details screen.
					CommonMethod.startToActivity3(SearchPartnerActivity.this, PartnerDetailsActivity.class,
							"userId", userId, "partnerId", partnerList.get(position-1).getUserId());
				}
			});
			search_partner_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {
				
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					new GetDataTask1().execute();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					new GetDataTask2().execute();
				}
				
			});
			ListView actualListView = search_partner_list.getRefreshableView();
			// Both pull directions are enabled. Pull down reloads page one through GetDataTask1,
			// and pull up fetches the next page through GetDataTask2.
			search_partner_list.setMode(Mode.BOTH);
			actualListView.setAdapter(spAdapter);
			actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			// This fires a second request right after the one above, built from the current labels
			// through Util.selectUrl.
			new GetDataTask1().execute();
		}
	}

	private void initAction() {
		s_status.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One handler serves every view registered with this activity and dispatches on view id.
		// Several ids are checked in turn, not as an else-chain.
		if (v.getId() == R.id.s_status) {
			if (!Config.getUserId().equals("0")) {
				showPopupWindow(v);
			}
		}
		if (v.getId() == R.id.s_skill) {
			if (!Config.getUserId().equals("0")) {
				showProfessionPopupWindow(v);
			}
		}
		if (v.getId() == R.id.s_school) {
			if (!Config.getUserId().equals("0")) {
				Intent intent = new Intent(v.getContext(), PartnerSchoolSelectActivity.class);
				intent.putExtra("school", location);
				// Request code 58 is the one that onActivityResult handles.
				startActivityForResult(intent, 58);
			}
		}
		// allSchool_tv lives in the "no results" empty view. It resets all three labels to their
		// placeholders and queries with an empty school.
		if (v.getId() == R.id.allSchool_tv) {
			school.setText("各大高校");
			skill.setText("技能");
			status.setText("状态");
			Log.i("请求链接", Util.selectUrl("", skill.getText().toString(), status.getText().toString()));
			Log.i("学校", "空");
			Log.i("技能", skill.getText().toString());
			Log.i("状态", status.getText().toString());
			initListData(Config.SEARCHPARTNER  
					+ Util.selectUrl("", skill.getText().toString(), status.getText().toString()), true, SearchPartnerActivity.this);
		}
		// Login goes to LeadActivity with isLogin "1", broadcasts the "exitLogin" action and
		// closes this screen.
		if (v.getId() == R.id.login_tv) {
			CommonMethod.startToActivity2(v.getContext(), LeadActivity.class, "isLogin", "1");
			Intent intent = new Intent();
			intent.setAction("exitLogin");
			sendBroadcast(intent);
			finish();
		}

		if (v.getId() == R.id.title_left_rl) {
			finish();
		}

		// empty_layout and relativelayout are the background areas of the skill and status popups,
		// so tapping them closes the popup.
		if (v.getId() == R.id.empty_layout) {
			popWindow1.dismiss();
		}

		if (v.getId() == R.id.relativelayout) {
			popWindow.dismiss();
		}
		if (v.getId() == R.id.close_bt) {
			tips_rl.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Sends a GET for url. flag true replaces partnerList and false appends a page to it. context
	 * is used for the toast, the progress dialog and the error view, and is cast to Activity.
	 */
	private void initListData(String url, final boolean flag,final Context context) {

		JsonObjectRequest joRequest = new JsonObjectRequest(
				url, null,
				new Listener<JSONObject>() {

					// Created in onPreExecute only while the activity is not finishing, which is
					// why both callbacks check it for null.
					MyDialogProgress mdp;
					
					@Override
					public void onError(NetroidError error) {
						if (mdp != null) {
							mdp.hideCustomProgressDialog();
						}
						Toast.makeText(context, "当前网络不可用", 500).show();
						RelativeLayout without_internet_view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.without_internet_view, null);
						// On a network error the partner list is left as it was, and only its
						// empty view is switched to the no-internet layout.
						search_partner_list.setEmptyView(without_internet_view);
					}

					@Override
					public void onPreExecute() {

						if (!((Activity) context).isFinishing()) {
							mdp = MyDialogProgress.showCustomProgrssDialog("正在加载", context);
						}
					}

					@Override
					public void onSuccess(JSONObject response) {
						if (mdp != null) {
							mdp.hideCustomProgressDialog();
						}
						try {
							// The skill rows are rebuilt on every response. A reply with an empty
							// abilityList leaves only the "全部" row.
							JSONArray skillJson = new JSONArray(response.getString("abilityList"));
							skillList.clear();
							
							Map<String, Object> m =new HashMap<String, Object>();
							m.put("left_tv", "全部");
							skillList.add(m);
							for(int i=0;i<skillJson.length();i++){
								JSONObject temp = (JSONObject) skillJson.get(i);
								Map<String, Object> map=new HashMap<String, Object>();
								map.put("left_tv", temp.get("name").toString());
								skillList.add(map);
							}
							// Here the status rows are rebuilt without "全部"; initPop inserts it at
							// index 0 when the popup is next created.
							menu1List.clear();
							// The status popup is dropped too, so the next open rebuilds it and
							// initPop puts "全部" back on top.
							popWindow = null;
							
							JSONArray situationJay = new JSONArray(response.get("situationList").toString());
							for(int i=0,length=situationJay.length();i<length;i++){
								JSONObject temp = (JSONObject) situationJay.get(i);
								Map<String, Object> map_all = new HashMap<String, Object>();
								map_all.put("textView1", temp.get("name").toString());
								menu1List.add(map_all);
							}
							JSONArray jay = new JSONArray(response
									.get("partnerList").toString());
							// Pages loaded by a pull up arrive with flag false and are added after
							// the existing rows.
							if(flag){
							partnerList.clear();
							}
							for (int i = 0; i < jay.length(); i++) {
								JSONObject temp = (JSONObject) jay.get(i);
								Partner partner = new Partner();
								partner.setUserId(temp.getString("USER_ID"));
								partner.setName(temp.getString("NAME"));
								partner.setGrade(temp.getString("GRADE"));
								partner.setMajor(temp.getString("MAJOR"));
								partner.setSchool(temp.getString("SCHOOL_NAME"));
								// SEX and LEAVE_GRADE are read as ints, and the other fields
								// mostly as strings. A missing or mistyped key throws
								// JSONException, which ends the loop, and the catch below means
								// notifyDataSetChanged is not reached.
								partner.setSex(temp.getInt("SEX"));
								partner.setDescription(temp.getString("SITUATION"));
								// "_m" goes before the file name's last dot, so "pic/a.jpg" is stored as
								// "pic/a_m.jpg".
								String picUrl = temp.getString("PIC_URL").replaceFirst("\\.(\\w+)$", "_m.$1");
								partner.setPic_url(picUrl);
								partner.setIsFull(temp.get("IS_FULL").toString());
								partner.setSkill(temp.getString("ABILITY"));
								partner.setLevel_grade(temp.getInt("LEAVE_GRADE"));
								partnerList.add(partner);
							}
							// When nothing matched, the empty view offers an "all schools" link
							// wired back to onClick.
							if(partnerList.size()<=0){
								RelativeLayout with_partner_view = (RelativeLayout) LayoutInflater.from(SearchPartnerActivity.this).inflate(R.layout.without_msg_tips_view, null);
								TextView allSchool_tv = (TextView) with_partner_view.findViewById(R.id.allSchool_tv);
								allSchool_tv.setOnClickListener(SearchPartnerActivity.this);
								search_partner_list.setEmptyView(with_partner_view);
							}
							spAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		// Netroid.searchPartner receives both the url and the request object built above.
		Netroid.searchPartner(url, joRequest);

	}

	/**
	 * Binds the views and click listeners, reads the intent extras and sizes the three filter
	 * tabs. The intent must carry "userId" and "school" extras, since both are read from
	 * getExtras() without a null check.
	 */
	private void initData() {
		tips_rl = (RelativeLayout) findViewById(R.id.tips_rl);
		close_bt = (Button) findViewById(R.id.close_bt);
		close_bt.setOnClickListener(this);
		search_partner_list = (PullToRefreshListView) findViewById(R.id.search_partner_list);
		status = (TextView) findViewById(R.id.status);
		school = (TextView) findViewById(R.id.school);
		skill = (TextView) findViewById(R.id.skill);
		userIdIt = getIntent();
		Bundle bd = userIdIt.getExtras();
		userId = bd.getString("userId");
		if (!bd.getString("school").equals("")) {
			location = bd.getString("school");
		}
		// requestSchool starts equal to the label text, which is "各大高校" if no school was passed
		// in.
		requestSchool = location ;
		// The adapter is given the same partnerList instance that initListData fills, so
		// notifyDataSetChanged is enough to show new rows.
		spAdapter = new SearchPartnerAdapter(this, partnerList, userId);
		s_school = (RelativeLayout) findViewById(R.id.s_school);
		s_school.setOnClickListener(this);
		s_status = (RelativeLayout) findViewById(R.id.s_status);
		s_skill = (RelativeLayout) findViewById(R.id.s_skill);
		s_skill.setOnClickListener(this);
		titleRL = (RelativeLayout) findViewById(R.id.search_partner_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		backRL.setOnClickListener(this);
        // Each filter tab gets a third of the screen width and a height of 70 pixels. For example,
        // a width of 1080 gives 360 per tab, and integer division drops any remainder.
        widthScreen = Util.getScreenWidth(this);
		s_school.setLayoutParams(new LinearLayout.LayoutParams(widthScreen/3, 70));
		s_skill.setLayoutParams(new LinearLayout.LayoutParams(widthScreen/3, 70));
		s_status.setLayoutParams(new LinearLayout.LayoutParams(widthScreen/3, 70));
	}

	/**
	 * 弹出状态选择的popwindow
	 * 
	 * @param parent
	 */
	private void showPopupWindow(View parent) {
		// The popup is built lazily. Elsewhere popWindow is set to null so that the next open
		// inflates it again from the current menu1List.
		if (popWindow == null) {
			layoutInflater = LayoutInflater.from(this);
			View view = layoutInflater.inflate(R.layout.project_select_layout, null);
			popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			initPop(view);
		}

		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// Giving the popup a background drawable, together with outside-touchable, lets a touch
		// outside close it.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAsDropDown(parent);

	}

	/**
	 * Wires the status popup's background and list. It must run on a fresh popup only, because
	 * each call inserts another "全部" row.
	 */
	public void initPop(View view) {
		relativelayout = (RelativeLayout) view.findViewById(R.id.relativelayout);
		relativelayout.setOnClickListener(this);

		menu1 = (ListView) view.findViewById(R.id.menu1_list);
		Map<String, Object> map_all = new HashMap<String, Object>();
		map_all.put("textView1", "全部");
		// The "全部" row always sits at index 0, before the server's statuses.
		menu1List.add(0, map_all);
		
		menuAdapter = new SimpleAdapter(this, menu1List, R.layout.menu1_left_tv, 
				new String[] { "textView1" }, new int[] { R.id.textView1 });

		menu1.setAdapter(menuAdapter);
		menu1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a status requests page one with that status and the current skill
				// label. The school is empty while the label reads "各大高校", and requestSchool
				// otherwise.
				pageNum = 1;
				String statusStr = menu1List.get(position).get("textView1").toString();
				if (SearchPartnerActivity.this.school.getText().toString().equals("各大高校")) {
					initListData(Config.SEARCHPARTNER  
							+ Util.selectUrl("", SearchPartnerActivity.this.skill.getText().toString(), statusStr), true, SearchPartnerActivity.this);
					Log.i("请求链接", Util.selectUrl("", SearchPartnerActivity.this.skill.getText().toString(), statusStr));
					Log.i("学校名", "空");
					Log.i("技能", SearchPartnerActivity.this.skill.getText().toString());
					Log.i("状态", statusStr);
				} else {
					initListData(Config.SEARCHPARTNER  
							+Util.selectUrl(requestSchool, 
									SearchPartnerActivity.this.skill.getText().toString(),statusStr), true, SearchPartnerActivity.this);
					Log.i("请求链接", Util.selectUrl(requestSchool, 
							SearchPartnerActivity.this.skill.getText().toString(),statusStr));
					Log.i("学校名", requestSchool);
					Log.i("技能", SearchPartnerActivity.this.skill.getText().toString());
					Log.i("状态", statusStr);
				}
				SearchPartnerActivity.this.status.setText(statusStr);
				popWindow.dismiss();
				// The popup is discarded and its rows cleared; the response to the request just
				// sent will refill menu1List for the next open.
				popWindow = null;
				menu1List.clear();
			}
		});

	}

	/**
	 * 弹出技能界面
	 * @param parent
	 */
	private void showProfessionPopupWindow(View parent) {
		// Unlike the status popup, this one is never set back to null, so it is built once and
		// then reused.
		if (popWindow1 == null) {
			layoutInflater = LayoutInflater.from(this);
			View view = layoutInflater.inflate(R.layout.search_partner_profession_select, null);
			popWindow1 = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			initProfession(view);
		}

		popWindow1.setFocusable(true);
		popWindow1.setOutsideTouchable(true);
		popWindow1.setBackgroundDrawable(new BitmapDrawable());
		popWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow1.showAsDropDown(parent);

	}

	/**
	 * The skill list's adapter is bound to skillList itself, so rows rebuilt by onSuccess are the
	 * ones shown on a later open.
	 */
	public void initProfession(View view) {
		empty_layout = (RelativeLayout) view.findViewById(R.id.empty_layout);
		empty_layout.setOnClickListener(this);
		skill_list = (ListView) view.findViewById(R.id.skill_list);
        SimpleAdapter pAdapter = new SimpleAdapter(this, skillList, R.layout.profession_left_tv, 
        		new String[] { "left_tv" }, new int[] {R.id.left_tv });
        skill_list.setAdapter(pAdapter);
        
        skill_list.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen skill is read from the row's text view rather than from skillList by
				// position.
				TextView profession_name = (TextView) ((LinearLayout)view).findViewById(R.id.left_tv);
				pageNum = 1;
				if (SearchPartnerActivity.this.school.getText().toString().equals("各大高校")) {
					initListData(Config.SEARCHPARTNER  
							+ Util.selectUrl("", profession_name.getText().toString(), SearchPartnerActivity.this.status.getText().toString()), true, SearchPartnerActivity.this);
					Log.i("请求链接", Util.selectUrl("", profession_name.getText().toString(), SearchPartnerActivity.this.status.getText().toString()));
					Log.i("学校名", "空");
					Log.i("技能", profession_name.getText().toString());
					Log.i("状态", SearchPartnerActivity.this.status.getText().toString());
				} else {
					initListData(Config.SEARCHPARTNER  
							+Util.selectUrl(requestSchool, 
									profession_name.getText().toString(), SearchPartnerActivity.this.status.getText().toString()), true, SearchPartnerActivity.this);
					Log.i("请求链接", Util.selectUrl(requestSchool, 
							profession_name.getText().toString(), SearchPartnerActivity.this.status.getText().toString()));
					Log.i("学校名", requestSchool);
					Log.i("技能", profession_name.getText().toString());
					Log.i("状态", SearchPartnerActivity.this.status.getText().toString());
				}
				SearchPartnerActivity.this.skill.setText(profession_name.getText().toString());
				popWindow1.dismiss();
				// This clears the status rows, not the skill rows. The status popup is rebuilt
				// from whatever the next response puts into menu1List.
				menu1List.clear();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only an RESULT_OK result for request code 58, from the school picker, is handled. Any
		// other result is ignored.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case 58:
				// A new school resets skill and status to their placeholder labels, and the
				// request below sends those placeholders through Util.selectUrl.
				skill.setText("技能");
				status.setText("状态");
				pageNum = 1;
				// "附近无学校" comes back when there is no nearby school. The list is emptied at once
				// and shows the no-school view, and a page-one request is still sent with that
				// value as the school.
				if (data.getStringExtra("school").equals("附近无学校")) {
					school.setText("附近学校");
					requestSchool = "附近无学校" ;
					partnerList.clear();
					spAdapter.notifyDataSetChanged();
					RelativeLayout with_school_view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.without_school_view, null);
					search_partner_list.setEmptyView(with_school_view);
					Log.i("请求链接", Util.selectUrl(requestSchool, skill.getText().toString(), status.getText().toString())+"&pageNum=1");
					Log.i("学校名", requestSchool);
					Log.i("技能", skill.getText().toString());
					Log.i("状态", status.getText().toString());
					initListData(Config.SEARCHPARTNER  
							+Util.selectUrl(requestSchool,skill.getText().toString(),status.getText().toString()) + "&pageNum=1", true, SearchPartnerActivity.this);
				}else{
					RelativeLayout with_partner_view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.without_msg_tips_view, null);
					TextView allSchool_tv = (TextView) with_partner_view.findViewById(R.id.allSchool_tv);
					allSchool_tv.setOnClickListener(this);
					search_partner_list.setEmptyView(with_partner_view);
					// The picker may return several comma-separated schools. For example, "A,B"
					// splits into 2 parts, so the label reads "附近学校" and the whole "A,B" string is
					// sent as the school.
					String [] schools = data.getStringExtra("school").split(",");
					if (schools.length > 1) {
						school.setText("附近学校");
						requestSchool = data.getStringExtra("school");
						menu1List.clear();
						Log.i("请求链接", Util.selectUrl(requestSchool, skill.getText().toString(), status.getText().toString())+"&pageNum=1");
						Log.i("学校名", requestSchool);
						Log.i("技能", skill.getText().toString());
						Log.i("状态", status.getText().toString());
						initListData(Config.SEARCHPARTNER  
								+ Util.selectUrl(requestSchool,skill.getText().toString(),status.getText().toString()) + "&pageNum=1", true, SearchPartnerActivity.this);
					}else {
						// A single school is shown by name. An empty result shows "各大高校" and sends
						// an empty school.
						if (data.getStringExtra("school").equals("")) {
							school.setText("各大高校");
						}else{
							school.setText(data.getStringExtra("school"));
						}
						requestSchool = data.getStringExtra("school");
						menu1List.clear();
						Log.i("请求链接", Util.selectUrl(requestSchool, skill.getText().toString(), status.getText().toString())+"&pageNum=1");
						Log.i("学校名", requestSchool);
						Log.i("技能", skill.getText().toString());
						Log.i("状态", status.getText().toString());
						initListData(Config.SEARCHPARTNER  
								+ Util.selectUrl(requestSchool,skill.getText().toString(),status.getText().toString()) + "&pageNum=1", true, SearchPartnerActivity.this);
					}
				}
				
				break;

			default:
				break;
			}
		}
	}
	/**
	 * 下拉更新
	 */
	private class GetDataTask1 extends AsyncTask<Void, Void, String[]>{

		/**
		 * Waits briefly, then reissues the page-one query for the current labels with flag true
		 * and sets pageNum back to 1.
		 */
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}

			// The label comparison picks the school parameter the same way the popups do: empty
			// for "各大高校", requestSchool otherwise.
			if(SearchPartnerActivity.this.school.getText().equals("各大高校")){
				
				Log.i("请求链接", Util.selectUrl("", skill.getText().toString(), 
						SearchPartnerActivity.this.status.getText().toString()));
				Log.i("学校", "空");
				Log.i("技能", skill.getText().toString());
				Log.i("状态", status.getText().toString());
				initListData(Config.SEARCHPARTNER  
						+ Util.selectUrl("", SearchPartnerActivity.this.skill.getText().toString(), 
								SearchPartnerActivity.this.status.getText().toString()), true, SearchPartnerActivity.this);
			}else {
				Log.i("请求链接", Util.selectUrl(requestSchool, skill.getText().toString(), status.getText().toString()));
				Log.i("学校", requestSchool);
				Log.i("技能", skill.getText().toString());
				Log.i("状态", status.getText().toString());
				initListData(Config.SEARCHPARTNER  
						+ Util.selectUrl(requestSchool, skill.getText().toString(), status.getText().toString()), 
						true, SearchPartnerActivity.this);
			}
			pageNum = 1;
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {

			// Runs on the UI thread after doInBackground, refreshing the list and ending the pull
			// indicator.
			spAdapter.notifyDataSetChanged();
			 //Call onRefreshComplete when the list has been refreshed.
			search_partner_list.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * 上拉刷新
	 */
	private class GetDataTask2 extends AsyncTask<Void, Void, String[]>{

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			// The next page is asked for only when rows already exist. pageNum rises first, and
			// the last partner's user id goes along as partnerId. For example, with 20 rows on
			// page 1 the request carries pageNum=2 and the 20th partner's id, and the response is
			// appended because flag is false.
			if(partnerList.size()>0){
				pageNum++;
				Log.i("pageNum", pageNum + "");
				Log.i("请求链接", Util.selectUrl(requestSchool, skill.getText().toString(), status.getText().toString())  
						+"&pageNum="+pageNum+ "&partnerId="+partnerList.get(partnerList.size()-1).getUserId());
				Log.i("学校", requestSchool);
				Log.i("技能", skill.getText().toString());
				Log.i("状态", status.getText().toString());
				if (!SearchPartnerActivity.this.school.getText().toString().equals("各大高校")) {
					initListData(Config.SEARCHPARTNER  
							+ Util.selectUrl(requestSchool, skill.getText().toString(), status.getText().toString())  
							+"&pageNum="+pageNum + "&partnerId="+partnerList.get(partnerList.size()-1).getUserId(), false, SearchPartnerActivity.this);
				}else {
					Log.i("请求链接", Util.selectUrl("", skill.getText().toString(), status.getText().toString()) + "&pageNum="+pageNum+ "&partnerId="+partnerList.get(partnerList.size()-1).getUserId());
					Log.i("pageNum", pageNum + "");
					Log.i("学校", "空");
					Log.i("技能", skill.getText().toString());
					Log.i("状态", status.getText().toString());
					initListData(Config.SEARCHPARTNER  
							+ Util.selectUrl("", skill.getText().toString(), status.getText().toString())  
							+"&pageNum="+pageNum+ "&partnerId="+partnerList.get(partnerList.size()-1).getUserId(), false, SearchPartnerActivity.this);
				}
			}
			// With an empty list nothing is requested, but onPostExecute still ends the pull
			// indicator.
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			spAdapter.notifyDataSetChanged();
			 //Call onRefreshComplete when the list has been refreshed.
			search_partner_list.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
