/*
 * Search screen with two swipeable pages, partners and projects (cases), each holding a grid of
 * hot keywords and a result list that loads more on pull-up. Every network reply lands in
 * mHandler, keyed by a message code: 49 fills both keyword grids, 50 and 51 replace partner or
 * project results, 29 appends a further page and 32 ends a pull-up round. A search starts from the
 * search button or a hot keyword; it stores the keyword and resets the page counter, and later
 * pull-up requests reuse both. svIndex follows the visible page and decides which list a search or
 * an appended page belongs to. onCreate must run initViews before initData, because initData
 * attaches listeners and adapters to the views that initViews looks up.
 */
package cn.dravelio.partner.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.PartnerDetailsActivity;
import cn.dravelio.partner.activity.project.ProjectDetailsActivity;
import cn.dravelio.partner.adapter.HotKeyWordAdapter;
import cn.dravelio.partner.adapter.PartnerPagerAdapter;
import cn.dravelio.partner.adapter.ProjectAdapter;
import cn.dravelio.partner.adapter.SearchPartnerAdapter;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.NetdroidConnect;
import cn.dravelio.partner.library.PullToRefreshBase;
import cn.dravelio.partner.library.PullToRefreshListView;
import cn.dravelio.partner.listener.ListRefreshListener;
import cn.dravelio.partner.model.project.Partner;
import cn.dravelio.partner.model.project.Project;
import cn.dravelio.partner.provider.GetDataTast;
import cn.dravelio.partner.provider.PartnerAnalytical;
import cn.dravelio.partner.provider.ProjectListAnalytical;
import cn.dravelio.partner.ui.ContainsEmojiEditText;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Util;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextWatcher so that typing in the keyword box toggles canSearch and the hot keyword
 * panels, once initData attaches the watcher for a logged-in user.
 */
public class MainSearchActivity extends BaseActivity implements TextWatcher {

