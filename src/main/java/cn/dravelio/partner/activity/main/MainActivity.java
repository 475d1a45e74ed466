/*
 * Runs the app's four-tab home screen (home, project, friendship, personal) in a MainViewPager and
 * sends every network and location reply through one Handler, keyed by message code. onCreate
 * reads userId and token from the launching intent. It then calls initView to inflate the four
 * pages, initData to wire chat, location and listeners, and initAction to bind the remaining
 * buttons, and only then issues the index request whose reply (code 28) builds the rotating ad
 * banner. Tab switches, filters, school picks and pull gestures all request the project list, and
 * the replies (codes 29, 31 and 32) replace or extend projectList, which the adapter renders. A
 * userId of "0" is treated as a guest: swiping is disabled and the other tabs show a tips window.
 */
package cn.dravelio.partner.activity.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.baiduMap.Location;
import cn.dravelio.partner.activity.baiduMap.LocationActivity;
import cn.dravelio.partner.activity.friendship.AddressActivity;
import cn.dravelio.partner.activity.personal.AboutPartnerAcvivity;
import cn.dravelio.partner.activity.personal.AccountManagementActivity;
import cn.dravelio.partner.activity.personal.InformationActivity;
import cn.dravelio.partner.activity.personal.MainPersonalGuideActivity;
import cn.dravelio.partner.activity.personal.MessageActivity;
import cn.dravelio.partner.activity.personal.MyCollectActivity;
import cn.dravelio.partner.activity.personal.MyProjectActivity;
import cn.dravelio.partner.activity.personal.SettingActivity;
import cn.dravelio.partner.activity.project.ProjectDetailsActivity;
import cn.dravelio.partner.activity.project.PublishProjectActivity;
import cn.dravelio.partner.adapter.BannerAdapter;
import cn.dravelio.partner.adapter.PartnerPagerAdapter;
import cn.dravelio.partner.adapter.ProjectAdapter;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.NetdroidConnect;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.connectweb.XutilsConnect;
import cn.dravelio.partner.database.AddressBookDAO;
import cn.dravelio.partner.database.FriendDAO;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.library.PullToRefreshBase;
import cn.dravelio.partner.library.PullToRefreshListView;
import cn.dravelio.partner.model.advertisement.Advertisement;
import cn.dravelio.partner.model.friend.Friend;
import cn.dravelio.partner.model.project.Project;
import cn.dravelio.partner.model.school.School;
import cn.dravelio.partner.utils.Bimp;
import cn.dravelio.partner.activity.image.ImageBrownActivity;
import cn.dravelio.partner.provider.MainAnalytical;
import cn.dravelio.partner.provider.ProjectListAnalytical;
import cn.dravelio.partner.provider.SignAnalytical;
import cn.dravelio.partner.provider.UserAnalytical;
import cn.dravelio.partner.ui.ChildViewPager;
import cn.dravelio.partner.ui.MainViewPager;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.ConnectUtil;
import cn.dravelio.partner.utils.Const;
import cn.dravelio.partner.utils.ShowWindows;
import cn.dravelio.partner.utils.Util;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.PoiInfo;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a main Activity , Loading four modules,main module,project module,Friend module,
 * Personal module.
 *
 *
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Reused as a scratch holder while code 53 walks the located POI list, so afterwards it holds
	 * only the last entry read.
	 */
	private PoiInfo poiInfo = new PoiInfo();
	/**
	 * signSum, sign and isSign are handed unchanged to MainAnalytical with each index reply; sign
	 * is also passed to setTitleBar for the home title.
	 */
	private String signSum = "0";
	private String sign = "";
	boolean isSign = true;
	SignAnalytical signAnalytical;
	/**
	 * Banner ads from the latest index reply; onSingleTouch reads the entry at AtomicWhat, so this
	 * list must stay index-aligned with the pages built by initBanner.
	 */
	private ArrayList<Advertisement> ads;
	/**
	 * One indicator dot per ad, at the same index as its banner page; GuidePageChangeListener
	 * switches their backgrounds.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private LinearLayout mLinearLayout;
	private LayoutInflater layoutInflater;

	// 首页activity
	RelativeLayout title_bar;
	private ChildViewPager mViewPager;
	private RelativeLayout main;
	private TextView main_tv, locationTV, personal_new_message_tv,
			friendship_new_message_tv;
	private TextView project_tv, friendship_tv, personal_tv;
	private RelativeLayout search_partner_rl;
	private RelativeLayout hot_project_rl;
	private RelativeLayout article_rl;
	private RelativeLayout gossip_rl;
	private RelativeLayout titleLeftRL;
	private RelativeLayout titleRightRL;
	/**
	 * Checked by the banner thread on every pass; while it is true the banner advances every four
	 * seconds.
	 */
	private boolean isContinue = true;
	/**
	 * School name put into project-list filter URLs. It usually follows location, but the school
	 * picker (request 58) can set it to a comma list, an empty string or the "附近无学校" value.
	 */
	private String requestSchool = "";

	/**
	 * Atomic because the banner thread increments it while the UI thread overwrites it on manual
	 * swipes.
	 */
	private AtomicInteger AtomicWhat = new AtomicInteger(0);// 该参数为当前banner图片下标
	private LinearLayout.LayoutParams layoutParams;
	Bitmap bitmap;
	/**
	 * Shared by reference with ProjectAdapter and every ProjectListAnalytical. Codes 29 and 31
	 * clear it, code 32 appends to it, and item clicks and paging read from it.
	 */
	ArrayList<Project> projectList = new ArrayList<Project>();
	private ProjectAdapter mAdapter;

	ListView actualListView;

	// 创建组件
	private MainViewPager viewPager;
	private RelativeLayout project, friendship, personal;
	private ImageView main_icon, project_icon, friendship_icon, personal_icon;
	View main_view, project_view, friendship_view, personal_view,
			project_item_view;
	// 个人模块
	private RelativeLayout myInformationRL, myProjectRL, myCollectRL,
			myAccountRL, aboutPatnerRL, settingRL;
	private AsyncImageView head_icon;
	private TextView nameTV, schoolTV, levelTV, gradeTV, majorTV, abilityTV,
			situationTV;
	private ImageView sex_icon;
	private ProgressBar isfullPB;
	private TextView isfullTV;

	private LayoutInflater mli;
	// 项目模块
	private RelativeLayout p_type;
	private TextView p_school;
	private TextView p_profession;
	private TextView field_tv;

	private Button close_bt;
	private RelativeLayout tips_rl;
	private PullToRefreshListView project_list;
	private RelativeLayout without_internet_view;
	// 弹出窗口
	private PopupWindow popWindow, popWindow1;
	private RelativeLayout all_layout;
	private RelativeLayout personal_layout;
	private RelativeLayout team_layout;
	private RelativeLayout relativelayout, empty_layout;
	private String sex = "1";

	/**
	 * Filled once in onCreate with userId and myToken, then reused for every LOGINMSG request
	 * (reply code 37).
	 */
	ArrayList<NameValuePair> request_list = new ArrayList<NameValuePair>();
	/**
	 * Cleared in onDestroy so that the banner thread's loop ends after its current sleep.
	 */
	private boolean isalive = true;
	/**
	 * Accumulates located school names joined by commas; it is posted to FIRSTLOCATION as
	 * schoolData.
	 */
	String schoolData = "";
	private ListView profession_list;
	/**
	 * vIndex mirrors the selected tab (0 home, 1 project, 2 friendship, 3 personal). It decides
	 * what the title-bar buttons, code 45 and onResume do.
	 */
	int widthScreen, vIndex = 0;
	private RelativeLayout project_school, project_profession; // 项目模块，学校标签，领域标签
	List<Map<String, Object>> agreeList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> collectList = new ArrayList<Map<String, Object>>();

	private SharedPreferences preferences; // 定位
	private SharedPreferences.Editor preferences_editor;

	// sharePreference实例化
	private SharedPreferences guide;// 用户第一次引导
	private SharedPreferences.Editor guide_editor;

	private SharedPreferences personal_guide;// 个人模块引导
	private SharedPreferences.Editor personal_guide_editor;

	// 弹出提示框（is——full判断）

	private AlertDialog showTips = null;

	// 下拉列表内容
	ArrayList<Map<String, ?>> menu1List = new ArrayList<Map<String, ?>>();
	ArrayList<Map<String, ?>> menu2List = new ArrayList<Map<String, ?>>();

	private Dialog school_window = null;

	/**
	 * Filled by ProjectListAnalytical alongside projectList and shown as the choices in the
	 * profession popup.
	 */
	List<Map<String, ?>> professionList = new ArrayList<Map<String, ?>>();
	/**
	 * Last parsed user info; index 0 is the avatar path, which the avatar click reads later.
	 */
	ArrayList<String> messageList;
	List poiList;
	/**
	 * Makes the incomplete-profile tips banner appear at most once per activity instance, the
	 * first time the project tab is entered.
	 */
	private boolean isShowTips = false;

	ProjectListAnalytical analytical;
	MainAnalytical mainAnalytical;

	Intent userIdIt;
	String userId;
	UserDAO userDAO;
	String token;
	private ArrayList<Friend> friends;
	FriendDAO fd;
	ShowWindows showWindow;
	private ArrayList<View> views;// Page视图
	/**
	 * Current school label. "定位" is the placeholder until a location reply, a stored value or a
	 * user pick replaces it, and onPageSelected treats it the same as an empty string.
	 */
	private String location = "定位";

	XutilsConnect xutilsConnect;

	String publishTime;

	/**
	 * Single receiver for the network and location callbacks of this screen. msg.what selects the
	 * reply type, and each request site chooses the code its reply will carry.
	 */
	private Handler mHandler = new Handler() {
		// Reused POST parameters for the school-location request; it is cleared before each fill
		// so that keys from an earlier request are not sent.
		Map<String, String> mParams = new HashMap<String, String>();

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 28:// 解析返回数据，并调用网络广告方法
				Log.i("首页请求信息", msg.obj.toString());
				mainAnalytical = new MainAnalytical(MainActivity.this);
				// Index 0 of the parsed list holds the advertisements; the other arguments pass
				// the current sign and location state through.
				ArrayList<Object> mainList = mainAnalytical.analytical(
						msg.obj.toString(), signSum, sign, isSign, location);
				ads = (ArrayList<Advertisement>) mainList.get(0);
				initBanner(ads);
				break;
			case 29:// 解析项目列表数据
				// A freshly filtered list starts paging over, so pageNum returns to 1 and the old
				// rows are dropped before parsing.
				pageNum = 1;
				projectList.clear();
				analytical = new ProjectListAnalytical((JSONObject) msg.obj,
						projectList, professionList);

				analytical.analytical();
				// When the reply yields no rows, the empty view becomes the no-message tips
				// layout. Its allSchool_tv link is routed to onClick, which re-queries with no
				// school filter.
				if (projectList.size() <= 0) {
					RelativeLayout with_msg_view = (RelativeLayout) LayoutInflater
							.from(MainActivity.this).inflate(
									R.layout.without_msg_tips_view, null);

					TextView allSchool_tv = (TextView) with_msg_view
							.findViewById(R.id.allSchool_tv);
					allSchool_tv.setOnClickListener(MainActivity.this);

					project_list.setEmptyView(with_msg_view);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case 31:// 下拉刷新
				// Replaces the rows like code 29 but leaves pageNum alone, because GetDataTask1
				// has already reset it; onRefreshComplete then ends the pull-down indicator.
				projectList.clear();
				analytical = new ProjectListAnalytical((JSONObject) msg.obj,
						projectList, professionList);
				analytical.analytical();
				mAdapter.notifyDataSetChanged();
				project_list.onRefreshComplete();
				break;
			case 32:// 上拉加载
				// Parses into projectList without clearing it, so the next page follows the rows
				// already shown.
				analytical = new ProjectListAnalytical((JSONObject) msg.obj,
						projectList, professionList);
				analytical.analytical();
				mAdapter.notifyDataSetChanged();
				project_list.onRefreshComplete();
				break;
			case 37:

				// Code 37 is the LOGINMSG reply. Index 12 of the parsed list is the profile
				// completeness, kept in Const.isFull, which gates project publishing at 7.
				UserAnalytical analytical = new UserAnalytical(
						MainActivity.this);
				messageList = analytical.userInfoAnalytical(msg.obj.toString());
				if (messageList.size() > 0) {
					Const.isFull = Integer.parseInt(messageList.get(12));
					setUserMessage(messageList);
					Const.isFull = Integer.parseInt(messageList.get(12));

					// Completeness is stored in tenths and shown by appending a literal "0%": 7
					// becomes "完整度70%". Zero is handled separately so that it reads "0%" rather
					// than "00%".
					isfullPB.setProgress(Integer.parseInt(messageList.get(12)));

					if (isfullPB.getProgress() == 0) {
						isfullTV.setText("完整度0%");
					} else {
						isfullTV.setText("完整度"
								+ Integer.parseInt(messageList.get(12)) + "0%");
					}

					// The new completeness is written back to the local userInfo row, which
					// onCreate reads on the next launch.
					userDAO.updateInfo("userInfo", "isfull",
							Const.isFull + "", userId);
				}
				break;
			case 45:
				// Code 45 acts on the visible tab. On the project tab the empty view becomes the
				// no-internet layout; on the personal tab the profile is filled from the local
				// database instead.
				if (vIndex == 1) {
					without_internet_view = (RelativeLayout) mli.inflate(
							R.layout.without_internet_view, null);
					project_list.setEmptyView(without_internet_view);
				}

				if (vIndex == 3) {
					ArrayList<String> userInfoList = userDAO
							.getUserMessage(userId);
					setUserMessage(userInfoList);
				}

				break;
			case 47:
				try {
					JSONObject ja = new JSONObject(msg.obj.toString());

					// The reply's school field becomes both the displayed location and the filter
					// school. It is saved under firststart, so initData skips the location lookup
					// on later launches.
					location = ja.getString("school");

					requestSchool = location;
					locationTV.setText(location);
					preferences_editor = preferences.edit();
					preferences_editor.putString("firststart", location);
					preferences_editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 53:
				// The POI names are joined into one string with a comma between entries: names A,
				// B and C give "A,B,C". The string is posted to FIRSTLOCATION, and the reply
				// returns as code 47.
				poiList = (List) msg.obj;
				int len = poiList.size();
				for (int i = 0; i < len; i++) {
					School school = new School();
					poiInfo = (PoiInfo) poiList.get(i);

					school.setName(poiInfo.name.toString());

					if (i == len - 1) {
						schoolData += school.getName();
					} else {
						schoolData += school.getName() + ",";
					}
				}
				NetdroidConnect connect = new NetdroidConnect(
						MainActivity.this, Config.FIRSTLOCATION, mHandler);
				mParams.clear();
				mParams.put("schoolData", schoolData);
				mParams.put("userId", userId);
				connect.requestPostHttpUtil(47, mParams);
				break;
			case 59:
				// Codes 59 and 60 post the same FIRSTLOCATION request with an empty schoolData, so
				// a reply still arrives as code 47 and sets the school.
				Log.i("定位结果", "设备未打开");
				schoolData = "";
				connect = new NetdroidConnect(MainActivity.this,
						Config.FIRSTLOCATION, mHandler);
				mParams.clear();
				mParams.put("schoolData", schoolData);
				mParams.put("userId", userId);
				connect.requestPostHttpUtil(47, mParams);
				break;
			case 60:
				schoolData = "";
				connect = new NetdroidConnect(MainActivity.this,
						Config.FIRSTLOCATION, mHandler);
				mParams.clear();
				mParams.put("schoolData", schoolData);
				mParams.put("userId", userId);
				connect.requestPostHttpUtil(47, mParams);
				break;

			case 65:
				// Code 65 carries a Friend object and turns it into a notification.
				CommonMethod.addFriendNotification(MainActivity.this,
						(Friend) msg.obj);
				break;
			case 73:
				// Codes 73 and 74 show and hide the friendship tab badge.
				friendship_new_message_tv.setVisibility(View.VISIBLE);
				break;
			case 74:
				friendship_new_message_tv.setVisibility(View.INVISIBLE);
				break;
			case 3:
				// Code 3 shows the personal-tab unread badge together with a toast.
				personal_new_message_tv.setVisibility(View.VISIBLE);
				Toast.makeText(MainActivity.this, "您有新消息", 1000).show();

				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View viewToLoad = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.main_page, null);
		setContentView(viewToLoad);

		guide = getSharedPreferences("userGuide", 0);
		guide_editor = guide.edit();

		personal_guide = getSharedPreferences("personalGuide", 0);
		personal_guide_editor = personal_guide.edit();

		// The launching intent must carry a Bundle with userId and token; userId is also published
		// through Config for other screens.
		userIdIt = getIntent();
		Bundle bd = userIdIt.getExtras();
		userId = bd.getString("userId");
		Config.setUserId(userId);
		userDAO = new UserDAO(this);

		token = bd.getString("token");
		fd = new FriendDAO(this);

		AddressBookDAO abd = new AddressBookDAO(this);
		friends = abd.getAddressBook(userId);

		// Guests skip the first-run guide and get completeness 1, below the publishing threshold
		// of 7. Signed-in users see the guide only while userGuide is empty, after which a marker
		// entry is written, and their completeness is loaded from the local user table.
		if (!userId.equals("0")) {
			if (guide.getAll().isEmpty()) {
				CommonMethod.startToActivity1(MainActivity.this,
						UserGuideActivity.class);

				guide_editor.putInt("guide", 0);
				guide_editor.commit();
			}
			Const.isFull = Integer.parseInt(userDAO.getInfo(userId, "userinfo",
					"isfull").toString());
		} else {
			Const.isFull = 1;
		}

		Log.i("信息完整度", Const.isFull + "");

		// Connects the chat service with the token; its callbacks share mHandler with the network
		// replies.
		ConnectUtil.connectRongCloud(MainActivity.this, token, mHandler);// 连接融云

		// initView must run first because initData and initAction bind listeners to the views it
		// finds. initData also creates xutilsConnect, which the index request below uses.
		initView();
		initData();
		initAction();

		setTitleBar(MainActivity.this, R.id.title_bar, true, false,
				R.drawable.icon_bg, "首页", false, sign, true,
				R.drawable.search_bg, false, "");

		showTips = new AlertDialog.Builder(MainActivity.this).create();
		request_list.add(new BasicNameValuePair("userId", userId));
		request_list.add(new BasicNameValuePair("myToken", Const.myToken));
		// Index request; its reply arrives as code 28 and builds the banner.
		xutilsConnect.mainRequest(request_list, Config.INDEXLIST, 28, mHandler);
		// The pager shows views in the order initView built them, so page indexes 0 to 3 match the
		// vIndex values.
		viewPager.setAdapter(new PartnerPagerAdapter(views));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int index) {

				// Each branch records the tab in vIndex, highlights its icon and label in orange
				// (240,116,54), greys the others (102,102,102) and rebuilds the title bar. Only
				// the home tab keeps the left title area clickable, which opens the location
				// picker.
				if (index == 0) {
					vIndex = 0;
					titleLeftRL.setClickable(true);

					Util.setModelBackground(main_icon, project_icon,
							friendship_icon, personal_icon,
							R.drawable.main_down, R.drawable.project,
							R.drawable.friendship, R.drawable.personal);

					main_tv.setTextColor(Color.rgb(240, 116, 54));
					project_tv.setTextColor(Color.rgb(102, 102, 102));
					friendship_tv.setTextColor(Color.rgb(102, 102, 102));
					personal_tv.setTextColor(Color.rgb(102, 102, 102));
					setTitleBar(MainActivity.this, R.id.title_bar, true, false,
							R.drawable.icon_bg, "首页", false, sign, true,
							R.drawable.search_bg, false, "");
					locationTV.setVisibility(View.VISIBLE);
				}

				if (index == 1) {
					vIndex = 1;
					titleLeftRL.setClickable(false);
					MobclickAgent.onEvent(MainActivity.this, "mainProject");

					Util.setModelBackground(main_icon, project_icon,
							friendship_icon, personal_icon, R.drawable.main,
							R.drawable.project_down, R.drawable.friendship,
							R.drawable.personal);

					main_tv.setTextColor(Color.rgb(102, 102, 102));
					project_tv.setTextColor(Color.rgb(240, 116, 54));
					friendship_tv.setTextColor(Color.rgb(102, 102, 102));
					personal_tv.setTextColor(Color.rgb(102, 102, 102));

					setTitleBar(MainActivity.this, R.id.title_bar, false, true,
							R.drawable.icon_bg, "项目", false, "", true,
							R.drawable.project_left_pbt, false, "");
					// Entering the project tab always resets the filters and reloads. The school
					// filter follows location; the "定位" placeholder or an empty location sends an
					// empty schoolName so that all schools are listed. The reply replaces the list
					// as code 29.
					locationTV.setVisibility(View.INVISIBLE);
					requestSchool = location;
					projectList.clear();

					RelativeLayout with_msg_view = (RelativeLayout) LayoutInflater
							.from(MainActivity.this).inflate(
									R.layout.without_msg_view, null);
					project_list.setEmptyView(with_msg_view);

					try {

						NetdroidConnect netdroidConnect;
						if (location.equals("定位") || location.equals("")) {
							p_school.setText("各大高校");
							requestSchool = "各大高校";

							netdroidConnect = new NetdroidConnect(
									MainActivity.this, Config.PROJECTLIST
											+ "?userId=" + userId + "&schoolName="
											+ URLEncoder.encode("", "utf-8"),
									mHandler);
						} else {
							p_school.setText(location);
							requestSchool = location;
							netdroidConnect = new NetdroidConnect(
									MainActivity.this, Config.PROJECTLIST
											+ "?userId=" + userId + "&schoolName="
											+ URLEncoder.encode(location, "utf-8"),
									mHandler);
						}

						netdroidConnect.requestHttpUtil(29);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

					field_tv.setText("全部");
					p_profession.setText("领域");
					// The completeness tips banner shows once per activity when completeness is
					// below 7, the same threshold that blocks publishing.
					if (Const.isFull < 7 && !isShowTips) {
						tips_rl.setVisibility(View.VISIBLE);
						isShowTips = true;
					}
				}

				if (index == 2) {
					vIndex = 2;
					titleLeftRL.setClickable(false);
					MobclickAgent.onEvent(MainActivity.this, "mainFriendship");

					Util.setModelBackground(main_icon, project_icon,
							friendship_icon, personal_icon, R.drawable.main,
							R.drawable.project, R.drawable.friendship_down,
							R.drawable.personal);

					main_tv.setTextColor(Color.rgb(102, 102, 102));
					project_tv.setTextColor(Color.rgb(102, 102, 102));
					friendship_tv.setTextColor(Color.rgb(240, 116, 54));
					personal_tv.setTextColor(Color.rgb(102, 102, 102));

					setTitleBar(MainActivity.this, R.id.title_bar, false, true,
							R.drawable.icon_bg, "人脉", false, "", true,
							R.drawable.addressbook_bg, false, "");
					locationTV.setVisibility(View.INVISIBLE);
				}
				if (index == 3) {
					vIndex = 3;
					titleLeftRL.setClickable(false);

					// The personal guide opens only while personalGuide is empty; writing the
					// marker entry keeps it from showing again.
					if (personal_guide.getAll().isEmpty()) {
						CommonMethod.startToActivity1(MainActivity.this,
								MainPersonalGuideActivity.class);

						personal_guide_editor.putInt("personalGuide", 0);
						personal_guide_editor.commit();
					}

					Util.setModelBackground(main_icon, project_icon,
							friendship_icon, personal_icon, R.drawable.main,
							R.drawable.project, R.drawable.friendship,
							R.drawable.personal_down);

					main_tv.setTextColor(Color.rgb(102, 102, 102));
					project_tv.setTextColor(Color.rgb(102, 102, 102));
					friendship_tv.setTextColor(Color.rgb(102, 102, 102));
					personal_tv.setTextColor(Color.rgb(240, 116, 54));

					// The right title icon switches to the with-message variant when any unread
					// friend, personal or project count is non-zero; onResume repeats this check.
					if (fd.messageSum(Config.getUserId()) > 0
							|| userDAO.getNewSum(Config.userId) != 0
							|| userDAO.getProjectNewSum(Config.userId) != 0) {

						setTitleBar(MainActivity.this, R.id.title_bar, false,
								true, R.drawable.icon_bg, "我的", false, "", true,
								R.drawable.main_with_message_bg, false, "");
						locationTV.setVisibility(View.INVISIBLE);
					} else {
						setTitleBar(MainActivity.this, R.id.title_bar, false,
								true, R.drawable.icon_bg, "我的", false, "", true,
								R.drawable.main_message_icon_bg, false, "");
						locationTV.setVisibility(View.INVISIBLE);
					}

					// Fresh user info is fetched every time the personal tab is selected; the
					// reply is handled as code 37.
					XutilsConnect connect = new XutilsConnect(
							MainActivity.this);
					connect.requestHttpUtil(request_list, Config.LOGINMSG, 37,
							mHandler);

				}
			}
		});
		project_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of projectList indexes: clicked position 1 maps to
				// projectList index 0.
				long projectId = projectList.get(position - 1).getId();
				String targetId = projectList.get(position - 1).getUserId();
				Intent intent = new Intent(MainActivity.this,
						ProjectDetailsActivity.class);

				intent.putExtra("userId", userId);
				intent.putExtra("projectId", projectId);
				intent.putExtra("targetId", targetId);
				startActivity(intent);

			}
		});

		project_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down rebuilds the first page in GetDataTask1, and pull-up asks for the next
				// page in GetDataTask2.
				new GetDataTask1().execute();

			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask2().execute();

			}
		});

	}

	/**
	 * 执行事件方法
	 */
	private void initAction() {
		// Binds the tips close button and the personal-page entries; all clicks are dispatched by
		// id in onClick.
		close_bt.setOnClickListener(this);
		myAccountRL.setOnClickListener(this);
		myCollectRL.setOnClickListener(this);
		myInformationRL.setOnClickListener(this);
		myProjectRL.setOnClickListener(this);
		aboutPatnerRL.setOnClickListener(this);
		settingRL.setOnClickListener(this);

	}

	/**
	 * 初始化数据，包括参数的配置
	 */
	private void initData() {
		// Created before anything else in this method because onCreate uses it right after
		// initData returns.
		xutilsConnect = new XutilsConnect(this);

		if (!userId.equals("0")) {
			widthScreen = Util.getScreenWidth(this);
			// The three project filter tabs (type, school, profession) each get a third of the
			// screen width at a height of 70.
			p_type.setLayoutParams(new LinearLayout.LayoutParams(
					(int) widthScreen / 3, 70));
			project_school.setLayoutParams(new LinearLayout.LayoutParams(
					widthScreen / 3, 70));
			project_profession.setLayoutParams(new LinearLayout.LayoutParams(
					widthScreen / 3, 70));

			// The chat library asks this provider for display info. A matching friend from the
			// address book loaded in onCreate is returned with name and avatar URL; an unknown id
			// returns null.
			RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
				public UserInfo getUserInfo(String userId) {
					Log.i("getUserInfo执行情况", "执行");

					if (friends != null && friends.size() > 0) {
						for (Friend friend : friends) {
							if (friend.getUserId().equals(userId)) {
								return new UserInfo(friend.getUserId(),
										friend.getName(),
										Uri.parse(Config.preUrl
												+ friend.getPic_url()));
							}
						}
					}
					return null;
				}
			}, true);
			// With three offscreen pages, all four tabs stay attached, so their views and state
			// survive tab switches.
			viewPager.setOffscreenPageLimit(3);

			showWindow = new ShowWindows(MainActivity.this);
			// Private conversations offer only the image and camera input extensions.
			InputProvider.ExtendProvider[] provider = {
					new ImageInputProvider(RongContext.getInstance()),
					new CameraInputProvider(RongContext.getInstance())

			};

			RongIM.resetInputExtensionProvider(
					Conversation.ConversationType.PRIVATE, provider);

		}

		// 判断是否是首次启动客户端
		preferences = getSharedPreferences("firststart", MODE_PRIVATE);
		// The firststart key holds either the literal "false", which starts a device location
		// lookup that reports as code 53, or a school name saved by an earlier reply or pick,
		// which is used directly.
		if (preferences.getString("firststart", null).equals("false")) {
			LocationClient mLocationClient = new LocationClient(this);
			Location schoolLocation = new Location(MainActivity.this,
					mLocationClient);
			schoolLocation.getLocation(53, mHandler);
		} else {
			location = preferences.getString("firststart", null);
			requestSchool = location;
		}

		// Shows the personal badge at start when the local store has unread items; onResume keeps
		// it current afterwards.
		if (userDAO.getNewSum(userId) > 0) {
			personal_new_message_tv.setVisibility(View.VISIBLE);
		}

		main.setOnClickListener(this);
		project.setOnClickListener(this);
		friendship.setOnClickListener(this);
		personal.setOnClickListener(this);
		titleLeftRL.setOnClickListener(this);

		titleRightRL.setOnClickListener(this);

	}

	/**
	 * Fills the personal page from a parsed user list by fixed position: 0 avatar path, 1 name, 2
	 * sex, 3 level, 4 major, 5 grade, 6 ability, 7 situation, 8 school, 12 completeness. A null
	 * entry shows placeholder text. The list needs at least 13 entries because index 12 is parsed
	 * as an integer.
	 */
	public void setUserMessage(ArrayList<String> messageList) {

		if (messageList.get(0) != null) {
			Netroid.displayCircleImage(
					new StringBuilder(String.valueOf(Config.preUrl))
							.append(messageList.get(0)).toString(), head_icon);
		} else {
			head_icon.setImageResource(R.drawable.empty_head);
		}

		nameTV.setText(messageList.get(1) != null ? messageList.get(1) : "姓名：未填写");

		sex = messageList.get(2);
		// Sex "1" and a null sex both show the woman icon; any other value shows the man icon.
		sex_icon.setImageResource(sex != null && !sex.equals("1") ? R.drawable.man_icon
				: R.drawable.woman_icon);
		levelTV.setText(messageList.get(3) != null ? ("Lv" + messageList
				.get(3)) : "未填写");
		majorTV.setText(messageList.get(4) != null ? messageList.get(4)
				: "专业：未填写");
		gradeTV.setText(messageList.get(5) != null ? messageList.get(5) : "年级：未填写");
		abilityTV.setText(messageList.get(6) != null ? messageList.get(6)
				: "未填写");
		situationTV.setText(messageList.get(7) != null ? messageList.get(7)
				: "未填写");
		schoolTV.setText(messageList.get(8) != null ? messageList.get(8)
				: "未填写");

		isfullPB.setProgress(Integer.parseInt(messageList.get(12)));

		if (Integer.parseInt(messageList.get(12)) == 0) {
			isfullTV.setText("完整度0%");
		} else {
			isfullTV.setText("完整度" + Integer.parseInt(messageList.get(12))
					+ "0%");
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		// Clearing isalive lets the banner thread stop, and the exit-login receiver registered in
		// onStart is removed here.
		isalive = false;
		unregisterReceiver(dynamicReceiver);
	}

	/**
	 * 初始化控件的方法
	 */
	private void initView() {
		views = new ArrayList<View>();
		viewPager = (MainViewPager) findViewById(R.id.viewPager);

		// Guests cannot swipe between pages; tapping the other tabs shows a tips window instead.
		if (userId.equals("0")) {
			viewPager.setScanScroll(false);
		} else {
			viewPager.setScanScroll(true);
		}

		mli = LayoutInflater.from(MainActivity.this);
		main_view = mli.inflate(R.layout.activity_main, null);
		project_view = mli.inflate(R.layout.project_page, null);
		project_item_view = mli.inflate(R.layout.project_item, null);
		friendship_view = mli.inflate(R.layout.conversation_list, null);
		personal_view = mli.inflate(R.layout.personal_main, null);

		// The add order fixes page indexes: 0 home, 1 project, 2 friendship, 3 personal.
		views.add(main_view);
		views.add(project_view);
		views.add(friendship_view);
		views.add(personal_view);

		main = (RelativeLayout) findViewById(R.id.main);
		project = (RelativeLayout) findViewById(R.id.project);
		friendship = (RelativeLayout) findViewById(R.id.friendship);
		personal = (RelativeLayout) findViewById(R.id.personal);

		main_tv = (TextView) findViewById(R.id.main_tv);
		project_tv = (TextView) findViewById(R.id.project_tv);
		friendship_tv = (TextView) findViewById(R.id.friendship_tv);
		personal_tv = (TextView) findViewById(R.id.personal_tv);

		main_icon = (ImageView) findViewById(R.id.main_icon);
		project_icon = (ImageView) findViewById(R.id.project_icon);
		friendship_icon = (ImageView) findViewById(R.id.friendship_icon);
		personal_icon = (ImageView) findViewById(R.id.personal_icon);

		personal_new_message_tv = (TextView) findViewById(R.id.personal_new_message);

		friendship_new_message_tv = (TextView) findViewById(R.id.friendship_new_message);

		// 获取标题栏资源
		title_bar = (RelativeLayout) findViewById(R.id.title_bar);
		titleLeftRL = (RelativeLayout) title_bar
				.findViewById(R.id.title_left_rl);
		titleRightRL = (RelativeLayout) title_bar
				.findViewById(R.id.title_right_rl);

		locationTV = (TextView) title_bar.findViewById(R.id.title_location_tv);

		// 非游客时配置融云会话列表
		if (!userId.equals("0")) {
			ConversationListFragment fragment = (ConversationListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.conversation_list_fragment);

			Uri uri = Uri
					.parse("rong://" + getApplicationInfo().packageName)
					.buildUpon()
					.appendPath("conversationlist")
					.appendQueryParameter(
							Conversation.ConversationType.PRIVATE.getName(),
							"false").build();

			fragment.setUri(uri);
		}

		// 个人模块部分
		head_icon = (AsyncImageView) personal_view
				.findViewById(R.id.user_head_iv);
		head_icon.setOnClickListener(this);
		nameTV = (TextView) personal_view.findViewById(R.id.user_name_tv);
		sex_icon = (ImageView) personal_view.findViewById(R.id.user_sex_iv);
		schoolTV = (TextView) personal_view.findViewById(R.id.user_school_tv);
		gradeTV = (TextView) personal_view.findViewById(R.id.user_grade_tv);
		majorTV = (TextView) personal_view.findViewById(R.id.user_major_tv);
		abilityTV = (TextView) personal_view.findViewById(R.id.user_ability_tv);
		situationTV = (TextView) personal_view
				.findViewById(R.id.user_situation_tv);
		levelTV = (TextView) personal_view.findViewById(R.id.user_level_tv);

		myInformationRL = (RelativeLayout) personal_view
				.findViewById(R.id.my_information_rl);
		myProjectRL = (RelativeLayout) personal_view
				.findViewById(R.id.my_project_rl);
		myCollectRL = (RelativeLayout) personal_view
				.findViewById(R.id.my_collect_rl);
		myAccountRL = (RelativeLayout) personal_view
				.findViewById(R.id.my_account_rl);
		aboutPatnerRL = (RelativeLayout) personal_view
				.findViewById(R.id.my_about_rl);
		settingRL = (RelativeLayout) personal_view
				.findViewById(R.id.my_setting_rl);

		isfullPB = (ProgressBar) personal_view.findViewById(R.id.isfull_pb);
		isfullTV = (TextView) personal_view.findViewById(R.id.isfull_tv);

		// 项目部分
		p_type = (RelativeLayout) project_view.findViewById(R.id.p_type);
		p_school = (TextView) project_view.findViewById(R.id.p_school);
		p_profession = (TextView) project_view.findViewById(R.id.p_profession);
		field_tv = (TextView) project_view.findViewById(R.id.field_tv);
		project_school = (RelativeLayout) project_view
				.findViewById(R.id.project_school);
		project_profession = (RelativeLayout) project_view
				.findViewById(R.id.project_profession);
		p_type.setOnClickListener(this);
		project_school.setOnClickListener(this);
		project_profession.setOnClickListener(this);

		tips_rl = (RelativeLayout) project_view.findViewById(R.id.tips_rl);
		close_bt = (Button) project_view.findViewById(R.id.close_bt);

		project_list = (PullToRefreshListView) project_view
				.findViewById(R.id.project_list);
		actualListView = project_list.getRefreshableView();
		// BOTH enables pull-down refresh and pull-up paging on the same list.
		project_list.setMode(PullToRefreshBase.Mode.BOTH);

		mAdapter = new ProjectAdapter(this, projectList, userId);

		actualListView.setAdapter(mAdapter);
		actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mViewPager = (ChildViewPager) main_view.findViewById(R.id.ad);
		// A tap on the banner opens the ad link of the page at AtomicWhat; it does nothing until
		// ads have loaded.
		mViewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				if (ads == null || ads.isEmpty()) {
					return;
				}
				String link = ads.get(AtomicWhat.get()).getLink();

				Intent intent = new Intent(MainActivity.this,
						AdsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("link", link);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
		// The banner height is 5/8 of the screen width, so a 1080 px wide screen gives 675 px.
		mViewPager.getLayoutParams().height = Util.getScreenWidth(this) * 5 / 8;

		mLinearLayout = (LinearLayout) main_view.findViewById(R.id.points);

		search_partner_rl = (RelativeLayout) main_view
				.findViewById(R.id.search_partner_rl);
		hot_project_rl = (RelativeLayout) main_view
				.findViewById(R.id.hot_project_rl);
		article_rl = (RelativeLayout) main_view.findViewById(R.id.article_rl);
		gossip_rl = (RelativeLayout) main_view.findViewById(R.id.gossip_rl);

		search_partner_rl.setOnClickListener(this);
		hot_project_rl.setOnClickListener(this);
		article_rl.setOnClickListener(this);
		gossip_rl.setOnClickListener(this);

	}

	/**
	 * 按钮监听器
	 */
	public void onClick(View v) {

		// Every listener in this screen lands here and is dispatched by view id through
		// independent checks. The ids come from all four pages, the title bar and both popups.
		if (v.getId() == R.id.main) {
			// setView moves the pager and then setImg greys this tab's icon, so the highlight is
			// reapplied right afterwards.
			vIndex = 0;
			setView(0);
			main_icon.setImageResource(R.drawable.main_down);
			main_tv.setTextColor(Color.rgb(240, 116, 54));
		}

		if (v.getId() == R.id.project) {
			if (userId.equals("0")) {
				ShowWindows sw = new ShowWindows(v.getContext());
				sw.showTipsWindow(showTips);
			} else {
				vIndex = 1;
				setView(1);
				project_icon.setImageResource(R.drawable.project_down);
				project_tv.setTextColor(Color.rgb(240, 116, 54));
			}

		}

		if (v.getId() == R.id.friendship) {
			if (userId.equals("0")) {
				ShowWindows sw = new ShowWindows(v.getContext());
				sw.showTipsWindow(showTips);
			} else {
				vIndex = 2;
				setView(2);
				friendship_icon
						.setImageResource(R.drawable.friendship_down);
				friendship_tv.setTextColor(Color.rgb(240, 116, 54));
			}

		}

		if (v.getId() == R.id.personal) {
			if (userId.equals("0")) {
				ShowWindows sw = new ShowWindows(v.getContext());
				sw.showTipsWindow(showTips);
			} else {
				vIndex = 3;
				setView(3);
				personal_icon.setImageResource(R.drawable.personal_down);
				personal_tv.setTextColor(Color.rgb(240, 116, 54));
			}

		}

		if (v.getId() == R.id.close_bt) {
			tips_rl.setVisibility(View.GONE);
		}

		if (v.getId() == R.id.search_partner_rl) {
			CommonMethod.startToActivity3(MainActivity.this,
					SearchPartnerActivity.class, "userId", userId, "school",
					location);

			MobclickAgent.onEvent(v.getContext(), "searchPartner");
		}
		if (v.getId() == R.id.hot_project_rl) {
			CommonMethod.startToActivity2(MainActivity.this,
					HotProjectActivity.class, "userId", userId);

			MobclickAgent.onEvent(v.getContext(), "hotProject");
		}

		// The no-results link reloads every school's projects and resets all three filter labels
		// to their defaults.
		if (v.getId() == R.id.allSchool_tv) {
			NetdroidConnect netdroidConnect = new NetdroidConnect(this,
					Config.PROJECTLIST + "?userId=" + userId + "&schoolName="
							+ "", mHandler);

			netdroidConnect.requestHttpUtil(29);

			field_tv.setText("全部");
			p_school.setText("各大高校");
			p_profession.setText("领域");

		}

		if (v.getId() == R.id.gossip_rl) {
			MobclickAgent.onEvent(MainActivity.this, "gossip");

			CommonMethod.startToActivity2(v.getContext(), GossipActivity.class,
					"schoolName", location);
		}

		if (v.getId() == R.id.article_rl) {
			CommonMethod.startToActivity1(MainActivity.this,
					BusinessActivity.class);

			MobclickAgent.onEvent(MainActivity.this, "business");
		}

		if (v.getId() == R.id.p_type) {
			showPopupWindow(v);
		}

		// The three type options differ only in the type passed to Util.selectUrl. The school part
		// is empty while the school label reads "各大高校" and is requestSchool otherwise; the current
		// profession label is passed as shown.
		if (v.getId() == R.id.all_layout) {
			popWindow.dismiss();

			if (!p_school.getText().toString().equals("各大高校")) {

				NetdroidConnect netdroidConnect = new NetdroidConnect(this,
						Config.PROJECTLIST
								+ Util.selectUrl("全部", requestSchool,
										p_profession.getText().toString()),
						mHandler);
				netdroidConnect.requestHttpUtil(29);
			} else {
				NetdroidConnect netdroidConnect = new NetdroidConnect(this,
						Config.PROJECTLIST
								+ Util.selectUrl("全部", "", p_profession
										.getText().toString()), mHandler);
				netdroidConnect.requestHttpUtil(29);
			}

			Log.i("筛选链接", Util.selectUrl("全部", requestSchool, p_profession
					.getText().toString()));

			field_tv.setText("全部");

		}
		if (v.getId() == R.id.personal_layout) {
			popWindow.dismiss();
			if (!p_school.getText().toString().equals("各大高校")) {
				NetdroidConnect netdroidConnect = new NetdroidConnect(this,
						Config.PROJECTLIST
								+ Util.selectUrl("个人", requestSchool, p_profession
										.getText().toString()), mHandler);
				netdroidConnect.requestHttpUtil(29);
			} else {

				NetdroidConnect netdroidConnect = new NetdroidConnect(this,
						Config.PROJECTLIST
								+ Util.selectUrl("个人", "", p_profession.getText()
										.toString()), mHandler);
				netdroidConnect.requestHttpUtil(29);
			}
			field_tv.setText("个人");
		}
		if (v.getId() == R.id.team_layout) {
			popWindow.dismiss();
			if (!p_school.getText().toString().equals("各大高校")) {
				NetdroidConnect netdroidConnect = new NetdroidConnect(this,
						Config.PROJECTLIST
								+ Util.selectUrl("团队", requestSchool, p_profession
										.getText().toString()), mHandler);
				netdroidConnect.requestHttpUtil(29);
			} else {
				NetdroidConnect netdroidConnect = new NetdroidConnect(this,
						Config.PROJECTLIST
								+ Util.selectUrl("团队", "", p_profession.getText()
										.toString()), mHandler);
				netdroidConnect.requestHttpUtil(29);

			}
			field_tv.setText("团队");

		}

		// 选择学校
		if (v.getId() == R.id.project_school) {
			Intent intent = new Intent(v.getContext(),
					SchoolSelectActivity.class);
			intent.putExtra("school", location);
			// The school picker returns through onActivityResult under request code 58.
			startActivityForResult(intent, 58);

		}

		// 选择专业
		if (v.getId() == R.id.project_profession) {
			showProfessionPopupWindow(v);

		}

		if (v.getId() == R.id.title_right_menu) {
		}

		// The message screen is opened from title_right_menu only while the personal tab is
		// showing.
		if (v.getId() == R.id.title_right_menu && vIndex == 3) {
			CommonMethod.startToActivity1(MainActivity.this,
					MessageActivity.class);
		}

		if (v.getId() == R.id.empty_layout) {
			popWindow1.dismiss();
		}

		if (v.getId() == R.id.relativelayout) {
			popWindow.dismiss();
		}

		// The left title area acts only on the home tab, where it opens the location picker under
		// request code 1.
		if (v.getId() == R.id.title_left_rl) {
			switch (vIndex) {

			case 0:
				MobclickAgent.onEvent(v.getContext(), "location");

				Intent intent = new Intent(v.getContext(),
						LocationPageActivity.class);

				intent.putExtra("location", location);

				startActivityForResult(intent, 1);
				break;
			default:
				break;
			}
		}

		if (v.getId() == R.id.title_right_rl) {
			switch (vIndex) {
			case 0:
				CommonMethod.startToActivity1(MainActivity.this,
						MainSearchActivity.class);
				break;
			case 1:
				MobclickAgent.onEvent(MainActivity.this, "publishProject");
				Log.i("信息完整度", Const.isFull + "");
				// Publishing needs completeness of at least 7 (70%); otherwise a tips dialog is
				// shown.
				if (Const.isFull >= 7) {
					CommonMethod.startToActivity3(MainActivity.this,
							PublishProjectActivity.class, "userId", userId,
							"school_name", location);
				} else {

					ShowWindows sw = new ShowWindows(v.getContext());
					sw.showTips(showTips);
				}
				break;
			case 2:
				CommonMethod.startToActivity1(MainActivity.this,
						AddressActivity.class);
				break;
			case 3:
				CommonMethod.startToActivity1(this, MessageActivity.class);
				break;
			default:
				break;
			}
		}

		if (v.getId() == R.id.user_head_iv) {
			// The avatar opens in the image viewer only after a user list has been parsed and it
			// has an avatar path.
			if (messageList != null && messageList.get(0) != null) {
				Intent intent = new Intent(v.getContext(),
						ImageBrownActivity.class);
				intent.putExtra(
						"url", new String[] {
						new StringBuilder(String.valueOf(Config.preUrl))
								.append(messageList.get(0)).toString()});
				startActivity(intent);
			}
		}

		if (v.getId() == R.id.my_information_rl) {

			MobclickAgent.onEvent(v.getContext(), "myInformation");

			Intent intent = new Intent(MainActivity.this,
					InformationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);
			intent.putExtras(bundle);
			// Opened for result 0, so returning with RESULT_OK refetches user info.
			startActivityForResult(intent, 0);
		}

		if (v.getId() == R.id.my_project_rl) {
			MobclickAgent.onEvent(v.getContext(), "myProject");

			Intent intent = new Intent(MainActivity.this, MyProjectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);

			intent.putExtras(bundle);
			startActivity(intent);
		}

		if (v.getId() == R.id.my_collect_rl) {
			MobclickAgent.onEvent(v.getContext(), "myCollect");

			Intent intent = new Intent(MainActivity.this, MyCollectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);

			intent.putExtras(bundle);
			startActivity(intent);
		}

		if (v.getId() == R.id.my_account_rl) {
			MobclickAgent.onEvent(v.getContext(), "accountManagement");

			Intent intent = new Intent(MainActivity.this,
					AccountManagementActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);

			intent.putExtras(bundle);
			startActivity(intent);
		}

		if (v.getId() == R.id.my_about_rl) {
			MobclickAgent.onEvent(v.getContext(), "aboutPartner");

			Intent intent = new Intent(MainActivity.this,
					AboutPartnerAcvivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);

			intent.putExtras(bundle);
			startActivity(intent);
		}

		if (v.getId() == R.id.my_setting_rl) {
			MobclickAgent.onEvent(v.getContext(), "setting");

			Intent intent = new Intent(MainActivity.this, SettingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);

			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	/**
	 * 设置页面显示方法
	 * 
	 * @param index
	 */
	private void setView(int index) {
		// Indexes outside 0 to 3 are ignored.
		if (index < 0 || index > 3)
			return;
		viewPager.setCurrentItem(index);
		setImg(index);
	}

	/**
	 * img的图片显示方法
	 * 
	 * @param index
	 */
	public void setImg(int index) {
		// Resets only the given tab to its grey icon and text; callers set the highlighted state
		// afterwards.
		if (index == 0) {
			main_icon.setImageResource(R.drawable.main);
			main_tv.setTextColor(Color.rgb(102, 102, 102));
		}
		if (index == 1) {
			project_icon.setImageResource(R.drawable.project);
			project_tv.setTextColor(Color.rgb(102, 102, 102));
		}
		if (index == 2) {
			friendship_icon
					.setImageResource(R.drawable.friendship);
			friendship_tv.setTextColor(Color.rgb(102, 102, 102));
		}
		if (index == 3) {
			personal_icon.setImageResource(R.drawable.personal);
			personal_tv.setTextColor(Color.rgb(102, 102, 102));
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		// Returns false for every key, after the back key has gone through the double-press check.
		return false;
	}

	/**
	 * Static, so the pending-exit flag is shared by every MainActivity instance in the process.
	 */
	private static Boolean isExit = false;

	/**
	 * A first back press sets isExit, shows a toast and schedules a timer that clears the flag
	 * after 2000 ms. A second press before then finishes the activity and ends the process with
	 * System.exit(0).
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true;
			Toast toast = Toast.makeText(MainActivity.this, "再按一次退出",
					Toast.LENGTH_SHORT);
			toast.show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;

				}
			}, 2000);

		} else {
			finish();
			System.exit(0);
		}
	}

	// 弹出窗口栏
	private void showPopupWindow(View view) {
		// The popup is built once, on first use, and then reused; its options are wired in
		// initPop.
		if (popWindow == null) {
			layoutInflater = LayoutInflater.from(MainActivity.this);
			View view1 = layoutInflater.inflate(R.layout.project_type_select,
					null);
			popWindow = new PopupWindow(view1, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			initPop(view1);
		}
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		popWindow.showAsDropDown(view);

	}

	public void initPop(View view) {

		// Tapping the outer relativelayout dismisses the popup; the three type options load
		// filtered lists in onClick.
		relativelayout = (RelativeLayout) view
				.findViewById(R.id.relativelayout);

		relativelayout.setOnClickListener(this);

		all_layout = (RelativeLayout) view.findViewById(R.id.all_layout);
		personal_layout = (RelativeLayout) view
				.findViewById(R.id.personal_layout);
		team_layout = (RelativeLayout) view.findViewById(R.id.team_layout);

		all_layout.setOnClickListener(this);
		personal_layout.setOnClickListener(this);
		team_layout.setOnClickListener(this);

	}

	private void showProfessionPopupWindow(View view) {
		// Built once, on first use, like the type popup; its rows come from professionList when it
		// is first created.
		if (popWindow1 == null) {
			layoutInflater = LayoutInflater.from(MainActivity.this);
			View view1 = layoutInflater.inflate(
					R.layout.project_profession_select, null);
			popWindow1 = new PopupWindow(view1, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			initProfession(view1);
		}

		popWindow1.setFocusable(true);
		popWindow1.setOutsideTouchable(true);
		popWindow1.setBackgroundDrawable(new BitmapDrawable());
		popWindow1
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow1.showAsDropDown(view);

	}

	public void initProfession(View view) {
		profession_list = (ListView) view.findViewById(R.id.profession_list);

		// Each row shows the left_tv value of a professionList map.
		SimpleAdapter adapter = new SimpleAdapter(this, professionList,
				R.layout.profession_left_tv, new String[] { "left_tv" },
				new int[] { R.id.left_tv });
		profession_list.setAdapter(adapter);

		empty_layout = (RelativeLayout) view.findViewById(R.id.empty_layout);
		empty_layout.setOnClickListener(this);

		profession_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Picking a profession resets paging and requests the list with the current type
				// label, the chosen profession and the usual school rule: empty while the label
				// reads "各大高校", requestSchool otherwise.
				pageNum = 1;
				LinearLayout linearLayout = (LinearLayout) itemView;
				TextView profession_name = (TextView) linearLayout
						.findViewById(R.id.left_tv);
				NetdroidConnect netdroidConnect;
				if (p_school.getText().toString().equals("各大高校")) {
					netdroidConnect = new NetdroidConnect(
							MainActivity.this,
							Config.PROJECTLIST
									+ Util.selectUrl(field_tv.getText()
											.toString(), "", profession_name
											.getText().toString()), mHandler);
				} else {
					netdroidConnect = new NetdroidConnect(
							MainActivity.this,
							Config.PROJECTLIST
									+ Util.selectUrl(field_tv.getText()
											.toString(), requestSchool,
											profession_name.getText()
													.toString()), mHandler);
				}
				netdroidConnect.requestHttpUtil(29);

				p_profession.setText(profession_name.getText().toString());
				popWindow1.dismiss();

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results returned with RESULT_OK are handled; cancelled pickers leave the state
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case 0:
				XutilsConnect conncet = new XutilsConnect(MainActivity.this);
				conncet.requestHttpUtil(request_list, Config.LOGINMSG, 37,
						mHandler);
				break;
			case 1:
				// An isBaiduMap value of "1" chains to the map picker under request code 2; any
				// other value carries the chosen location directly.
				if (data.getStringExtra("isBaiduMap").equals("1")) {

					Intent intent = new Intent(
							MainActivity.this,
							LocationActivity.class);

					startActivityForResult(intent, 2);

				} else {
					// A picked location is stored like a located one, under firststart, so it
					// survives restarts.
					location = data.getStringExtra("location");
					requestSchool = location;
					locationTV.setText(location);
					preferences_editor = preferences.edit();
					preferences_editor.putString("firststart", location);
					preferences_editor.commit();
				}
				break;
			case 2:
				String schoolName = data.getStringExtra("schoolName");
				location = schoolName;
				requestSchool = location;
				locationTV.setText(location);

				preferences_editor = preferences.edit();
				preferences_editor.putString("firststart", location);
				preferences_editor.commit();
				break;
			// A school pick resets the type and profession filters and paging before reloading.
			case 58:
				field_tv.setText("全部");
				p_profession.setText("领域");
				pageNum = 1;

				// The "附近无学校" value is shown as "附近学校" with the no-school empty view and is still
				// sent as the school filter.
				if (data.getStringExtra("school").equals("附近无学校")) {
					p_school.setText("附近学校");
					projectList.clear();
					RelativeLayout with_project_view = (RelativeLayout) LayoutInflater
							.from(MainActivity.this).inflate(
									R.layout.without_school_view, null);
					project_list.setEmptyView(with_project_view);

					requestSchool = "附近无学校";
					Log.i("学校", requestSchool);

					NetdroidConnect netdroidConnect = new NetdroidConnect(this,
							Config.PROJECTLIST
									+ Util.selectUrl(field_tv.getText()
											.toString(), requestSchool,
											p_profession.getText().toString()), mHandler);
					netdroidConnect.requestHttpUtil(29);
				} else {

					// A comma list such as "A,B" splits into two names and is labelled "附近学校". A
					// single name is shown as it is, and an empty pick shows "各大高校". In every case
					// the raw string becomes requestSchool.
					String[] schoolArray = data.getStringExtra("school").split(
							",");

					if (schoolArray.length > 1) {
						p_school.setText("附近学校");
					} else {
						if (data.getStringExtra("school").equals("")) {
							p_school.setText("各大高校");
						} else {
							p_school.setText(data.getStringExtra("school"));
						}

					}

					RelativeLayout with_project_view = (RelativeLayout) LayoutInflater
							.from(MainActivity.this).inflate(
									R.layout.without_msg_view, null);
					project_list.setEmptyView(with_project_view);
					requestSchool = data.getStringExtra("school");
					Log.i("学校", requestSchool);
					NetdroidConnect netdroidConnect = new NetdroidConnect(this,
							Config.PROJECTLIST
									+ Util.selectUrl(field_tv.getText()
											.toString(), requestSchool,
											p_profession.getText().toString()), mHandler);

					netdroidConnect.requestHttpUtil(29);
				}

				break;

			}
		}
	}

	/**
	 * 设置标题栏的定位、返回图标、标题、签到文字、菜单图标及右侧文字
	 */
	public void setTitleBar(Context context, int titleBarId,
			boolean isShowLocation, boolean isShowBack, int backIcon,
			String title, boolean isShowSign, String sign, boolean isShowMenu,
			int Menuicon, boolean isShowRightText, String leftText) {

		// On the left, location mode shows the pin and the location text; otherwise, with
		// isShowBack, the icon is shown unless it is icon_bg, which hides it. On the right, the
		// first enabled option wins: sign text, then menu icon, then right text. The parameter
		// named leftText fills the right text view.
		View v = (View) findViewById(titleBarId);

		RelativeLayout leftRL = (RelativeLayout) v
				.findViewById(R.id.title_left_rl);

		if (isShowLocation) {
			ImageView locationIconIV = (ImageView) leftRL
					.findViewById(R.id.title_left_iv);
			locationIconIV.setImageResource(R.drawable.location);
			locationIconIV.setVisibility(View.VISIBLE);

			locationTV.setText(location);
			locationTV.setVisibility(View.VISIBLE);

		} else if (isShowBack) {
			if (backIcon != R.drawable.icon_bg) {
				ImageView backIconIV = (ImageView) v
						.findViewById(R.id.title_left_iv);
				backIconIV.setImageResource(backIcon);
				backIconIV.setVisibility(View.VISIBLE);
				locationTV.setVisibility(View.INVISIBLE);
			} else {
				ImageView backIconIV = (ImageView) v
						.findViewById(R.id.title_left_iv);
				backIconIV.setImageResource(backIcon);
				backIconIV.setVisibility(View.GONE);
				locationTV.setVisibility(View.INVISIBLE);
			}
		}

		TextView titleTV = (TextView) v.findViewById(R.id.title_middle_tv);
		titleTV.setText(title);

		if(isShowSign){
			if(!sign.equals("")){
				ImageView menuIV = (ImageView) v.findViewById(R.id.title_menu);
				menuIV.setVisibility(View.GONE);
				
				TextView rightTV = (TextView) v
						.findViewById(R.id.title_right_tv);
				rightTV.setText(sign);
				rightTV.setVisibility(View.VISIBLE);
			}else{
				ImageView menuIV = (ImageView) v.findViewById(R.id.title_menu);
				menuIV.setVisibility(View.GONE);
			}
		}else if (isShowMenu) {
			ImageView menuIV = (ImageView) v.findViewById(R.id.title_menu);
			menuIV.setImageResource(Menuicon);
			menuIV.setVisibility(View.VISIBLE);

		} else if (isShowRightText) {
			TextView rightTV = (TextView) v.findViewById(R.id.title_right_tv);
			rightTV.setText(leftText);
			rightTV.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onStart() { // 注册退出登录广播
		super.onStart();
		// Registers for the "exitLogin" broadcast each time the activity starts; onDestroy
		// unregisters it.
		IntentFilter dynamic_filter = new IntentFilter();
		dynamic_filter.addAction("exitLogin");
		registerReceiver(dynamicReceiver, dynamic_filter);
	}

	/**
	 * 定义动态广播Receiver
	 */
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On exitLogin the screen finishes and the shared Bimp image collections are emptied,
			// with max reset to 0.
			if (intent.getAction().equals("exitLogin")) {

				MainActivity.this.finish();
				Bimp.drr.clear();
				Bimp.bmp.clear();
				Bimp.max = 0;
			}

		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// The personal badge and, on the personal tab, the title icon are recomputed from local
		// unread counts whenever the screen returns.
		MobclickAgent.onResume(this);
		if (userDAO.getNewSum(userId) > 0) {
			personal_new_message_tv.setVisibility(View.VISIBLE);
		} else {
			personal_new_message_tv.setVisibility(View.INVISIBLE);
		}

		if (vIndex == 3) {
			if (fd.messageSum(Config.getUserId()) > 0
					|| userDAO.getNewSum(Config.userId) != 0
					|| userDAO.getProjectNewSum(Config.userId) != 0) {

				setTitleBar(MainActivity.this, R.id.title_bar, false, true,
						R.drawable.icon_bg, "我的", false, "", true,
						R.drawable.main_with_message_bg, false, "");
			} else {
				setTitleBar(MainActivity.this, R.id.title_bar, false, true,
						R.drawable.icon_bg, "我的", false, "", true,
						R.drawable.main_message_icon_bg, false, "");
			}
		}

	}

	// 加载首页广告轮播图

	private BannerAdapter bannerAdapter;
	private List<ImageView> mlist;

	public void initBanner(ArrayList<Advertisement> ads) {

		// Builds one image page and one indicator dot per ad, and dot 0 starts selected. Each call
		// appends dots to mLinearLayout and starts another rotation thread.
		imageViews = new ImageView[ads.size()];
		mlist = new ArrayList<ImageView>();
		for (int i = 0; i < ads.size(); i++) {
			ImageView img = new ImageView(MainActivity.this);
			String link = ads.get(i).getLink();

			Netroid.displayBannerImage(Config.preUrl + ads.get(i).getUrl(), img);
			mlist.add(img);

			imageView = new ImageView(MainActivity.this);
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 10;
			imageView.setLayoutParams(layoutParams);

			imageView.setEnabled(false);
			imageViews[i] = imageView;

			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_down);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point);
			}

			mLinearLayout.addView(imageViews[i]);

		}
		bannerAdapter = new BannerAdapter(mlist);
		mViewPager.setAdapter(bannerAdapter);
		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
		new Thread(new Runnable() {
			public void run() {
				// Every four seconds the rotation thread advances AtomicWhat; the loop keeps
				// running until onDestroy clears isalive.
				while (isalive) {
					if (isContinue) {
						whatOption();
						AtomicWhat.incrementAndGet();
						// Wraps the index: with 3 ads, index 2 becomes 3 and then 0. With no ads
						// it stays 0.
						AtomicWhat.set(mlist.size() > 0 ? AtomicWhat.get() % mlist.size() : 0);
						// The index reaches the pager through mhandler, so setCurrentItem runs on
						// the UI thread.
						mhandler.sendEmptyMessage(AtomicWhat.get());
					}
				}
			}
		}).start();
	}

	/**
	 * Sleeps the banner thread for 4000 ms; an interruption just shortens that wait.
	 */
	private void whatOption() {
		try {
			Thread.sleep(4000);
		} catch (InterruptedException e) {
		}
	}

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the target page index rather than a command code.
			mViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		public void onPageSelected(int pos) {

			// Manual swipes update AtomicWhat too, so automatic rotation continues from the page
			// the user chose.
			AtomicWhat.set(pos);

			// The loop marks dot pos as selected and clears every other dot.
			for (int i = 0; i < imageViews.length; i++) {

				imageViews[pos].setBackgroundResource(R.drawable.point_down);

				if (pos != i) {
					imageViews[i].setBackgroundResource(R.drawable.point);
				}
			}
		}
	}

	/**
	 * This a subclass that asyncTask GetDataTask1 refresh Data
	 */
	private class GetDataTask1 extends AsyncTask<Void, Void, Project> {
		/**
		 * Builds the first-page URL from the current filter labels and starts the request off the
		 * UI thread. The reply returns through mHandler as code 31, so onPostExecute has nothing
		 * to do.
		 */
		@Override
		protected Project doInBackground(Void... params) {

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}

			String url;

			if (p_school.getText().toString().equals("各大高校")) {
				url = Config.PROJECTLIST
						+ Util.selectUrl(field_tv.getText().toString(), "",
								p_profession.getText().toString());

			} else {
				url = Config.PROJECTLIST
						+ Util.selectUrl(field_tv.getText().toString(),
								requestSchool, p_profession.getText()
										.toString());

			}

			NetdroidConnect netdroidConnect = new NetdroidConnect(
					MainActivity.this, url, mHandler);
			netdroidConnect.requestHttpUtil(31);
			// Pull-down always restarts paging at page 1.
			pageNum = 1;
			return null;
		}

		@Override
		protected void onPostExecute(Project result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Page of the project list last requested. It is reset to 1 after any fresh load and increased
	 * by GetDataTask2 before each next-page request.
	 */
	int pageNum = 1;

	/**
	 * This a subclass that asyncTask GetDataTask2 loads the next page of Data
	 */
	private class GetDataTask2 extends AsyncTask<Void, Void, Project> {

		@Override
		protected Project doInBackground(Void... params) {

			String url;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}

			// Paging needs at least one row, because the last row's publishTime anchors the next
			// page.
			if (projectList.size() > 0) {

				pageNum += 1;
				Log.i("pageNUm", pageNum + "");

				if (p_school.getText().toString().equals("各大高校")) {
					url = Config.PROJECTLIST
							+ Util.selectUrl(field_tv.getText().toString(), "",
									p_profession.getText().toString());
				} else {
					url = Config.PROJECTLIST
							+ Util.selectUrl(field_tv.getText().toString(),
									requestSchool, p_profession.getText()
											.toString());

				}

				// For example, with pageNum at 1 the value becomes 2, and the URL gains
				// "&pageNum=2&publishTime=" followed by the last shown row's publish time. The
				// reply is appended as code 32.
				url += "&pageNum=" + pageNum + "&publishTime="
						+ projectList.get(projectList.size() - 1).getPublishTime();

				NetdroidConnect netdroidConnect = new NetdroidConnect(
						MainActivity.this, url, mHandler);
				netdroidConnect.requestHttpUtil(32);
			} else {
				// With no rows there is nothing to page from, so the pull-up indicator is stopped
				// on the UI thread through mHandler.
				mHandler.post(new Runnable() {
					public void run() {
						project_list.onRefreshComplete();
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Project result) {
			super.onPostExecute(result);

		}
	}

}
