/*
 * Shows one project's details and its replies, and lets the user post a new reply. onCreate reads
 * projectId and userId from the intent, binds views in init, then starts the details request; its
 * success callback refills the shared reply list and fills the header, praise state, counts and up
 * to three thumbnails. The callback calls mAdapter, which is assigned only after connectWeb
 * returns, so the response must arrive after onCreate finishes. All clicks go through onClick:
 * thumbnails open an enlarged-image dialog, the comment icon opens a bottom popup, and its send
 * button calls sendComments, which appends the new reply on success.
 */
package cn.dravelio.partner.activity.personal;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dravelio.partner.Interface.CommentInterface;
import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.adapter.ProjectDetailsAdapter;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.model.reply.Reply;
import cn.dravelio.partner.utils.Config;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.request.JsonObjectRequest;

import io.rong.imkit.widget.AsyncImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProjectDetailActivity extends BaseActivity {

	private RelativeLayout backRL, menuRL, titleRL;
	private ImageView img1, img2, img3;
	private ProjectDetailsAdapter mAdapter;
	private LayoutInflater layoutInflater;
	private ListView commentsList;
	private TextView content, introduction, title, time, name, school, professions, type;
	private ScrollView scrollView1;
	private LinearLayout pic_wall;
	private AsyncImageView head_pic;
	/**
	 * Relative image paths split from PIC_URL by connectWeb and read by onClick; each stays null
	 * until a response supplies at least that many paths.
	 */
	String pic1, pic2, pic3;
	AlertDialog dialog;
	/**
	 * Reply list shared with the adapter: connectWeb clears and refills it, and sendComments
	 * appends to it.
	 */
	ArrayList<Reply> list = new ArrayList<Reply>();
	private ImageView project_details_praise, project_details_comments;
	private TextView project_details_praise_count, project_details_comments_count;
	/**
	 * Created lazily by showPopupWindow and set back to null after a reply is sent, so the next
	 * open inflates a fresh input view.
	 */
	private PopupWindow popWindow;
	private EditText input_comments;
	private RelativeLayout click_comments, pic_title;

	private String projectId;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_project_detail);
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		projectId = intent.getStringExtra("projectId").toString();
		setTitleBar(MyProjectDetailActivity.this, R.id.details_title_bar, false, true, R.drawable.back_bg,
				"项目详情", false, "", false, R.drawable.search_bg, false, "");
		init();
		initAction();
		// Both ids go into the query string as they are, without URL encoding.
		connectWeb(Config.PROJECTDEATILS + "?projectId=" + projectId + "&userId=" + userId);
		// The adapter's comment callback has an empty body, so calls to showComment do nothing on
		// this screen.
		mAdapter = new ProjectDetailsAdapter(this, list, new CommentInterface() {

			@Override
			public void showComment(Reply reply) {
			}
		});
		commentsList.setAdapter(mAdapter);
	}

	private void connectWeb(String url) {
		JsonObjectRequest jor = new JsonObjectRequest(url, null, new Listener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				Log.i("项目详情信息", response.toString());
				try {
					// The list is cleared before refilling so that a repeated response replaces
					// the replies instead of duplicating them.
					JSONArray replyJay = new JSONArray(response.get("reply").toString());
					list.clear();
					for (int i = 0; i < replyJay.length(); i++) {
						JSONObject temp = (JSONObject) replyJay.get(i);
						Reply reply = new Reply();
						reply.setContent(temp.get("CONTENT").toString());
						// PUBLIC_TIME is read as epoch milliseconds and formatted as month, day
						// and hour in the device time zone; minutes are dropped.
						SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH时");
						String publishTimeString = sdf.format(new Date(temp.getLong("PUBLIC_TIME")));
						reply.setPublicTime(publishTimeString);
						reply.setUserName(temp.get("USER_NAME").toString());
						reply.setPic_url(temp.get("USER_PIC_URL").toString());
						list.add(reply);
					}
					setListViewHeight(commentsList);
					mAdapter.notifyDataSetChanged();

					JSONArray jay = new JSONArray(response.get("project").toString());
					// Only the last element of the project array is shown; an empty array makes
					// get(-1) throw JSONException, which the catch below logs.
					JSONObject temp = (JSONObject) jay.get(jay.length() - 1);
					title.setText(temp.getString("TITLE"));
					SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH时");
					String publishTimeString = sdf.format(new Date(temp.getLong("PUBLISH_TIME")));
					time.setText(publishTimeString);
					Netroid.displayCircleImage(Config.preUrl + temp.get("USER_PIC_URL").toString(), head_pic);
					name.setText(temp.get("NAME").toString());
					// TYPE "0" shows the personal label; any other value, including
					// missing-as-"null", shows the team label.
					if (temp.get("TYPE").toString().equals("0")) {
						type.setText("个人");
					} else {
						type.setText("团队");
					}

					school.setText(temp.getString("SCHOOL_NAME"));
					professions.setText(temp.getString("PROFESSION"));
					content.setText(temp.getString("CONTENT"));
					introduction.setText(temp.getString("INTRODUCTION"));
					// An agree value of "1" shows the pressed praise icon and colours the count
					// red (249, 97, 96); anything else shows the plain icon.
					if (response.get("agree").toString().equals("1") && response.get("agree").toString().length() > 0) {
						project_details_praise.setImageResource(R.drawable.agree_down);
						project_details_praise_count.setTextColor(Color.rgb(249, 97, 96));
					} else {
						project_details_praise.setImageResource(R.drawable.sharon_prise);
					}
					project_details_praise_count.setText("(" + temp.get("AGREE_SUM").toString() + ")");
					project_details_comments_count.setText("(" + temp.get("REPLY_SUM").toString() + ")");

					String pic_url = temp.get("PIC_URL").toString();
					Log.i("图片链接*********************************************", pic_url);
					String[] pics = pic_url.split(",");
					// The literal string "null" is checked because JSONObject.NULL.toString()
					// yields "null"; then, as for an empty value, the gallery and its title are
					// hidden.
					if (pic_url.equals("null") || pic_url.length() <= 0) {
						pic_wall.setVisibility(View.GONE);
						pic_title.setVisibility(View.GONE);
					} else {
						pic_title.setVisibility(View.VISIBLE);
						pic_wall.setVisibility(View.VISIBLE);
						// These checks are not exclusive: "a,b,c" runs the first two blocks
						// (pic3=c, pic1=a, then pic2=b, pic1=a again), "a,b" runs only the second,
						// and "a" only the third.
						if (pics.length > 2) {
							pic3 = pics[2];
							Netroid.displayImage(Config.preUrl + pic3, img3);
							pic1 = pics[0];
							Netroid.displayImage(Config.preUrl + pic1, img1);
						}
						if (pics.length > 1) {
							pic2 = pics[1];
							Netroid.displayImage(Config.preUrl + pic2, img2);
							pic1 = pics[0];
							Netroid.displayImage(Config.preUrl + pic1, img1);
						}
						if (pics.length == 1) {
							pic1 = pics[0];
							Netroid.displayImage(Config.preUrl + pic1, img1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		Netroid.projectDetails(url, jor);
	}

	/**
	 * Binds every view by id and registers the activity as click listener for the three
	 * thumbnails, the praise icon and the comment icon; it must run before connectWeb's callback,
	 * which writes into these views.
	 */
	private void init() {
		titleRL = (RelativeLayout) findViewById(R.id.details_title_bar);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		menuRL = (RelativeLayout) titleRL.findViewById(R.id.title_right_rl);
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		name = (TextView) findViewById(R.id.name);
		type = (TextView) findViewById(R.id.type);
		school = (TextView) findViewById(R.id.school);
		professions = (TextView) findViewById(R.id.professions);
		content = (TextView) findViewById(R.id.content);
		introduction = (TextView) findViewById(R.id.introduction);

		pic_wall = (LinearLayout) findViewById(R.id.pic_wall);
		img1 = (ImageView) findViewById(R.id.ImageView01);
		img2 = (ImageView) findViewById(R.id.ImageView02);
		img3 = (ImageView) findViewById(R.id.ImageView03);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		head_pic = (AsyncImageView) findViewById(R.id.head_pic);
		pic_title = (RelativeLayout) findViewById(R.id.RelativeLayout02);

		project_details_praise = (ImageView) findViewById(R.id.project_details_praise);
		project_details_praise_count = (TextView) findViewById(R.id.project_details_praise_count);
		project_details_comments_count = (TextView) findViewById(R.id.project_details_comments_count);
		project_details_praise.setOnClickListener(this);

		commentsList = (ListView) findViewById(R.id.commentsList);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		scrollView1.smoothScrollTo(0, 20);
		project_details_comments = (ImageView) findViewById(R.id.project_details_comments);
		project_details_comments.setOnClickListener(this);
	}

	private void initAction() {
		backRL.setOnClickListener(this);
		menuRL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Finishing does not return, so the back click still passes through both switches; its id
		// matches none of their cases.
		if (v.getId() == R.id.title_left_rl) {
			finish();
		}
		switch (v.getId()) {
		case R.id.ImageView01:
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.getWindow().setContentView(R.layout.img_show);
			ImageView showImg = (ImageView) dialog.getWindow().findViewById(R.id.showImg);
			// Removing "_m." from the stored path selects a different file for the dialog, e.g.
			// "p/a_m.jpg" loads "p/a.jpg".
			Netroid.displayImage(Config.preUrl + pic1.replace("_m.", "."), showImg);
			// The enlarged image routes its click back here as R.id.showImg, which dismisses the
			// dialog kept in the field.
			showImg.setOnClickListener(this);
			break;
		case R.id.ImageView02:
			if (pic2 == null) {
				break;
			}
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.getWindow().setContentView(R.layout.img_show);
			ImageView showImg2 = (ImageView) dialog.getWindow().findViewById(R.id.showImg);
			Netroid.displayImage(Config.preUrl + pic2.replace("_m.", "."), showImg2);
			showImg2.setOnClickListener(this);
			break;
		case R.id.ImageView03:
			if (pic3 == null) {
				break;
			}
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.getWindow().setContentView(R.layout.img_show);
			ImageView showImg3 = (ImageView) dialog.getWindow().findViewById(R.id.showImg);
			Netroid.displayImage(Config.preUrl + pic3.replace("_m.", "."), showImg3);
			showImg3.setOnClickListener(this);
			break;
		// Dismisses whichever dialog was opened last, since each thumbnail click overwrites the
		// dialog field.
		case R.id.showImg:
			dialog.dismiss();
			break;
		}

		switch (v.getId()) {
		case R.id.project_details_comments:
			showPopupWindow(v);
			break;
		case R.id.click_comments:
			String comments = input_comments.getText().toString();
			// Blank input is ignored and the popup stays open.
			if (!comments.equals("")) {
				String encodedComments = comments;
				try {
					// The URL gets the UTF-8 encoded text, while the raw text is passed separately
					// so the appended Reply shows what the user typed.
					encodedComments = URLEncoder.encode(comments, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				sendComments(Config.PROJECTREPLY + "?userId=" + userId + "&projectId=" + projectId + "&content="
						+ encodedComments, comments);
				// The count is raised before the server answers by parsing the "(n)" label, e.g.
				// "(4)" becomes "(5)"; it stays raised even if the reply is rejected.
				int comments_count = Integer.parseInt(project_details_comments_count.getText().toString()
						.replace("(", "").replace(")", ""));
				comments_count++;
				project_details_comments_count.setText("(" + comments_count + ")");
				popWindow.dismiss();
				popWindow = null;
			}

			break;
		}
	}

	/**
	 * Opens the reply input at the bottom centre of the window that holds parent, inflating it on
	 * first use or after a send has cleared popWindow.
	 */
	private void showPopupWindow(View parent) {
		if (popWindow == null) {
			layoutInflater = LayoutInflater.from(this);
			View view = layoutInflater.inflate(R.layout.input_comments_layout, null);
			popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			initPop(view);
		}
		popWindow.setAnimationStyle(R.style.CommentsInput);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// Setting a background drawable together with outside-touchable lets a touch outside the
		// popup dismiss it.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// Resize mode moves the popup above the soft keyboard instead of letting the keyboard
		// cover the input.
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Binds the popup's input field and send button; the send click reaches onClick as
	 * R.id.click_comments.
	 */
	public void initPop(View view) {
		input_comments = (EditText) view.findViewById(R.id.input_comments);
		click_comments = (RelativeLayout) view.findViewById(R.id.click_comments);
		click_comments.setOnClickListener(this);
	}

	/**
	 * Sets the list's height to the sum of its items' measured heights, since measure(0, 0) asks
	 * each item for its unconstrained size; e.g. three 100 px items with a 2 px divider give 300 +
	 * 2*2 + 40 = 344.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there is nothing to measure and the height stays as it is.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 5 * 8;
		listView.setLayoutParams(params);
	}

	/**
	 * Posts the reply and, when the response flag is "1", builds a Reply from the returned user
	 * object and server time and appends it; any other flag is ignored.
	 */
	private void sendComments(final String url, final String comments) {
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Listener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					if (response.get("flag").toString().equals("1")) {
						JSONObject userJson = new JSONObject(response.get("user").toString());
						Reply reply = new Reply();
						reply.setPic_url(userJson.get("PIC_URL").toString());
						reply.setContent(comments);
						SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH时");
						String publishTimeString = sdf.format(new Date(response.getLong("publicTime")));
						reply.setPublicTime(publishTimeString);
						reply.setUserName(userJson.get("NAME").toString());
						list.add(reply);
						// The adapter is notified before the height is recomputed, so the
						// measurement includes the new reply.
						mAdapter.notifyDataSetChanged();
						setListViewHeight(commentsList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		Netroid.replyRequet(url, request);
	}

}