	private RelativeLayout back_rl, search_rl, hot_key_rl, project_hot_key_rl,
			search_partner_rl, search_project_rl;
	private GridView hotGridView;
	private GridView projectHotGridView;
	private TextView search_partner_tv, search_project_tv, pd_line, op_line;
	private ViewPager search_viewPager;
	private ArrayList<View> views;
	private View search_partner_view;
	private View search_project_view;
	/**
	 * Index of the visible page, 0 for partners and 1 for projects; it starts at 0 and changes
	 * only in onPageSelected. Searches and message 29 both read it to pick a list.
	 */
	int svIndex;
	private PullToRefreshListView search_partner_listView;
	private PullToRefreshListView search_project_listView;
	/**
	 * Raw hot keywords from message 49; grid clicks index this array by position, so it lines up
	 * with keyWordList only while both are filled from the same split.
	 */
	private String[] hotKey;
	private String[] projectHotKey;
	private ContainsEmojiEditText key_word_et;
	private HotKeyWordAdapter keyWordAdapter;
	private HotKeyWordAdapter projectKeyWordAdapter;
	private SearchPartnerAdapter spAdapter;
	/**
	 * Next partner page to request on pull-up. A new keyword search sends no page number and
	 * resets this to 2; each message 32 then moves it on by one, e.g. 2, 3, 4.
	 */
	private int pageNum = 2;
	/**
	 * Keyword of the last partner search, reused by pull-up requests so that extra pages match the
	 * results already shown.
	 */
	private String partnerKeyWord = "";
	private ArrayList<String> keyWordList = new ArrayList<>();
	private ArrayList<String> projectKeyWordList = new ArrayList<>();
	private ArrayList<Partner> partnerList = new ArrayList<>();
	private int projectPageNum = 2;
	private String projectKeyWord = "";
	ArrayList<Project> projectList = new ArrayList<>();
	private ProjectAdapter projectAdapter;
	/**
	 * True only while the keyword box holds at least one character; only onTextChanged sets it,
	 * and that watcher is attached only for logged-in users, so otherwise it stays false.
	 */
	private boolean canSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_search);
		initViews();
		initData();
		// 如果用户未登陆的话，没法给用户推荐案例以及合伙人,关键词无法搜索
		if (Config.getUserId().equals("0")) {
			// The search button is made inert and both result lists are shown with pull-up
			// disabled, so each list displays its empty view, a login prompt, instead of results.
			search_rl.setClickable(false);
			RelativeLayout without_message_view = (RelativeLayout) LayoutInflater
					.from(this).inflate(R.layout.without_message_view, null);
			// 点击登陆按钮中跳到登陆页面
			TextView login_tv1 = (TextView) without_message_view
					.findViewById(R.id.login_tv);
			login_tv1.setOnClickListener(this);
			hot_key_rl.setVisibility(View.GONE);
			project_hot_key_rl.setVisibility(View.GONE);
			search_project_listView.setVisibility(View.VISIBLE);
			search_partner_listView.setVisibility(View.VISIBLE);
			// 设置无效
			search_project_listView.setMode(PullToRefreshBase.Mode.DISABLED);
			search_partner_listView.setMode(PullToRefreshBase.Mode.DISABLED);
			// A second prompt is inflated because a view can have only one parent, so the two
			// lists cannot share one empty view.
			RelativeLayout projectRL = (RelativeLayout) LayoutInflater.from(
					this).inflate(R.layout.without_message_view, null);
			TextView login_tv2 = (TextView) projectRL
					.findViewById(R.id.login_tv);
			login_tv2.setOnClickListener(this);
			search_project_listView.setEmptyView(projectRL);
			search_partner_listView.setEmptyView(without_message_view);
		} else {
			// Logged-in users ask the server for hot keywords with no request parameters; the
			// reply comes back to mHandler as message 49.
			new NetdroidConnect(MainSearchActivity.this,
					Config.HOTKEYWORD,
					mHandler).requestPostHttpUtil(
					49, null);
		}
	}

	/**
	 * Created during construction on the main thread, so replies are handled there and the adapter
	 * updates below run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 热门搜索关键词
			case 49:
				Log.i("热门搜索关键词", msg.obj.toString());
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					// Both keys hold comma-separated strings; e.g. "a,b,c" becomes three grid
					// entries. Entries are appended to the lists, not put in place of earlier
					// ones.
					String temp = json.get("hotUserSearch").toString();
					hotKey = temp.split(",");
					for (int i = 0; i < hotKey.length; i++) {
						keyWordList.add(hotKey[i]);
					}
					keyWordAdapter.notifyDataSetChanged();
					String hotProjectSearch = json.get("hotProjectSearch").toString();
					projectHotKey = hotProjectSearch.split(",");
					for (int i = 0; i < projectHotKey.length; i++) {
						projectKeyWordList.add(projectHotKey[i]);
					}
					projectKeyWordAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					// 内容解析异常
					e.printStackTrace();
				}
				break;
			// Pull-up page result. Both lists' refresh listeners report with code 29, so svIndex
			// decides whether the page goes to partners or projects; nothing is cleared, so pages
			// accumulate.
			case 29:
				if (svIndex == 0) {
					PartnerAnalytical pa = new PartnerAnalytical(
							MainSearchActivity.this);
					try {
						JSONObject jo = new JSONObject(msg.obj.toString());
						ArrayList<Partner> tempList = pa
								.partnerAnalytical(jo.get("userList")
										.toString());
						for (int i = 0; i < tempList.size(); i++) {
							partnerList.add(tempList.get(i));
						}
						spAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// This branch expects msg.obj to be a JSONObject already, and
					// ProjectListAnalytical appends the parsed projects into projectList.
					ProjectListAnalytical pla = new ProjectListAnalytical(
							(JSONObject) msg.obj, projectList);
					pla.collectAnalytical();
					projectAdapter.notifyDataSetChanged();
				}

				break;
			// 刷新的时候
			case 32:
				if (svIndex == 0) {
					spAdapter.notifyDataSetChanged();
					search_partner_listView.onRefreshComplete();
					pageNum++;
				} else {
					projectAdapter.notifyDataSetChanged();
					search_project_listView.onRefreshComplete();
					projectPageNum++;
				}
				break;
			// 网络异常
			case 45:
				// 网络加载失败,显示为空时的view
				RelativeLayout without_internet_view = (RelativeLayout) LayoutInflater
						.from(MainSearchActivity.this).inflate(
								R.layout.without_internet_view, null);
				// On a network failure both hot keyword panels are hidden and both lists shown, so
				// each list's no-network empty view fills its page; each list gets its own
				// inflated copy.
				hot_key_rl.setVisibility(View.GONE);
				project_hot_key_rl.setVisibility(View.GONE);
				search_project_listView.setVisibility(View.VISIBLE);
				search_partner_listView.setVisibility(View.VISIBLE);
				RelativeLayout projectLayout = (RelativeLayout) LayoutInflater
						.from(MainSearchActivity.this).inflate(
								R.layout.without_internet_view, null);
				search_project_listView.setEmptyView(projectLayout);
				search_partner_listView.setEmptyView(without_internet_view);
				break;
			// Fresh partner results: the list is cleared first, so a new keyword replaces earlier
			// results, whereas pages from case 29 add to them.
			case 50:
				// 搜索合伙人的时候
				search_partner_listView.setVisibility(View.VISIBLE);
				hot_key_rl.setVisibility(View.GONE);
				PartnerAnalytical pal = new PartnerAnalytical(
						MainSearchActivity.this);
				try {
					partnerList.clear();
					JSONObject jo = new JSONObject(msg.obj.toString());
					ArrayList<Partner> tempList = pal
							.partnerAnalytical(jo.get("userList").toString());
					for (int i = 0; i < tempList.size(); i++) {
						partnerList.add(tempList.get(i));
					}
					spAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// 内容解析异常
					e.printStackTrace();
				}
				break;
			// Fresh project results replace the old list the same way, and the hot keyword panel
			// hides so the results take its place.
			case 51:
				// 搜索案例的时候
				search_project_listView.setVisibility(View.VISIBLE);
				project_hot_key_rl.setVisibility(View.GONE);
				try {
					projectList.clear();
					ProjectListAnalytical projectListAnalytical = new ProjectListAnalytical(
							new JSONObject(msg.obj.toString()), projectList);
					projectListAnalytical.collectAnalytical();
					projectAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// 内容解析异常
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	private void initViews() {
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		key_word_et = (ContainsEmojiEditText) findViewById(R.id.key_word_et);
		search_rl = (RelativeLayout) findViewById(R.id.search_rl);
		search_partner_rl = (RelativeLayout) findViewById(R.id.search_partner_rl);
		search_project_rl = (RelativeLayout) findViewById(R.id.search_project_rl);
		search_partner_tv = (TextView) findViewById(R.id.search_partner_tv);
		search_project_tv = (TextView) findViewById(R.id.search_project_tv);
		pd_line = (TextView) findViewById(R.id.pd_line);
		op_line = (TextView) findViewById(R.id.op_line);
		// The two pages go into views in this order, partner then project; that order is what page
		// indexes 0 and 1 mean throughout the class.
		views = new ArrayList<View>();
		// 找到layoutfactory factory
		LayoutInflater mli = LayoutInflater.from(this);
		// 设置合伙人以及案例
		search_viewPager = (ViewPager) findViewById(R.id.search_viewPager);
		search_partner_view = mli.inflate(R.layout.main_search_partner_view,
				null);
		views.add(search_partner_view);
		search_project_view = mli.inflate(R.layout.main_search_project_view,
				null);
		views.add(search_project_view);
		// Hot keyword panels, grids and result lists sit inside the inflated page views, not the
		// activity layout, so they are looked up from those views.
		hot_key_rl = (RelativeLayout) search_partner_view
				.findViewById(R.id.hot_key_rl);
		project_hot_key_rl = (RelativeLayout) search_project_view
				.findViewById(R.id.project_hot_key_rl);
		hotGridView = (GridView) search_partner_view
				.findViewById(R.id.hotGridView);
		projectHotGridView = (GridView) search_project_view
				.findViewById(R.id.projectHotGridView);
		search_partner_listView = (PullToRefreshListView) search_partner_view
				.findViewById(R.id.search_partner_listView);
		search_project_listView = (PullToRefreshListView) search_project_view
				.findViewById(R.id.search_project_listView);
		RelativeLayout r = (RelativeLayout) findViewById(R.id.title_rl);
		r.setBackgroundColor(Color.rgb(240, 116, 54));

	}

	private void initData() {
		back_rl.setOnClickListener(this);
		search_rl.setOnClickListener(this);
		// 只有当用户登陆的时候，才能给出热门搜索关键词
		if (!Config.getUserId().equals("0")) {
			// Without this watcher canSearch never becomes true, so logged-out users cannot start
			// a search from the button.
			key_word_et.addTextChangedListener(this);
		}
		search_partner_rl.setOnClickListener(this);
		search_project_rl.setOnClickListener(this);
		keyWordAdapter = new HotKeyWordAdapter(MainSearchActivity.this,
				keyWordList);
		hotGridView.setAdapter(keyWordAdapter);
		projectKeyWordAdapter = new HotKeyWordAdapter(MainSearchActivity.this,
				projectKeyWordList);
		projectHotGridView.setAdapter(projectKeyWordAdapter);
		PartnerPagerAdapter adapter = new PartnerPagerAdapter(views);
		search_viewPager.setAdapter(adapter);
		// Keeps svIndex and the tab colours in step with the page, whether it changes by swiping
		// or by setView after a tab click.
		search_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int sv_index) {
				if (sv_index == 0) {
					svIndex = 0;
					search_partner_tv.setTextColor(Color.rgb(255, 153, 51));
					search_project_tv.setTextColor(Color.rgb(153, 153, 153));
					// 当用户点击合伙人的时候
				}
				if (sv_index == 1) {
					// 当用户点击案例的时候
					svIndex = 1;
					search_partner_tv.setTextColor(Color.rgb(153, 153, 153));
					search_project_tv.setTextColor(Color.rgb(255, 153, 51));
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// The two underline views cross-fade with the swipe, peaking at alpha 190; e.g. at
				// offset 0.25 from page 0, pd_line gets (1 - 0.25) * 190 = 142 and op_line gets
				// 47.
				if (position == 0 && positionOffset < 1) {
					pd_line.getBackground().setAlpha(
							(int) ((1 - positionOffset) * 190));
					op_line.getBackground().setAlpha(
							(int) (positionOffset * 190));
				}
				if (position == 1 && positionOffset < 1) {
					op_line.getBackground().setAlpha(
							(int) ((1 - positionOffset) * 190));
					pd_line.getBackground()
							.setAlpha((int) (positionOffset * 190));
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		// 加载更多时按当时的页码和关键词拼链接
		search_partner_listView.setOnRefreshListener(new ListRefreshListener(
				this, null, mHandler, 29) {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The stored keyword and page counter go into the query string, with the keyword
				// URL-encoded; the reply arrives as message 29.
				new GetDataTast(MainSearchActivity.this, Config.PARTNERSEARCH + "?pageNum=" + pageNum
						+ "&keyWord=" + Uri.encode(partnerKeyWord), mHandler, 29).execute();
			}
		});
		ListView actualListView = search_partner_listView.getRefreshableView();
		// Only pulling from the end is enabled, so the list loads more pages but never refreshes
		// from the top.
		search_partner_listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		spAdapter = new SearchPartnerAdapter(MainSearchActivity.this,
				partnerList, Config.getUserId());
		actualListView.setAdapter(spAdapter);
		actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Both lists start hidden so the hot keyword panels show; a search, a network error or
		// emptying the box changes their visibility later.
		search_partner_listView.setVisibility(View.INVISIBLE);
		search_partner_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position is taken as one ahead of the data index, hence arg2 - 1, to
				// pick the tapped partner.
				CommonMethod.startToActivity3(MainSearchActivity.this,
						PartnerDetailsActivity.class, "userId",
						Config.getUserId(), "partnerId", partnerList.get(
								arg2 - 1).getUserId());
			}
		});
		RelativeLayout emptyView = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.without_msg_view, null);
		search_partner_listView.setEmptyView(emptyView);
		// 案例
		search_project_listView.setOnRefreshListener(new ListRefreshListener(
				this, null, mHandler, 29) {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Project pull-up also sends the user id alongside the page and keyword, matching
				// the fields of a fresh project search.
				new GetDataTast(MainSearchActivity.this, Config.PROJECTSEARCH + "?userId=" + Config.getUserId()
						+ "&pageNum=" + projectPageNum + "&keyWord="
						+ Uri.encode(projectKeyWord), mHandler, 29).execute();
			}
		});
		ListView projectListView = search_project_listView
				.getRefreshableView();
		search_project_listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		projectAdapter = new ProjectAdapter(MainSearchActivity.this,
				projectList, Config.getUserId());
		projectListView.setAdapter(projectAdapter);
		projectListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		search_project_listView.setVisibility(View.INVISIBLE);
		search_project_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The same one-row shift applies here; the tapped project's id and its owner id
				// are passed on to the details screen.
				long projectId = projectList.get(arg2 - 1).getId();
				String targetId = projectList.get(arg2 - 1).getUserId();
				Intent intent = new Intent(MainSearchActivity.this,
						ProjectDetailsActivity.class);
				intent.putExtra("userId", Config.getUserId());
				intent.putExtra("projectId", projectId);
				intent.putExtra("targetId", targetId);
				startActivity(intent);
			}
		});
		RelativeLayout projectEmptyView = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.without_msg_view, null);
		search_project_listView.setEmptyView(projectEmptyView);
		// 点击热门搜索关键词的时候
		hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					final int position, long arg3) {
				// A hot keyword click runs the same partner search as the search button: it stores
				// the keyword, resets paging to 2 and posts with code 50, needing neither
				// canSearch nor text in the box.
				String keyName = hotKey[position];
				pageNum = 2;
				partnerKeyWord = keyName;
				final NetdroidConnect netdroidConnect = new NetdroidConnect(
						MainSearchActivity.this,
						Config.PARTNERSEARCH, mHandler);
				Map<String, String> mParams = new HashMap<String, String>();
				mParams.put("keyWord", keyName);
				netdroidConnect.requestPostHttpUtil(
						50, mParams);
			}
		});
		projectHotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The project grid does the same for projects, adding the user id and posting with
				// code 51.
				String keyName = projectHotKey[position];
				projectPageNum = 2;
				projectKeyWord = keyName;
				final NetdroidConnect netdroidConnect = new NetdroidConnect(
						MainSearchActivity.this, Config.PROJECTSEARCH,
						mHandler);
				Map<String, String> mParams = new HashMap<String, String>();
				mParams.put("userId", Config.getUserId());
				mParams.put("keyWord", keyName);
				netdroidConnect.requestPostHttpUtil(
						51, mParams);
			}

		});
	}

	/**
	 * Indexes outside 0 and 1 are ignored, since the pager holds only two pages.
	 */
	private void setView(int index) {
		if (index >= 0 && index <= 1) {
			search_viewPager.setCurrentItem(index);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 跳转到登陆页面
		case R.id.login_tv:
			// Opens LeadActivity with isLogin "1", broadcasts the "exitLogin" action and closes
			// this screen.
			CommonMethod.startToActivity2(v.getContext(),
					LeadActivity.class, "isLogin", "1");
			Intent intent = new Intent();
			intent.setAction("exitLogin");
			sendBroadcast(intent);
			finish();
			break;
		// 搜索合伙人
		case R.id.search_partner_rl:
			// Colours are set here as well as in onPageSelected so the tab changes at once;
			// setView then moves the pager.
			search_partner_tv.setTextColor(Color.rgb(255, 153, 51));
			search_project_tv.setTextColor(Color.rgb(153, 153, 153));
			setView(0);
			break;
		// 搜索案例
		case R.id.search_project_rl:
			search_partner_tv.setTextColor(Color.rgb(153, 153, 153));
			search_project_tv.setTextColor(Color.rgb(255, 153, 51));
			setView(1);
			break;
		case R.id.back_rl:
			this.finish();
			Util.hide(v.getContext());
			break;
		case R.id.search_rl:
			// 如果输入了合法的关键词
			if (canSearch) {
				// The search is logged as the analytics event "mainSearch" and then sent for the
				// visible page: code 50 for partners, 51 for projects, each storing the keyword
				// and resetting its page counter to 2 for later pull-ups.
				MobclickAgent.onEvent(v.getContext(), "mainSearch");
				String key_word = key_word_et.getText().toString();
				if (svIndex == 0) {
					pageNum = 2;
					partnerKeyWord = key_word;
					final NetdroidConnect netdroidConnect = new NetdroidConnect(
							v.getContext(),
							Config.PARTNERSEARCH, mHandler);
					Map<String, String> mParams = new HashMap<String, String>();
					mParams.put("keyWord", key_word);
					netdroidConnect.requestPostHttpUtil(
							50, mParams);
				} else {
					projectPageNum = 2;
					projectKeyWord = key_word;
					final NetdroidConnect netdroidConnect = new NetdroidConnect(
							v.getContext(), Config.PROJECTSEARCH,
							mHandler);
					Map<String, String> mParams = new HashMap<String, String>();
					mParams.put("userId", Config.getUserId());
					mParams.put("keyWord", key_word);
					netdroidConnect.requestPostHttpUtil(
							51, mParams);
				}
				break;
			} else {
				// With no text in the box, a toast asks for a keyword and no request is sent.
				Toast.makeText(v.getContext(), "请输入关键字", 1000).show();
				break;
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit brings back both hot keyword panels. Search is allowed while the box holds text.
		hot_key_rl.setVisibility(View.VISIBLE);
		project_hot_key_rl.setVisibility(View.VISIBLE);
		// E.g. typing one letter enables search; deleting it back to empty disables search and
		// hides both result lists, while the hot keyword panels stay visible.
		if (s.length() > 0) {
			canSearch = true;
		} else {
			// An empty box disables search and hides both result lists.
			canSearch = false;
			search_partner_listView.setVisibility(View.INVISIBLE);
			search_project_listView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
