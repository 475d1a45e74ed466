/*
 * Shows one salon's details and lets the user like it and post comments. onCreate binds the views
 * in init, then posts userId and the intent's sharonId to the detail endpoint. The response fills
 * the text fields, the like state and replyList, which ProjectDetailsAdapter renders in a list
 * whose height setListViewHeight fixes to fit every row. Liking and commenting send the salon id
 * and check isAgree, both taken from that response. onClick routes taps from the title bar, the
 * like icon, the comment icon and the send button. The comment box is a PopupWindow built on
 * demand and discarded after each successful send.
 */
package cn.dravelio.partner.activity.main;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.Interface.CommentInterface;
import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.adapter.ProjectDetailsAdapter;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.model.reply.Reply;
import cn.dravelio.partner.utils.Config;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.request.JsonObjectRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 沙龙详情界面
 *
 */
public class SharonDetailActivity extends BaseActivity {
	private RelativeLayout titleRL;// 标题栏
	private RelativeLayout backRL;// 返回
	private RelativeLayout menuRL;// 菜单
	private ScrollView scrollview;// 自动滚动
	private String userId;
	/**
	 * Set only from the detail response and sent as salonId by the like and comment requests, so
	 * it stays null until that response arrives.
	 */
	private String id;// 沙龙的id
	private String picUrl;// 图片的地址
	private ImageView picUrlIV;// 图片
	private TextView titleTV;
	private String title;// 标题
	private String detail;// 交流的大致内容
	private TextView detailTV;
	private String background;// 沙龙背景
	private TextView backgroundTV;
	private String time;// 沙龙举行的时间
	private TextView timeTV;
	private String place;// 沙龙的地点
	private TextView placeTV;
	private String forPeople;// 面向的对象
	private TextView peopleTV;
	private String enrollWay;// 报名方式
	private TextView enrollWayTV;
	private ImageView priseIV;// 赞的图像按钮
	private ImageView replyIV;// 回复的图像按钮
	private TextView priseSumTV;// 默认后台给总数(前台再判断其后++)
	private TextView replySumTV;// 评论的总数
	private int agreeSum;// 赞的总数(后台给)
	/**
	 * Null until the detail response arrives; it becomes "1" when the response's agrees array has
	 * any entry.
	 */
	private String isAgree;// 0代表没有赞， 1代表为赞
	private int replySum;// 评论的总数（后台给）
	private LayoutInflater layoutInflater;
	private ProjectDetailsAdapter mAdapter;
	private ListView commentsList;// 评论列表
	/**
	 * Handed to mAdapter in init; the detail response and each accepted comment append here and
	 * then refresh the adapter and the list height.
	 */
	private ArrayList<Reply> replyList = new ArrayList<Reply>();// 回复列表
	private EditText input_comments;// 编写评论
	private RelativeLayout click_comments;// 点击评论
	private PopupWindow popWindow;// 选择的弹出框
	private String TAG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharon_detail);
		Intent intent = getIntent();
		String sharonId = intent.getStringExtra("sharonId");
		userId = intent.getStringExtra("userId");
		init();

		setTitleBar(this, R.id.sharon_detail_titlebar, false,
				true, R.drawable.back_bg, "创业沙龙与大赛详情", false, "",
				true, R.drawable.right_point, false, "");

		// The salonId sent here is the intent extra; the later like and comment requests use the
		// id field read from the response instead.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("salonId", sharonId);
		Log.i(TAG, userId + "=======" + sharonId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Config.SHARONDETAIL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), "网络连接失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i(TAG, arg0.result);
						try {
							JSONObject sonJsonObject = new JSONObject(
									arg0.result);
							JSONObject temp = sonJsonObject
									.getJSONObject("salon");
							// Each value is read with get(...).toString(), so numbers and strings
							// both become text; a missing key throws JSONException, and every
							// field after it keeps its previous value.
							id = temp.get("id").toString();
							time = temp.get("time").toString();
							title = temp.get("title").toString();
							picUrl = temp.get("picURL_l").toString();
							// agreeSum and replySum become the starting counts, which later likes
							// and comments increase locally.
							agreeSum = Integer.parseInt(temp.get("agreeSum")
									.toString());
							replySum = Integer.parseInt(temp.get("replySum")
									.toString());
							detail = temp.get("activityDetail").toString();
							background = temp.get("backGround").toString();
							place = temp.get("place").toString();
							forPeople = temp.get("forPeople").toString();
							enrollWay = temp.get("enrollWay").toString();

							JSONArray agree = sonJsonObject
									.getJSONArray("agrees");
							// The agrees array is read as the current user's likes: an empty array
							// shows the plain icon and allows liking, and any entry shows the
							// pressed icon and blocks another like.
							if (agree.length() == 0) {
								// 表示没有赞
								priseIV.setImageResource(R.drawable.sharon_prise);
								isAgree = "0";
							} else {
								isAgree = "1";
								priseIV.setImageResource(R.drawable.agree_down);
							}
							Log.i(TAG, agree.toString());
							// 评论JSONArray
							JSONArray jArray = sonJsonObject
									.getJSONArray("reply");
							for (int i = 0; i < jArray.length(); i++) {
								Reply r = new Reply();
								r.setId(Long.parseLong(jArray.getJSONObject(i)
										.get("ID").toString()));
								r.setContent(jArray.getJSONObject(i)
										.get("CONTENT").toString());
								// PUBLIC_TIME is taken as epoch milliseconds; the pattern keeps
								// only month, day and hour, with no year or minutes.
								SimpleDateFormat format = new SimpleDateFormat(
										"MM月dd日 HH时");
								Long time = Long.parseLong(jArray
										.getJSONObject(i).get("PUBLIC_TIME")
										.toString());
								String d = format.format(new Date(time));
								r.setPublicTime(d);
								r.setUserName(jArray.getJSONObject(i)
										.get("USER_NAME").toString());
								r.setPic_url(jArray.getJSONObject(i)
										.get("USER_PIC_URL").toString());
								replyList.add(r);
							}

							// setListViewHeight measures rows through the adapter's getView, so
							// the height follows whatever rows the adapter reports at this point.
							setListViewHeight(commentsList);
							mAdapter.notifyDataSetChanged();

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after the try block even when parsing failed, so the views show
						// whichever fields were assigned before the exception.
						Netroid.displayImage(Config.preUrl + picUrl, picUrlIV);
						titleTV.setText(title);
						backgroundTV.setText(background);
						timeTV.setText(time);
						placeTV.setText(place);
						peopleTV.setText(forPeople);
						detailTV.setText(detail);
						enrollWayTV.setText(enrollWay);
						priseSumTV.setText(agreeSum + "");
						replySumTV.setText(replySum + "");
					}
				});

	}

	/**
	 * Must run after setContentView, because every lookup is in the sharon_detail layout; it makes
	 * this activity the click listener for the like, comment and title-bar views and binds the
	 * adapter while replyList is still empty.
	 */
	public void init() {
		picUrlIV = (ImageView) findViewById(R.id.sharon_pic);
		titleTV = (TextView) findViewById(R.id.sharon_detail_title);
		backgroundTV = (TextView) findViewById(R.id.sharon_history_tv);
		timeTV = (TextView) findViewById(R.id.sharon_time_tv);
		placeTV = (TextView) findViewById(R.id.sharon_address_tv);
		peopleTV = (TextView) findViewById(R.id.sharon_face_tv);
		detailTV = (TextView) findViewById(R.id.sharon_detail_tv);
		enrollWayTV = (TextView) findViewById(R.id.sharon_registration_tv);
		priseIV = (ImageView) findViewById(R.id.sharon_prise_iv);
		replyIV = (ImageView) findViewById(R.id.sharon_comment_iv);
		priseSumTV = (TextView) findViewById(R.id.sharon_prise_num);
		replySumTV = (TextView) findViewById(R.id.sharon_comment_num);

		priseIV.setOnClickListener(this);
		replyIV.setOnClickListener(this);

		commentsList = (ListView) findViewById(R.id.sharon_reply_lv);
		mAdapter = new ProjectDetailsAdapter(this, replyList,
				new CommentInterface() {
					@Override
					public void showComment(Reply reply) {
						// Each comment row's callback only shows this fixed toast; nothing else
						// happens when a row reports a reply.
						Toast.makeText(getApplicationContext(), "停用沙龙", 0)
								.show();
					}
				});
		commentsList.setAdapter(mAdapter);

		titleRL = (RelativeLayout) findViewById(R.id.sharon_detail_titlebar);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		menuRL = (RelativeLayout) titleRL.findViewById(R.id.title_right_rl);
		backRL.setOnClickListener(this);
		menuRL.setOnClickListener(this);

		scrollview = (ScrollView) findViewById(R.id.scrollview);
		scrollview.smoothScrollTo(0, 20);
	}

	@Override
	public void onClick(View v) {
		// Base handling runs first; a back tap then finishes the activity, and the switch still
		// runs but has no case for title_left_rl.
		super.onClick(v);
		if (v.getId() == R.id.title_left_rl) {
			finish();
		}
		switch (v.getId()) {
		case R.id.sharon_prise_iv: {
			// isAgree is null until the detail response arrives, so taps before that do nothing.
			// The icon and isAgree change at once, so a second tap sends nothing; the count
			// changes only after the server answers, and a failed request restores both.
			if ("0".equals(isAgree)) {
				// 表示还没有赞
				isAgree = "1";
				priseIV.setImageResource(R.drawable.agree_down);
				RequestParams params = new RequestParams();
				params.addBodyParameter("userId", userId);
				params.addBodyParameter("salonId", id);

				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, Config.SHARONAGREE,
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								isAgree = "0";
								priseIV.setImageResource(R.drawable.sharon_prise);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								isAgree = "1";
								agreeSum += 1;
								priseSumTV.setText(agreeSum + "");
							}
						});
			}
		}
			break;
		case R.id.sharon_comment_iv: {
			// 弹出发表评论
			showPopupWindow(v);
		}
			break;
		case R.id.click_comments: {
			// Empty text sends nothing and leaves the popup open.
			String comments = input_comments.getText().toString();
			if (!comments.equals("")) {
				String content;
				try {
					// The text goes into a query string, so it is URL-encoded; the raw text is
					// passed on separately for display once the server accepts it.
					content = URLEncoder.encode(comments, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					content = comments;
				}
				// All three parameters travel in the URL rather than in a form body.
				String url = Config.SHARONREPLY + "?userId=" + userId
						+ "&salonId=" + id + "&content=" + content;
				sendComments(url, comments);
				popWindow.dismiss();
				// Dropping the window makes the next showPopupWindow inflate a fresh layout, so
				// the input starts empty and initPop rebinds input_comments and click_comments.
				popWindow = null;
			}
		}

		}

	}

	// 显示popupwindow
	private void showPopupWindow(View parent) {
		// The window is reused while it exists; the animation, focus, outside-touch, background,
		// soft-input and position settings below are reapplied on every show.
		if (popWindow == null) {
			layoutInflater = LayoutInflater.from(this);
			View v = layoutInflater.inflate(R.layout.input_comments_layout,
					null);
			// 参数分别为view，view的宽，view的高，是否可以获取焦点
			popWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);

			// 初始化View
			initPop(v);
		}
		// 二级菜单的动画
		popWindow.setAnimationStyle(R.style.CommentsInput);
		// 让菜单获得焦点
		popWindow.setFocusable(true);
		// 点击外部取消
		popWindow.setOutsideTouchable(true);
		// 状态的改变
		popWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置弹出和键盘之间的关系，显示的时候是显示键盘，相反则不显示
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 设置菜单显示的位置
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	// 加入View
	public void initPop(View v) {
		// Both fields always point at the views of the most recently inflated popup; the send
		// button reports click_comments back to onClick.
		input_comments = (EditText) v.findViewById(R.id.input_comments);
		click_comments = (RelativeLayout) v.findViewById(R.id.click_comments);

		click_comments.setOnClickListener(this);
	}

	// 发送评论
	private void sendComments(String url, final String comments) {
		// The new row shows the typed text, not the encoded one; the server's answer supplies the
		// user's picture, name and publishing time.
		JsonObjectRequest rr = new JsonObjectRequest(url, null,
				new Listener<JSONObject>() {

					@Override
					public void onSuccess(JSONObject response) {
						Log.i(TAG, response.toString());
						try {
							// Only flag "1" adds the row and raises the count; any other flag, or
							// a JSONException, leaves both the list and the count unchanged.
							if (response.get("flag").toString().equals("1")) {
								// "user" is read as text and parsed again, which works whether the
								// server sends a nested object or a JSON string.
								JSONObject temp = new JSONObject(response.get(
										"user").toString());
								Reply reply = new Reply();
								reply.setPic_url(temp.get("PIC_URL").toString());
								reply.setContent(comments);
								SimpleDateFormat format = new SimpleDateFormat(
										"MM月dd日 HH时");
								String d = format.format(new Date(response
										.getLong("publicTime")));
								reply.setPublicTime(d);
								reply.setUserName(temp.get("NAME").toString());
								replyList.add(reply);
								mAdapter.notifyDataSetChanged();
								setListViewHeight(commentsList);
								replySum += 1;
								replySumTV.setText(replySum + "");
							}

						} catch (JSONException e) {

							e.printStackTrace();
						}

					}
				});
		// The built request goes to Netroid.replyRequet together with its URL.
		Netroid.replyRequet(url, rr);
	}

	// 计算listview高度
	public void setListViewHeight(ListView listView) {
		// Adds up each row's measured height, one divider between each pair of rows and 40 extra
		// pixels, then sets the total as the list's fixed height so all rows show at once inside
		// the scroll view.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size
			// whatever the list's width.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 100 px with a 2 px divider give 300 + 2*2 + 40 = 344; with no
		// rows the divider term is negative, so 2 px dividers give 0 - 2 + 40 = 38.
		params.height = (totalHeight)
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))
				+ 40;
		listView.setLayoutParams(params);
	}

}
