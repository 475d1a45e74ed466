/*
 * Shows another user's profile on two swipeable pages: personal details with likes and comments,
 * and that user's past projects. onCreate reads the viewer's id and the profile owner's id from
 * the launching intent, then sends one JSON request; its success callback fills the fields, the
 * comment list and the project list, and finally posts message 57 to mHandler. Message 57 builds
 * the overflow menu from the friend and collect flags, so collect, share, report and delete only
 * become reachable after a successful load. All clicks go through the single onClick dispatcher;
 * collect and delete results return to mHandler as codes 39, 40 and 56.
 */
package cn.dravelio.partner.activity.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.Interface.CommentInterface;
import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.PersonInformActivity;
import cn.dravelio.partner.activity.wxapi.WXEntryActivity;
import cn.dravelio.partner.adapter.OldProjectAdapter;
import cn.dravelio.partner.adapter.PartnerPagerAdapter;
import cn.dravelio.partner.adapter.ProjectDetailsAdapter;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.NetdroidConnect;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.database.AddressBookDAO;
import cn.dravelio.partner.database.FriendDAO;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.model.project.Project;
import cn.dravelio.partner.model.reply.Reply;
import cn.dravelio.partner.activity.image.ImageBrownActivity;
import cn.dravelio.partner.ui.MyDialogProgress;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Const;
import cn.dravelio.partner.utils.ShowWindows;
import cn.dravelio.partner.utils.Util;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.request.JsonObjectRequest;
import com.duowan.mobile.netroid.request.StringRequest;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnerDetailsActivity extends BaseActivity {
	private EditText addPartnerContent;
	private RelativeLayout backRL, more, add_partner_layout,
			partner_message_layout, old_project_layout, past_layout,
			comment_layout, inform_rl, collect_rl, share_rl, agree_layout,
			click_comments, delete_rl;
	private ProjectDetailsAdapter mAdapter;
	private View rightView;
	private TextView collect_tv, delete_tv, name, level, major, grade, skill, status,
			school, profession, hobby, agree_sum, reply_sum,
			personal_description, details_message, old_project, pd_line,
			op_line, send_tv, add_partner;
	/**
	 * Replaced by a new Dialog on each addPartnerDialog() call; the dialog's cancel and send
	 * buttons dismiss it through onClick.
	 */
	private Dialog addPartnerDialog = null;
	AlertDialog dialog;
	private ListView commentsList;
	Intent userIdIt;
	private ImageView sex, add_partner_icon, agree_icon;
	private EditText input_comments;
	/**
	 * Shared with mAdapter. It is cleared and refilled on each load, and one entry is appended
	 * after each comment the server accepts.
	 */
	ArrayList<Reply> replyList = new ArrayList<Reply>();
	private RelativeLayout titleRL;
	private ArrayList<View> views;
	/**
	 * rightMenu is created once, in message 57. popWindow is created lazily in showPopupWindow and
	 * set back to null after a comment is sent, so the next open inflates a fresh input.
	 */
	private PopupWindow rightMenu, popWindow;
	private String nameStr;
	private AsyncImageView head_pic;
	private ScrollView message_model;
	/**
	 * Holds the server's "agree" value as text. "1" means this viewer has already liked the
	 * profile, which blocks the like button.
	 */
	String isAgree = null;
	/**
	 * Holds "1" when the profile is collected. Set on load and flipped by handler cases 39 and 40;
	 * case 57 reads it to label the menu item.
	 */
	private String isCollect = null;
	/**
	 * Copied from the response's "focus" value on load; case 57 reads it to choose the friend or
	 * non-friend menu.
	 */
	private String isFriend = null;
	/**
	 * The comment being answered. Only read when replyType is 1.
	 */
	private Reply reply;
	// 过往项目列表
	private ListView old_project_list;
	private LayoutInflater layoutInflater;
	// 获得点进来的用户的userId
	String userId, targetId;
	// 回复类型
	private int replyType = 0;
	private LayoutInflater mli;
	ArrayList<Project> projectList = new ArrayList<Project>();
	private OldProjectAdapter projectAdapter;
	// ViewPager
	View message_model_view, old_project_view;
	int pd_index;
	/**
	 * Relative avatar path. Config.preUrl is prepended when it is displayed, opened in the viewer
	 * or fetched as a bitmap.
	 */
	String picURL;
	/**
	 * Written by the background thread started on load. It stays null until that fetch finishes
	 * and is passed to the share screen as it stands.
	 */
	private Bitmap bitmap = null;
	private ViewPager pd_vp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partner_details_page);
		setTitleBar(this, R.id.partner_details_title, false, true,
				R.drawable.back_bg, "合伙人详情", false, "", true,
				R.drawable.title_right_more, false, "");
		// 用于初始化试图控件
		initViews();
		// initData must run before the request below, because it sets userId and targetId, which
		// are used to build the URL.
		initData();
		// Tapping a comment row calls back with that Reply, which opens the input as a reply to
		// it.
		mAdapter = new ProjectDetailsAdapter(this, replyList,
				new CommentInterface() {
					@Override
					public void showComment(Reply reply) {
						commentProject(reply);
					}
				});
		// 初始化评论数据
		commentsList.setAdapter(mAdapter);

		// 请求合作人详情数据
		refreshListData(Config.PARTNERDETAILS + "?MUserId=" + userId
				+ "&OUserId=" + targetId, true, this);

		// Page order comes from the views list built in initViews: index 0 is the details page and
		// index 1 is the past projects page.
		pd_vp.setAdapter(new PartnerPagerAdapter(views));
		pd_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int sv_index) {
				if (sv_index == 0) {
					details_message.setTextColor(Color.rgb(255, 153, 51));
					old_project.setTextColor(Color.rgb(153, 153, 153));
				}

				if (sv_index == 1) {
					details_message.setTextColor(Color.rgb(153, 153, 153));
					old_project.setTextColor(Color.rgb(255, 153, 51));
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Cross-fades the two underline views while swiping. For example, at position 0
				// with offset 0.25, pd_line gets alpha (int)(0.75*190)=142 and op_line gets
				// (int)(0.25*190)=47.
				if (position == 0) {
					if (positionOffset < 1.0f) {
						pd_line.getBackground().setAlpha(
								(int) ((1 - positionOffset) * 190));
						op_line.getBackground().setAlpha(
								(int) (positionOffset * 190));
					}
				}

				if (position == 1) {
					if (positionOffset < 1.0f) {
						op_line.getBackground().setAlpha(
								(int) ((1 - positionOffset) * 190));
						pd_line.getBackground().setAlpha(
								(int) (positionOffset * 190));
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		projectAdapter = new OldProjectAdapter(this, projectList);

		old_project_list.setAdapter(projectAdapter);
	}

	/**
	 * 回复某条评论
	 */
	private void commentProject(Reply reply) {
		showPopupWindow(comment_layout);
		// 设置提示语
		input_comments.setHint("回复：" + reply.getUserName());
		this.reply = reply;
		replyType = 1;
	}

	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		// 初始化view数组
		views = new ArrayList<View>();
		mli = LayoutInflater.from(this);
		pd_vp = (ViewPager) findViewById(R.id.pd_vp);

		// 默认的第一个选项卡
		message_model_view = mli.inflate(R.layout.message_model, null);
		views.add(message_model_view);

		old_project_view = mli.inflate(R.layout.old_project_page, null);
		views.add(old_project_view);

		titleRL = (RelativeLayout) findViewById(R.id.partner_details_title);

		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);

		more = (RelativeLayout) titleRL.findViewById(R.id.title_right_rl);

		head_pic = (AsyncImageView) findViewById(R.id.head_pic);
		name = (TextView) findViewById(R.id.name);
		sex = (ImageView) findViewById(R.id.sex);
		level = (TextView) findViewById(R.id.level);
		major = (TextView) findViewById(R.id.major);
		grade = (TextView) findViewById(R.id.grade);
		skill = (TextView) findViewById(R.id.skill);
		status = (TextView) findViewById(R.id.status);

		school = (TextView) findViewById(R.id.school);
		profession = (TextView) findViewById(R.id.profession);

		// 普通状态下的 添加合伙人
		add_partner_layout = (RelativeLayout) findViewById(R.id.add_partner_layout);
		add_partner = (TextView) findViewById(R.id.add_partner);
		add_partner_icon = (ImageView) findViewById(R.id.add_partner_icon);
		partner_message_layout = (RelativeLayout) findViewById(R.id.partner_message_layout);

		details_message = (TextView) findViewById(R.id.details_message);
		old_project = (TextView) findViewById(R.id.old_project);
		old_project_layout = (RelativeLayout) findViewById(R.id.old_project_layout);
		pd_line = (TextView) findViewById(R.id.pd_line);
		op_line = (TextView) findViewById(R.id.op_line);
		old_project_list = (ListView) old_project_view
				.findViewById(R.id.old_project_list);

		personal_description = (TextView) message_model_view
				.findViewById(R.id.personal_description);
		hobby = (TextView) message_model_view.findViewById(R.id.hobby);

		past_layout = (RelativeLayout) message_model_view
				.findViewById(R.id.past_layout);

		agree_layout = (RelativeLayout) message_model_view
				.findViewById(R.id.agree_layout);

		comment_layout = (RelativeLayout) message_model_view
				.findViewById(R.id.comment_layout);

		agree_sum = (TextView) message_model_view.findViewById(R.id.agree_sum);

		reply_sum = (TextView) message_model_view.findViewById(R.id.reply_sum);

		agree_icon = (ImageView) message_model_view
				.findViewById(R.id.agree_icon);

		commentsList = (ListView) message_model_view
				.findViewById(R.id.commentsList);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_rl) {
			setResult(RESULT_OK);
			finish();
		}
		// Shows the overflow menu whose view and popup were built by handler message 57.
		if (v.getId() == R.id.title_right_rl) {
			ShowWindows sw = new ShowWindows(v.getContext());
			sw.showDetailsPopWindow(v, rightMenu, rightView);
		}
		if (v.getId() == R.id.inform_rl) {
			MobclickAgent.onEvent(this, "partnerInform");
			rightMenu.dismiss();
			CommonMethod.startToActivity2(v.getContext(),
					PersonInformActivity.class, "targetId", targetId + "");
		}
		// Both branches call the same endpoint with the same parameters; only the request code
		// differs. Code 40 is used when the profile is already collected and 39 otherwise, and the
		// matching handler case flips isCollect when the reply's flag is "1".
		if (v.getId() == R.id.collect_rl) {
			rightMenu.dismiss();
			if (isCollect.equals("1")) {
				MobclickAgent.onEvent(this, "partnerCancelCollect");
				NetdroidConnect connect = new NetdroidConnect(v.getContext(),
						Config.SEARCHCOLLECT, mHandler);
				Map<String, String> mParams = new HashMap<String, String>();
				mParams.put("sourceUserId", userId);
				mParams.put("targetUserId", targetId);// 表示将信息发送给哪个用户
				connect.requestPostHttpUtil(40, mParams);

			} else {
				MobclickAgent.onEvent(this, "partnerCollect");
				NetdroidConnect connect = new NetdroidConnect(v.getContext(),
						Config.SEARCHCOLLECT, mHandler);
				Map<String, String> mParams = new HashMap<String, String>();
				mParams.put("sourceUserId", userId);
				mParams.put("targetUserId", targetId);// 表示将信息发送给哪个用户
				connect.requestPostHttpUtil(39, mParams);
			}
		}
		// Passes the texts currently shown and the avatar bitmap as extras. The bitmap is whatever
		// the background fetch has stored so far, which is null if it has not finished.
		if (v.getId() == R.id.share_rl) {
			MobclickAgent.onEvent(this, "sharePartner");
			rightMenu.dismiss();
			Intent intent = new Intent(v.getContext(), WXEntryActivity.class);
			intent.putExtra("flag", "partner");
			intent.putExtra("head", picURL);
			intent.putExtra("school", school.getText().toString());
			intent.putExtra("skill", skill.getText().toString());
			intent.putExtra("status", status.getText().toString());
			intent.putExtra("name", name.getText().toString());
			intent.putExtra("targetId", targetId);
			intent.putExtra("bitmap", bitmap);
			startActivity(intent);
		}
		// Disabled first so repeated taps cannot send more delete requests. The answer arrives as
		// handler code 56. This request uses Config.getUserId() and a token rather than the userId
		// extra.
		if (v.getId() == R.id.delete_rl) {
			// 删除好友
			delete_rl.setClickable(false);
			NetdroidConnect connect = new NetdroidConnect(v.getContext(),
					Config.DELETEFRIEND, mHandler);
			Map<String, String> mParams = new HashMap<String, String>();
			mParams.put("sourceUserId", Config.getUserId());
			mParams.put("targetUserId", targetId);// 表示将信息发送给哪个用户
			mParams.put("token", CommonMethod.getToken(this));
			connect.requestPostHttpUtil(56, mParams);
		}
		// The image viewer receives a one-element array holding the full avatar URL.
		if (v.getId() == R.id.head_pic) {
			Intent intent = new Intent(v.getContext(), ImageBrownActivity.class);
			intent.putExtra("url", new String[] {Config.preUrl+picURL});
			startActivity(intent);
		}
		// The action depends on the button's current text, which the load and message 57 set. The
		// add-friend dialog opens only when Const.isFull is at least 6; otherwise a toast asks the
		// user to complete their profile. In send-message mode, title (the profile NAME from the
		// load) is used as the chat title.
		if (v.getId() == R.id.add_partner_layout) {
			Log.i("state_name", add_partner.getText().toString());
			if (add_partner.getText().toString().equals("添加好友")) {
				if (Const.isFull >= 6) {
					addPartnerDialog();
				} else {
					Toast.makeText(getApplicationContext(),
							"咱是有头有脸的人，完善个人资料能让对方更好的了解你哦！", 1).show();
				}
			} else if (add_partner.getText().toString().equals("发送消息")) {
				RongIM.getInstance().startPrivateChat(v.getContext(), targetId,
						title);
				Log.i("发送消息：targetID", targetId);
			}
		}
		// Tab header taps only move the pager; onPageSelected also recolours the labels.
		if (v.getId() == R.id.partner_message_layout) {
			if (pd_index == 0) {
				details_message.setTextColor(Color.rgb(240, 116, 54));
				old_project.setTextColor(Color.rgb(102, 102, 102));
				setView(0);
			}
		}

		if (v.getId() == R.id.old_project_layout) {
			if (pd_index != 1) {
				details_message.setTextColor(Color.rgb(102, 102, 102));
				old_project.setTextColor(Color.rgb(240, 116, 54));
				setView(1);
			}
		}

		// Nothing happens until the load has set isAgree. During the request the button is
		// disabled. It is re-enabled only on error, so after a success it stays blocked until the
		// next load. On success the shown count is incremented locally, for example "12" to "13".
		if (v.getId() == R.id.agree_layout) {
			if (isAgree != null && !isAgree.equals("")) {
				if (!isAgree.equals("1")) {
					MobclickAgent.onEvent(this, "partnerAgree");
					agree_layout.setClickable(false);
					Log.i("当前用户Id", userId);
					StringRequest r = new StringRequest(Config.SEARCHAGREE
							+ "?sourceUserId=" + userId + "&targetUserId="
							+ targetId + "&operation=" + "SearchPartnerAgree",
							new Listener<String>() {
								@Override
								public void onError(NetroidError error) {
									agree_layout.setClickable(true);
									Toast.makeText(PartnerDetailsActivity.this,
											"当前网络不可用", 1000).show();
								}

								@Override
								public void onSuccess(String response) {
									Toast.makeText(PartnerDetailsActivity.this,
											"点赞成功", 1000).show();
									int agreeSum = Integer.parseInt(agree_sum
											.getText().toString());
									agreeSum++;
									agree_icon
											.setImageResource(R.drawable.praise_down);
									agree_sum.setTextColor(Color
											.rgb(247, 52, 62));

									agree_sum.setText(agreeSum + "");
								}
							});
					Netroid.partnerAgree(Config.SEARCHAGREE + "?MUserId="
							+ userId + "&OUserId=" + targetId
							+ "&operation=SearchPartnerAgree", r);
				} else {
					Toast.makeText(v.getContext(), "已经赞过了", 1000).show();
				}
			}
		}
		// 跳转到过往项目中去
		if (v.getId() == R.id.past_layout) {

			Intent intent = new Intent(this, OthersExperienceActivity.class);

			Bundle bundle = new Bundle();

			bundle.putString("userId", targetId);

			intent.putExtras(bundle);

			startActivity(intent);
		}
		// Opening the input from here always starts a top-level comment, which clears any reply
		// target set earlier.
		if (v.getId() == R.id.comment_layout) {
			showPopupWindow(v);
			// 重置回复类型
			replyType = 0;
			// 重置提示语
			input_comments.setHint("");
		}
		// Empty input is ignored. The text is URL-encoded as UTF-8 and replyType picks the
		// sendComments overload. The count rises at once without waiting for the server; for
		// example "(4)" is stripped to 4 and shown as "5". popWindow is nulled so the next open
		// inflates a new input and rebinds input_comments.
		if (v.getId() == R.id.click_comments) {
			String comments = input_comments.getText().toString();
			if (!comments.equals("")) {
				try {
					if (replyType == 0) {
						sendComments(Config.DETAILSCOMMENTS + "?MUserId="
								+ userId + "&OUserId=" + targetId
								+ "&content="
								+ URLEncoder.encode(comments, "UTF-8")
								+ "&operation=PartnerComments", comments);
					} else if (replyType == 1) {
						sendComments(Config.DETAILSCOMMENTS + "?MUserId="
								+ userId + "&OUserId=" + targetId
								+ "&content="
								+ URLEncoder.encode(comments, "UTF-8")
								+ "&targetUserId=" + reply.getUserId()
								+ "&operation=PartnerComments", comments,
								reply);
					}
					int comments_count = Integer.parseInt(reply_sum.getText()
							.toString().replace("(", "").replace(")", ""));
					comments_count++;
					reply_sum.setText(comments_count + "");
					popWindow.dismiss();
					popWindow = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (v.getId() == R.id.cancel) {
			addPartnerDialog.dismiss();
		}

		// If the message box is left empty, the hint text is sent instead. extra is sent as the
		// literal text null, because concatenating a null reference yields "null".
		if (v.getId() == R.id.send_content) {
			addPartnerDialog.dismiss();
			String content;
			if (addPartnerContent.getText().toString().equals("")) {
				content = addPartnerContent.getHint().toString();
			} else {
				content = addPartnerContent.getText().toString();
			}
			try {
				sendFriendInvite(Config.FRIENDINVITE + "?operation="
						+ "Request" + "&sourceUserId=" + userId
						+ "&targetUserId=" + targetId.toString() + "&message="
						+ URLEncoder.encode(content, "UTF-8") + "&extra=" + null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param url
	 *            请求数据连接
	 */
	@Override
	public void refreshListData(String url, boolean flag, Context context) {
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Listener<JSONObject>() {
					// Kept in the listener so onError and onSuccess can hide it; it stays null if
					// the activity was already finishing when the request started.
					MyDialogProgress pd;

					@Override
					public void onError(NetroidError error) {
						Log.i("初始化数据出错", error.toString());
						if (pd != null) {
							pd.hideCustomProgressDialog();
						}
						add_partner_layout.setVisibility(View.INVISIBLE);
						Toast.makeText(context, "当前网络不可用", 1000).show();
					}

					@Override
					public void onPreExecute() {
						if (!((Activity) context).isFinishing()) {
							pd = MyDialogProgress.showCustomProgrssDialog(
									"正在加载", context);
						}
						add_partner_layout.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onSuccess(JSONObject response) {
						agree_layout.setClickable(true);
						if (pd != null) {
							pd.hideCustomProgressDialog();
						}
						add_partner_layout.setVisibility(View.VISIBLE);
						Log.i("合伙人详情数据", response.toString());
						try {
							// Applied first so the like button's state matches the server before
							// anything else can fail.
							isAgree = response.get("agree").toString();
							if (isAgree.equals("1")) {
								agree_layout.setClickable(false);
								agree_icon.setImageResource(R.drawable.praise_down);
								agree_sum.setTextColor(Color.rgb(247, 52, 62));
							} else {
								agree_layout.setClickable(true);
								agree_icon.setImageResource(R.drawable.praise_bg);
								agree_sum.setTextColor(Color.rgb(178, 178, 178));
							}

							// 评论列表
							JSONArray replyJay = new JSONArray(response.get(
									"reply").toString());

							// Clearing first means a reload replaces the comments instead of
							// duplicating them. PUBLIC_TIME is read as epoch milliseconds and
							// formatted for display.
							replyList.clear();
							for (int i = 0; i < replyJay.length(); i++) {
								JSONObject temp = (JSONObject) replyJay.get(i);

								Reply reply = new Reply();
								reply.setContent(temp.get("CONTENT")
										.toString());
								// 设置发表时间
								SimpleDateFormat sdf = new SimpleDateFormat(
										"MM月dd日  HH时");
								String publishTimeString = sdf.format(new Date(
										temp.getLong("PUBLIC_TIME")));
								reply.setUserId(temp.getString("USER_ID"));
								reply.setTargetUserName(temp
										.getString("TARGET_NAME"));
								reply.setPublicTime(publishTimeString);
								reply.setUserName(temp.get("USER_NAME")
										.toString());
								reply.setPic_url(temp.get("USER_PIC_URL")
										.toString());
								replyList.add(reply);
							}
							CommonMethod.setListViewHeight(commentsList, 200);
							mAdapter.notifyDataSetChanged();
							// 合伙人的信息
							JSONArray jay = new JSONArray(response.get("user")
									.toString());
							// Only the last element of the "user" array is used.
							JSONObject temp = (JSONObject) jay.get(jay.length() - 1);
							// 设置全局用户名数据
							nameStr = temp.get("NAME").toString();
							// 设置全局用户图像数据
							urlStr = temp.get("PIC_URL").toString();
							name.setText(temp.get("NAME").toString());
							status.setText(temp.getString("SITUATION"));
							title = temp.get("NAME").toString();
							level.setText("Lv" + temp.getInt("LEVEL_GRADE"));
							grade.setText(temp.get("GRADE").toString());
							Netroid.displayCircleImage(Config.preUrl+temp.get("PIC_URL")
									.toString(), head_pic);
							picURL = temp.get("PIC_URL").toString();
							Log.d("picUrl", picURL);
							// 获取合伙人头像的bitmap
							new Thread(new Runnable() {
								@Override
								public void run() {
									bitmap = Util.returnBitMap(Config.preUrl+picURL.replaceFirst("\\.(\\w+)$","_m.$1"));
								}
							}).start();

							// An empty value or the text "null" falls back to a placeholder; the
							// same pattern is repeated for the profile fields below.
							if (temp.get("MAJOR").toString().equals("")
									|| temp.get("MAJOR").toString() == null
									|| temp.get("MAJOR").toString()
											.equals("null")) {
								major.setText("未填写");
							} else {
								major.setText(temp.get("MAJOR").toString());
							}
							if (temp.get("SCHOOL_NAME").toString()
											.equals("")
									|| temp.get("SCHOOL_NAME").toString() == null
									|| temp.get("SCHOOL_NAME").toString()
											.equals("null")) {
								school.setText("未填写");
							} else {
								school.setText(temp.get("SCHOOL_NAME")
										.toString());
							}

							// SEX "1" shows the woman icon; every other value shows the man icon.
							if (temp.get("SEX").toString().equals("1")) {
								sex.setImageResource(R.drawable.woman_hollow_icon);
							} else {
								sex.setImageResource(R.drawable.man_hollow_icon);
							}

							if (temp.get("PROFESSION").toString() == null
									|| temp.get("PROFESSION").toString()
											.equals("")
									|| temp.get("PROFESSION").toString()
											.equals("null")) {
								profession.setText("未填写");
							} else {
								profession.setText(temp.get("PROFESSION")
										.toString());
							}

							if (temp.get("ABILITY").toString().equals("")
									|| temp.get("ABILITY").toString() == null
									|| temp.get("ABILITY").toString()
											.equals("null")) {
								skill.setText("未填写");
							} else {
								skill.setText(temp.get("ABILITY").toString());
							}

							if (temp.get("HOBBY").toString().equals("")
									|| temp.get("HOBBY").toString()
											.equals("null")
									|| temp.get("HOBBY").toString() == null) {
								hobby.setText("未填写");
							} else {
								hobby.setText(temp.get("HOBBY").toString());
							}

							if (temp.get("DESCRIPTION").toString()
											.equals("")
									|| temp.get("DESCRIPTION").toString()
											.equals("null")
									|| temp.get("DESCRIPTION").toString() == null) {
								personal_description.setText("未填写");
							} else {
								personal_description.setText(temp.get(
										"DESCRIPTION").toString());
							}
							agree_sum.setText(temp.get("AGREE_SUM").toString());
							reply_sum.setText(temp.get("REPLY_SUM").toString());
							// 是否是好友，1表示是
							isFriend = response.get("focus").toString();
							if (response.get("focus").toString().equals("1")) {
								add_partner.setText("发送消息");
								add_partner_layout.setGravity(17);
								add_partner_icon.setVisibility(View.GONE);

								RongIM.getInstance().refreshUserInfoCache(
										new UserInfo(targetId, nameStr, Uri
												.parse(Config.preUrl + urlStr)));
								AddressBookDAO abd = new AddressBookDAO(
										context);
								abd.updateFriendMessage(targetId, urlStr,
										nameStr, Config.getUserId());
							} else {
								if (userId.equals(targetId)) {
									add_partner_layout.setClickable(false);
								}
								add_partner_icon.setVisibility(View.VISIBLE);
								add_partner.setText("添加好友");
							}
							// isFriend and isCollect must both be set before message 57 is posted
							// below, because case 57 reads both.
							isCollect = response.get("collect").toString();
							Log.i("是否收藏", isCollect + "");
							// Applies the like styling again; when the profile is liked, this
							// colour replaces the one set near the top.
							if (response.get("agree").toString().equals("1")) {
								agree_icon.setImageResource(R.drawable.praise_down);
								agree_sum.setTextColor(Color.rgb(249, 97, 96));

							} else {
								agree_icon.setImageResource(R.drawable.praise_bg);
							}

							// 合伙人的项目
							JSONArray projectJay = new JSONArray(response.get("projects").toString());
							for (int i = 0, length = projectJay.length(); i < length; i++) {
								JSONObject json = (JSONObject) projectJay.get(i);
								Project project = new Project();
								project.setId(json.getLong("ID"));
								project.setUserId(json.getString("TARGET_ID"));
								project.setTitle(json.get("TITLE").toString());
								project.setType(json.get("TYPE").toString());
								project.setPic_url(json.get("USER_PIC_URL")
										.toString());

								project.setProfession(json
										.get("PROFESSION").toString());
								project.setContent(json.get("CONTENT")
										.toString());
								project.setPublishTime(json
										.getLong("PUBLISH_TIME"));
								project.setSchool(json.get("SCHOOL_NAME")
										.toString());
								// PIC_URL is a comma-separated list, and at most its first three
								// entries are used. "x,y,z" gives pic1 x, pic2 y and pic3 z, while
								// "x" gives pic1 only. The text "null" or an empty value sets
								// none.
								String pic_url = json.get("PIC_URL").toString();
								String[] string = pic_url.split(",");
								if (!pic_url.equals("null")) {
									if (pic_url.length() > 0) {
										if (string.length > 2) {
											String pic3 = string[2];
											project.setPic3Url(pic3);
											String pic1 = string[0];
											project.setPic1Url(pic1);
										}
										if (string.length > 1) {
											String pic2 = string[1];
											project.setPic2Url(pic2);
											String pic1 = string[0];
											project.setPic1Url(pic1);
										}
										if (string.length == 1) {
											String pic1 = string[0];
											project.setPic1Url(pic1);
										}
									}
								}
								projectList.add(project);
							}
							// 发消息给handler，表明是否是好友关系
							Message msg = mHandler
									.obtainMessage(57);
							mHandler.sendMessage(msg);
							projectAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		Netroid.partnerDetails(url, request);
	}

	// handler处理请求响应
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 产生了删除好友事件之后的响应
			case 56: {
				Log.i("json", msg.obj.toString());
				JSONObject json;
				try {
					json = new JSONObject(msg.obj.toString());
					if (json.has("fail")) {
						ShowWindows sw = new ShowWindows(
								PartnerDetailsActivity.this);
						sw.showOutOfDateTips(new AlertDialog.Builder(
								PartnerDetailsActivity.this).create());
					} else {
						Toast.makeText(PartnerDetailsActivity.this, "删除成功",
								1000).show();
						// 删除会话列表
						FriendDAO fd = new FriendDAO(PartnerDetailsActivity.this);
						if (!fd.isEmpty(targetId, Config.getUserId())) {
							// 该表有好友聊天数据
							fd.deleteMessageById(targetId);
						}

						// 修改状态
						delete_tv.setText("已删除");
						add_partner_icon.setVisibility(View.VISIBLE);
						add_partner.setText("添加好友");
						// 删除本地好友
						AddressBookDAO abd = new AddressBookDAO(
								PartnerDetailsActivity.this);
						abd.deleteFreind(Config.getUserId(), targetId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
				break;
				// 收到是否是好友信息，并显示右上角更多的选项
			case 57: {
				// 1为好友，0for非好友
				if (isFriend.equals("1")) {
					// 显示好友的界面情况
					rightView = mli.inflate(R.layout.menu_include_delete_friend, null);
					inform_rl = (RelativeLayout) rightView
							.findViewById(R.id.inform_rl);
					collect_rl = (RelativeLayout) rightView
							.findViewById(R.id.collect_rl);
					collect_tv = (TextView) rightView
							.findViewById(R.id.collect_tv);
					share_rl = (RelativeLayout) rightView
							.findViewById(R.id.share_rl);
					delete_rl = (RelativeLayout) rightView
							.findViewById(R.id.delete_rl);
					delete_tv = (TextView) rightView
							.findViewById(R.id.delete_tv);
					inform_rl.setOnClickListener(PartnerDetailsActivity.this);
					collect_rl.setOnClickListener(PartnerDetailsActivity.this);
					share_rl.setOnClickListener(PartnerDetailsActivity.this);
					delete_rl.setOnClickListener(PartnerDetailsActivity.this);
					// 跟新头像，昵称等信息在本地数据库中
					AddressBookDAO abd = new AddressBookDAO(
							PartnerDetailsActivity.this);
					abd.updateFriendMessage(targetId, urlStr, nameStr,
							Config.getUserId());

					if (isCollect.equals("1")) {
						collect_tv.setText("取消收藏");
					} else {
						collect_tv.setText("收藏");
					}
				} else {

					// 显示普通的界面情况
					rightView = mli.inflate(R.layout.right_menu_layout, null);
					inform_rl = (RelativeLayout) rightView
							.findViewById(R.id.inform_rl);
					collect_rl = (RelativeLayout) rightView
							.findViewById(R.id.collect_rl);
					share_rl = (RelativeLayout) rightView
							.findViewById(R.id.share_rl);

					send_tv = (TextView) rightView.findViewById(R.id.send_tv);
					send_tv.setText("发送名片");

					collect_tv = (TextView) rightView
							.findViewById(R.id.collect_tv);
					add_partner.setText("发送消息");
					add_partner_layout.setGravity(17);
					add_partner_icon.setVisibility(View.GONE);
					inform_rl.setOnClickListener(PartnerDetailsActivity.this);
					collect_rl.setOnClickListener(PartnerDetailsActivity.this);
					share_rl.setOnClickListener(PartnerDetailsActivity.this);

					if (userId.equals(targetId)) {
						add_partner_layout.setClickable(false);
					}
					add_partner_icon.setVisibility(View.VISIBLE);
					add_partner.setText("添加好友");
					RongIM.getInstance().refreshUserInfoCache(
							new UserInfo(targetId, nameStr, Uri
									.parse(Config.preUrl + urlStr)));
					if (isCollect.equals("1")) {
						collect_tv.setText("取消收藏");
					} else {
						collect_tv.setText("收藏");
					}
				}
				// The popup is built only once, so a later message 57 rebuilds rightView and the
				// item fields but the shown popup keeps its first content view.
				if (rightMenu == null) {
					rightMenu = new PopupWindow(rightView,
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, true);
				}
				if (isCollect.equals("1")) {
					collect_tv.setText("取消收藏");
				} else {
					collect_tv.setText("收藏");
				}
			}
				break;
			// 取消收藏
			case 40: {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					String flag = json.get("flag").toString();
					if (flag.equals("1")) {
						isCollect = "0";
						collect_tv.setText("收藏");
						Toast.makeText(PartnerDetailsActivity.this, "已取消收藏",
								1000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			// 收藏
			case 39: {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					String flag = json.get("flag").toString();
					if (flag.equals("1")) {
						isCollect = "1";
						collect_tv.setText("取消收藏");
						Toast.makeText(PartnerDetailsActivity.this, "收藏成功",
								1000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			default:
				;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Avatar path from the last load, used for the chat cache and the address book.
	 */
	private String urlStr;

	/**
	 * Set from the loaded NAME and passed as the title when starting a private chat.
	 */
	String title;

	/**
	 * Registers listeners only for views that exist at creation; the menu, comment popup and
	 * dialog views register their own when built. The intent must carry extras with "partnerId".
	 * That value is read with toString, so any extra type works; "userId" must be a String.
	 */
	private void initData() {
		// 可伸缩的
		message_model = (ScrollView) message_model_view
				.findViewById(R.id.message_model);
		message_model.smoothScrollTo(0, 10);

		// 设置监听
		backRL.setOnClickListener(this);
		more.setOnClickListener(this);
		head_pic.setOnClickListener(this);
		add_partner_layout.setOnClickListener(this);
		partner_message_layout.setOnClickListener(this);
		old_project_layout.setOnClickListener(this);
		past_layout.setOnClickListener(this);
		agree_layout.setOnClickListener(this);
		comment_layout.setOnClickListener(this);

		userIdIt = getIntent();
		Bundle bd = userIdIt.getExtras();

		userId = bd.getString("userId");

		targetId = bd.get("partnerId").toString();

	}

	// 弹出对话框
	private void showPopupWindow(View parent) {

		if (popWindow == null) {

			// Inflate input_comments_layout.xml into a popup window
			layoutInflater = LayoutInflater.from(this);
			View view = layoutInflater.inflate(R.layout.input_comments_layout,
					null);
			// Creation of the popup window
			popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			// Initialize button listeners
			initPop(view);
		}
		popWindow.setAnimationStyle(R.style.CommentsInput);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Initialize listeners of buttons in PopupWindow.
	 * 
	 * @param view
	 */
	public void initPop(View view) {
		input_comments = (EditText) view.findViewById(R.id.input_comments);
		click_comments = (RelativeLayout) view
				.findViewById(R.id.click_comments);
		click_comments.setOnClickListener(this);
	}

	/**
	 * Adds a top-level comment locally only when the server returns flag "1". The time comes from
	 * the response's publicTime and a colon is appended to the author name. This listener defines
	 * no error handler, so failures show nothing.
	 */
	private void sendComments(String url, final String comments) {
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Listener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							if (response.get("flag").toString().equals("1")) {
								JSONObject userJson = new JSONObject(response
										.get("user").toString());
								Reply reply = new Reply();
								reply.setPic_url(userJson.get("PIC_URL")
										.toString());
								reply.setContent(comments);
								// 设置发表时间
								SimpleDateFormat sdf = new SimpleDateFormat(
										"MM月dd日 HH时");

								String publishTimeString = sdf
										.format(new Date(response
												.getLong("publicTime")));
								reply.setPublicTime(publishTimeString);
								reply.setUserId(Config.getUserId());
								reply.setUserName(userJson.get("NAME")
										.toString() + ":");
								replyList.add(reply);
								mAdapter.notifyDataSetChanged();
								CommonMethod.setListViewHeight(commentsList, 200);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		Netroid.replyRequet(url, request);
	}

	/**
	 * Same as the two-argument overload, except that the new entry records the answered comment's
	 * author as its target and the name gets no colon.
	 */
	private void sendComments(String url, final String comments, final Reply reply1) {
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Listener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							if (response.get("flag").toString().equals("1")) {
								JSONObject userJson = new JSONObject(response
										.get("user").toString());
								Reply reply = new Reply();
								reply.setPic_url(userJson.get("PIC_URL")
										.toString());
								reply.setContent(comments);
								// 设置发表时间
								SimpleDateFormat sdf = new SimpleDateFormat(
										"MM月dd日 HH时");
								String publishTimeString = sdf
										.format(new Date(response
												.getLong("publicTime")));
								reply.setPublicTime(publishTimeString);
								reply.setUserId(Config.getUserId());
								reply.setUserName(userJson.get("NAME")
										.toString());
								// The target name comes from the reply that was answered when
								// the comment was sent.
								reply.setTargetUserName(reply1.getUserName());
								replyList.add(reply);
								mAdapter.notifyDataSetChanged();
								CommonMethod
										.setListViewHeight(commentsList, 200);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		Netroid.replyRequet(url, request);
	}

	/**
	 * show() is called before setContentView so the window exists when its content and transparent
	 * background are set. The hint is built from the viewer's stored user name.
	 */
	private void addPartnerDialog() {
		addPartnerDialog = new Dialog(this);
		addPartnerDialog.show();
		addPartnerDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(0x00000000));
		addPartnerDialog.getWindow().setContentView(
				R.layout.add_partner_dialog);
		addPartnerDialog.getWindow().findViewById(R.id.send_content)
				.setOnClickListener(this);

		addPartnerDialog.getWindow().findViewById(R.id.cancel)
				.setOnClickListener(this);
		addPartnerContent = (EditText) addPartnerDialog.getWindow()
				.findViewById(R.id.add_partner_content);
		UserDAO ud = new UserDAO(this);
		String name = ud.getInfo(Config.getUserId(), "userInfo",
				"userName").toString();
		addPartnerContent.setHint("我是" + name + "，想加您为好友");
	}

	/**
	 * 发送添加好友请求
	 */
	private void sendFriendInvite(String url) {
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Listener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject response) {
						Log.i("发送好友请求返回值", response.toString());
						try {
							if (response.get("code").toString().equals("200")) {
								Toast.makeText(PartnerDetailsActivity.this,
										"请求成功", 0).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		Netroid.sendFriendInvite(url, request);
	}

	/**
	 * Indexes outside 0 to 1 are ignored, matching the two pages.
	 */
	private void setView(int index) {
		if (index >= 0 && index <= 1) {
			pd_vp.setCurrentItem(index);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// 传回值
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
