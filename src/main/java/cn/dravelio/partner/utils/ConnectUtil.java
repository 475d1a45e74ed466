/*
 * Turns RongCloud IM messages into local records and UI signals, and also holds the phone-code
 * checks and two URL download helpers. connectRongCloud connects with a token and installs one
 * receive listener. That listener routes each ContactNotificationMessage by its operation string
 * to a handler method. Most handlers fetch the sender's NAME and PIC_URL from
 * Config.REQUESTMESSAGE through Netroid, then store a notification row via the DAOs and update the
 * current user's unread counter. Other message types refresh the IM user-info cache and choose
 * sound and vibration from SharedPreferences. UI code is told through the caller's
 * android.os.Handler, with what codes 3 and 65.
 */
package cn.dravelio.partner.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import cn.dravelio.partner.activity.personal.InputPasswordActivity;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.database.AddressBookDAO;
import cn.dravelio.partner.database.AgreeAndCollectDAO;
import cn.dravelio.partner.database.FriendDAO;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.listener.MyReceiveUnreadCountChangedListener;
import cn.dravelio.partner.model.agreeAndCollect.ACMessage;
import cn.dravelio.partner.model.friend.Friend;
import cn.dravelio.partner.provider.GossipAnalytical;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.request.JsonObjectRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning for the SimpleDateFormat instances below, which use the default
 * locale.
 */
@SuppressLint("SimpleDateFormat")
public class ConnectUtil {
	/**
	 * Records a project-like notification. messageContent is cast to ContactNotificationMessage
	 * without a check, so any other type throws ClassCastException. Its extra carries the project
	 * id. Nothing is written here: the row and the counter update happen only later, in the
	 * Netroid callback, once the sender's profile arrives.
	 */
	public static void projectAgreeMessage(final Context context,
			final Message message, final MessageContent messageContent) {
		final AgreeAndCollectDAO ad = new AgreeAndCollectDAO(context);
		final ACMessage acm = new ACMessage();
		// Logs the raw sent time in epoch milliseconds, before any formatting.
		Log.i("点赞时间", new StringBuilder(String.valueOf(message.getSentTime()))
				.toString());
		Log.i("项目ID",
				(((ContactNotificationMessage) messageContent).getExtra()));
		Log.i("项目点赞系统通知:targetId",
				(((ContactNotificationMessage) messageContent).getTargetUserId())
						.toString());
		Log.i("项目点赞系统通知:sourceId",
				(((ContactNotificationMessage) messageContent).getSourceUserId())
						.toString());

		// The request URL is the lookup endpoint plus "?id=" and the source user id. The same
		// string is handed to Netroid.requestMessage below, so the two must stay in step.
		final JsonObjectRequest request = new JsonObjectRequest(Config.REQUESTMESSAGE+"?id="+((ContactNotificationMessage)messageContent).getSourceUserId().toString(), null,
				new Listener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							// The pattern keeps only month, day and hour. A message sent on 5
							// March at 14:30 local time is stored as "03月05日 14时", and the minutes
							// are dropped.
							SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH时");
							String time=sdf.format(new Date(message.getSentTime()));
							acm.setDate(time);
							acm.setUserId(((ContactNotificationMessage) messageContent).getSourceUserId().toString());
							acm.setProjectId(((ContactNotificationMessage) messageContent).getExtra());
							// JSONObject.get throws JSONException when PIC_URL or NAME is absent.
							// The catch then skips both the insert and the counter update, so the
							// notification is lost without notice.
							acm.setHeadUrl(response.get("PIC_URL").toString());
							acm.setUserName(response.get("NAME").toString());
							acm.setOperation("项目点赞");
							acm.setMessage("");
							acm.setMyUserId(Config.getUserId());
							// The counter update runs only after add has returned. Each stored
							// notification therefore bumps the current user's new-count once.
							ad.add(acm);
							UserDAO ud = new UserDAO(context);
							ud.updateNewSum(Config.getUserId(), false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		Netroid.requestMessage(Config.REQUESTMESSAGE+"?id="+
				((ContactNotificationMessage) messageContent).getSourceUserId().toString(), request);
	}

	/**
	 * Same flow as projectAgreeMessage, but for a partner like. No project id is set, and the
	 * operation label is "合伙人点赞". The row is built from the sender id plus the profile fetched
	 * asynchronously.
	 */
	public static void partnerAgreeMessage(final Context context,
			final Message message, final MessageContent messageContent) {
		final AgreeAndCollectDAO ad = new AgreeAndCollectDAO(context);
		final ACMessage acm = new ACMessage();

		// Looks up the source user, whose id arrives in the notification rather than in the IM
		// message target.
		final JsonObjectRequest request = new JsonObjectRequest(Config.REQUESTMESSAGE+"?id="+((ContactNotificationMessage)messageContent).getSourceUserId().toString(), null,
				new Listener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH时");
							String time=sdf.format(new Date(message.getSentTime()));
							acm.setDate(time);
							acm.setUserId(((ContactNotificationMessage) messageContent).getSourceUserId().toString());
							acm.setHeadUrl(response.get("PIC_URL").toString());
							acm.setUserName(response.get("NAME").toString());
							acm.setOperation("合伙人点赞");
							acm.setMessage("");
							acm.setMyUserId(Config.getUserId());
							// Reached only when both profile fields parsed. A JSONException skips
							// the insert and the count update together.
							ad.add(acm);
							UserDAO ud = new UserDAO(context);
							ud.updateNewSum(Config.getUserId(), false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		Netroid.requestMessage(Config.REQUESTMESSAGE+"?id="+
				((ContactNotificationMessage) messageContent).getSourceUserId().toString(), request);
	}

	/**
	 * Records a comment on a partner. It differs from partnerAgreeMessage only in its label and in
	 * keeping the notification's message text as the comment body.
	 */
	public static void partnerCommentsMessage(final Context context,
			final Message message, final MessageContent messageContent) {
		final AgreeAndCollectDAO ad = new AgreeAndCollectDAO(context);
		final ACMessage acm = new ACMessage();

		final JsonObjectRequest request = new JsonObjectRequest(Config.REQUESTMESSAGE+"?id="+((ContactNotificationMessage)messageContent).getSourceUserId().toString(), null,
				new Listener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH时");
							String time=sdf.format(new Date(message.getSentTime()));
							acm.setDate(time);
							acm.setUserId(((ContactNotificationMessage) messageContent).getSourceUserId().toString());
							acm.setHeadUrl(response.get("PIC_URL").toString());
							acm.setUserName(response.get("NAME").toString());
							acm.setOperation("合伙人评论");
							// The comment text comes from the notification itself, not from the
							// profile response.
							acm.setMessage(((ContactNotificationMessage) messageContent).getMessage());
							acm.setMyUserId(Config.getUserId());
							ad.add(acm);
							UserDAO ud = new UserDAO(context);
							ud.updateNewSum(Config.getUserId(), false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		Netroid.requestMessage(Config.REQUESTMESSAGE+"?id="+
				((ContactNotificationMessage) messageContent).getSourceUserId().toString(), request);
	}
	
	/**
	 * Records a reply to the user's comment on a project. No network call is made: every field is
	 * parsed from JSON carried in the notification's message text. The text must be non-null,
	 * since toString is called on it. It needs sendDate.time in milliseconds, picUrl, name,
	 * content, and the numeric projectId and sourceUserId.
	 */
	public static void projectReplyCommentMessage(final Context context,
			final Message message, MessageContent messageContent) {
		Log.i("test","------"+((ContactNotificationMessage) messageContent).getMessage().toString()+"------");
		AgreeAndCollectDAO ad = new AgreeAndCollectDAO(context);
		ACMessage acm = new ACMessage();
		try {
			// Text that is not JSON throws JSONException here. The catch then skips everything.
			JSONObject object=new JSONObject(((ContactNotificationMessage) messageContent).getMessage().toString());
			//加入时间
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH时");
			// sendDate is a nested object. Its time field, in epoch milliseconds, is formatted
			// like the other handlers' dates.
			String time=sdf.format(new Date(object.getJSONObject("sendDate").getLong("time")));
			//加入对方的头像
			String picUrl=object.getString("picUrl");
			//加入对方的名字
			String name=object.getString("name");
			//加入对方评论的内容
			String content=object.getString("content");
			//加入对方评论的项目id
			String projectId=String.valueOf(object.getLong("projectId"));
			//加入对方的id
			String sourceUserId=String.valueOf(object.getLong("sourceUserId"));
			
			// projectId and sourceUserId were read with getLong and turned back into text. JSON 42
			// or "42" both become "42", while a non-numeric value throws and drops the record.
			acm.setDate(time);
			acm.setUserId(sourceUserId);
			acm.setProjectId(projectId);
			acm.setHeadUrl(picUrl);
			acm.setUserName(name);
			acm.setOperation("评论被回复");
			acm.setMessage(content);
			acm.setMyUserId(Config.getUserId());
			// The row is stored synchronously on the calling thread, unlike the profile-fetching
			// handlers.
			ad.add(acm);
			UserDAO ud = new UserDAO(context);
			ud.updateNewSum(Config.getUserId(), false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Like projectReplyCommentMessage, but the JSON comes from the notification's extra field
	 * instead of its message text. The stored user id is targetUserId, and no project id is set.
	 */
	public static void userReplyCommentMessage(final Context context,
			final Message message, MessageContent messageContent) {
		Log.i("test","------"+((ContactNotificationMessage) messageContent).getExtra().toString()+"------");
		AgreeAndCollectDAO ad = new AgreeAndCollectDAO(context);
		ACMessage acm = new ACMessage();
		try {
			// extra must be non-null JSON. Otherwise the toString call or the parse fails before
			// any record is built.
			JSONObject object=new JSONObject(((ContactNotificationMessage) messageContent).getExtra().toString());
			//加入时间
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH时");
			String time=sdf.format(new Date(object.getJSONObject("sendDate").getLong("time")));
			//加入回复你的人的头像
			String picUrl=object.getString("picUrl");
			//加入回复你的人的名字
			String name=object.getString("name");
			//加入回复信息
			String content=object.getString("content");
			//加入回复你的人的id
			String targetUserId=String.valueOf(object.getLong("targetUserId"));
			
			acm.setDate(time);
			// The replier's id is read from targetUserId in the payload, while the profile fields
			// come from picUrl and name.
			acm.setUserId(targetUserId);
			acm.setHeadUrl(picUrl);
			acm.setUserName(name);
			acm.setOperation("评论被回复");
			acm.setMessage(content);
			acm.setMyUserId(Config.getUserId());
			ad.add(acm);
			UserDAO ud = new UserDAO(context);
			ud.updateNewSum(Config.getUserId(), false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Records a comment on one of the user's projects. The project id comes from extra and the
	 * comment text from the message. The sender's profile is fetched before anything is stored.
	 */
	public static void projectCommentsMessage(final Context context,
			final Message message, final MessageContent messageContent) {
		final AgreeAndCollectDAO ad = new AgreeAndCollectDAO(context);
		final ACMessage acm = new ACMessage();

		final JsonObjectRequest request = new JsonObjectRequest(
				Config.REQUESTMESSAGE+"?id="+((ContactNotificationMessage)messageContent).getSourceUserId().toString(), null,
				new Listener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH时");
							String time=sdf.format(new Date(message.getSentTime()));
							acm.setDate(time);
							acm.setUserId((((ContactNotificationMessage) messageContent).getSourceUserId()).toString());
							acm.setProjectId((((ContactNotificationMessage) messageContent).getExtra()));
							acm.setHeadUrl(response.get("PIC_URL").toString());
							acm.setUserName(response.get("NAME").toString());
							// This label and the project id set above are what set this row apart
							// from partner comments in the same table.
							acm.setOperation("项目评论");
							acm.setMessage(((ContactNotificationMessage) messageContent).getMessage());
							acm.setMyUserId(Config.getUserId());
							ad.add(acm);
							UserDAO ud = new UserDAO(context);
							ud.updateNewSum(Config.getUserId(), false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		Netroid.requestMessage(Config.REQUESTMESSAGE+"?id="+
				((ContactNotificationMessage) messageContent).getSourceUserId().toString(), request);
	}

	/**
	 * Handles an incoming friend request. The profile is looked up by message.getTargetId(), not
	 * by the notification's source id. The resulting Friend is posted to the handler when enabled,
	 * then inserted or updated in FriendDAO for the current user.
	 */
	public static void requestMessage(final Context context,
			final Message message, final MessageContent messageContent,
			final android.os.Handler mhandler) {
		final JsonObjectRequest request = new JsonObjectRequest(Config.REQUESTMESSAGE+"?id="+message.getTargetId().toString(), null,
					new Listener<JSONObject>() {
						@Override
						public void onSuccess(JSONObject response) {
							try {
								Friend friend = new Friend();
								friend.setName(response.get("NAME").toString());
								friend.setOperation("申请添加好友");
								friend.setPic_url(response.get("PIC_URL")
										.toString());
								friend.setUserId(message.getTargetId()
										.toString());
								friend.setMessage(((ContactNotificationMessage) messageContent)
										.getMessage());
								Log.i("添加理由",
										((ContactNotificationMessage) messageContent)
												.getMessage());
								// Every incoming request starts in state "同意".
								friend.setState("同意");
								// Unlike the other handlers, the request time keeps only month and
								// day. For example, 5 March gives "03月05日".
								SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
								String time=sdf.format(new Date(message.getSentTime()));
								friend.setTime(time);
								Log.i("时间", time);
								
								SharedPreferences messageSp = context.getSharedPreferences("messageSp", 0);
								// The handler is told unless the preference was turned off. With
								// no saved values, getAll is empty and the message is sent. With
								// other keys but no messageState, the default of true also sends
								// it. Only a stored false suppresses it.
								if (messageSp.getAll().isEmpty()
										|| messageSp.getBoolean("messageState",true)) {
									// what is 65 and obj is the Friend, so the receiving Handler
									// must expect a Friend in obj.
									android.os.Message msg = mhandler.obtainMessage(65, friend);
									mhandler.sendMessage(msg);
								}

								FriendDAO fd = new FriendDAO(context);
								// Acts as an upsert keyed on (requester id, current user). An
								// existing row only has its reason text replaced, so a repeated
								// request does not add a duplicate.
								if (fd.isEmpty(message.getTargetId().toString(),Config.getUserId())) {// 数据库中没有
									fd.add(friend);
								} else { // 数据库中有
									fd.updateMessage(message.getTargetId().toString(), Config
											.getUserId(),
											((ContactNotificationMessage) messageContent)
													.getMessage());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		Netroid.requestMessage(Config.REQUESTMESSAGE+"?id="+
					message.getTargetId().toString(), request);
	}

	/**
	 * Posts sessionId, code and mobile to Config.CHECKCODE through xUtils. context must be an
	 * Activity, because it is cast for finish() on success. A network failure reaches the empty
	 * onFailure, so the user gets no message.
	 */
	public static void sendValidate(final Context context,
			final String sessionId, final String code, final String mobile) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sessionId", sessionId);
		params.addBodyParameter("code", code);
		params.addBodyParameter("mobile", mobile);
		final HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, Config.CHECKCODE, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject object = new JSONObject(arg0.result);
							// Any flag other than "-1" counts as success. The two ifs below are
							// complementary, so exactly one of them runs.
							String flag = object.get("flag").toString();
							if (!flag.equals("-1")) // 验证成功进入注册界面
							{
								// A duration of 1 equals Toast.LENGTH_LONG.
								Toast.makeText(context, "验证成功", 1).show();
								// Passes the mobile number the caller supplied under key "mobile".
								// The current Activity is then finished, so Back does not return
								// to the code screen.
								CommonMethod.startToActivity2(context,
										InputPasswordActivity.class, "mobile", mobile);
								((Activity) context).finish();
							}
							if (flag.equals("-1")) // 验证码错误
							{
								Toast.makeText(context, "验证码错误", 1).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Like sendValidate, but the server's "mobile" field doubles as a status. "-1" means a wrong
	 * code, "0" a repeated submission, and any other value means success, passed on together with
	 * operation.
	 */
	public static void sendRegisterValidate(final Context context,final String sessionId, final String code, final String mobile, final String operation) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sessionId", sessionId);
		params.addBodyParameter("code", code);
		params.addBodyParameter("mobile", mobile);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Config.CHECKCODE, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject object = new JSONObject(arg0.result);
							// This local variable shadows the mobile parameter. The number
							// forwarded on success is the server's value, not the one the user
							// typed.
							String mobile = object.get("mobile").toString();
							// For example, "0" shows the duplicate-submission toast only, "-1"
							// shows the wrong-code toast only, and any other value opens
							// InputPasswordActivity.
							if (!mobile.equals("-1") && !mobile.equals("0")) // 验证成功进入注册界面
							{
								Toast.makeText(context, "验证成功", 1).show();
								CommonMethod.startToActivity3(context,
										InputPasswordActivity.class, "mobile",
										mobile, "operation", operation);
								((Activity) context).finish();
							}
							if (mobile.equals("0")) // 重复提交
							{
								Toast.makeText(context, "不要重复提交", 1).show();
							}
							if (mobile.equals("-1")) {
								Toast.makeText(context, "验证码错误", 1).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Connects to RongCloud with the given token. The message listener is installed only inside
	 * onSuccess, so no message is routed before a successful connect. An incorrect token reaches
	 * the empty onTokenIncorrect, and errors are only logged.
	 */
	public static void connectRongCloud(final Context context, String token,
			final android.os.Handler mhandler) {
		Log.i("token值", token);
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onTokenIncorrect() {}

			@Override
			public void onSuccess(String userId) {
				Log.i("连接成功", "" + userId);
				// Guards against a missing RongIM instance before registering the unread-count
				// listeners, both of which forward to mhandler.
				if (RongIM.getInstance() != null) {
					RongIM.getInstance()
							.setOnReceiveUnreadCountChangedListener(
									new MyReceiveUnreadCountChangedListener(mhandler));
					// Registers a second listener, this time passing the PRIVATE conversation
					// type.
					RongIM.getInstance()
							.setOnReceiveUnreadCountChangedListener(
									new MyReceiveUnreadCountChangedListener(mhandler),
									Conversation.ConversationType.PRIVATE);
				}
				// 设置接收消息的监听器
				RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
					@Override
					public boolean onReceived(final Message message, int left) {
						boolean returnBoolean = false;
						final MessageContent messageContent = message.getContent();
						// Branches compare getOperation() one by one, so the operation must be
						// non-null. A string matching no branch falls through to the final
						// sendMessage and a return of true.
						if (messageContent instanceof ContactNotificationMessage) {
							if (((ContactNotificationMessage) messageContent)
									.getOperation().toString()
									.equals("ProjectAgree")) { // 项目点赞消息
								// Project and partner events whose target is the current user
								// return true at once. They store nothing and send no what 3 to
								// the handler.
								if (Config.getUserId()
										.equals(message.getTargetId()))
									return true;
								projectAgreeMessage(context, message,
										messageContent);
							} else if (((ContactNotificationMessage) messageContent)
									.getOperation().toString()
									.equals("ProjectComments")) { // 项目评论消息
								if (Config.getUserId()
										.equals(message.getTargetId()))
									return true;
								projectCommentsMessage(context, message,
										messageContent);
							} else if (((ContactNotificationMessage) messageContent)
									.getOperation().toString()
									.equals("PartnerComments")) { // 合伙人评论消息
								if (Config.getUserId()
										.equals(message.getTargetId()))
									return true;
								partnerCommentsMessage(context, message,
										messageContent);
							} else if (((ContactNotificationMessage) messageContent)
									.getOperation().toString()
									.equals("SearchPartnerAgree")) { // 合伙人点赞消息
								if (Config.getUserId()
										.equals(message.getTargetId()))
									return true;
								partnerAgreeMessage(context, message,
										messageContent);
							}else if(((ContactNotificationMessage) messageContent).getOperation().toString().equals("projectReplyComment")){//评论被回复模块(项目)
								// This branch has no target check, unlike its neighbours.
								projectReplyCommentMessage(context, message, messageContent);
							}else if(((ContactNotificationMessage) messageContent).getOperation().toString().equals("userReplyComment")){//评论被回复模块(人)
								if (Config.getUserId().equals(message.getTargetId()))
									return true;
								userReplyCommentMessage(context, message, messageContent);
							}
							else if (((ContactNotificationMessage) messageContent)
									.getOperation().toString()
									.equals("FriendDelete")) { // 删除好友消息
								Log.i("删除好友", "删除好友");
								Log.i("ID", message.getTargetId() + "or :"
										+ message.getSenderUserId());
								// Removes the friend from the address book. Any pending request
								// row for that id is removed too, when FriendDAO reports one
								// exists.
								AddressBookDAO abd = new AddressBookDAO(context);
								abd.deleteFreind(Config.getUserId(), message.getTargetId().toString());
								FriendDAO fd = new FriendDAO(context);
								if(!fd.isEmpty(message.getTargetId(),Config.getUserId())){
									fd.deleteMessageById(message.getTargetId());
								}
								// Returns here, so a deletion never reaches the shared what 3
								// signal.
								return true;
							} else if (((ContactNotificationMessage) messageContent)
									.getOperation().toString()
									.equals("SucceedAdd")) { // 添加好友成功
								Log.i("添加好友成功", "Y");

								// On a confirmed add, the profile is fetched, then the friend is
								// stored and the IM user cache is refreshed.
								final JsonObjectRequest request = new JsonObjectRequest(Config.REQUESTMESSAGE+"?id="+
										message.getTargetId().toString(), null,
										new Listener<JSONObject>() {
											@Override
											public void onSuccess(JSONObject response) {
												AddressBookDAO abd = new AddressBookDAO(context);
												try {
													// The address book stores the returned PIC_URL as it
													// is; AddressActivity puts Config.preUrl in front.
													abd.addFriend(Config.getUserId(),
															message.getTargetId(),response.getString("PIC_URL"),
															response.getString("NAME"));

													// The IM cache, unlike the address book, gets a full
													// URL built by putting Config.preUrl before PIC_URL.
													RongIM.getInstance()
															.refreshUserInfoCache(
																	new UserInfo(
																			message.getTargetId(),
																			response.getString("NAME"),
																			Uri.parse(Config.preUrl + response.getString("PIC_URL"))));
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});

								Netroid.requestMessage("", request);
							} else if (((ContactNotificationMessage) messageContent)
									.getOperation().toString()
									.equals("ProjectScreen")) {  //项目屏蔽系统通知
							    Log.i("项目屏蔽", "项目屏蔽");
								// Screened and passed projects call addProjectMessage with true,
								// while the abolish branch passes false.
								CommonMethod.addProjectMessage(context,  messageContent, "您的项目审核失败", true);  
							} else if (((ContactNotificationMessage) messageContent)
									.getOperation().toString()
									.equals("ProjectPass")){ //项目通过系统通知
								Log.i("项目通过", "yes");
								CommonMethod.addProjectMessage(context, messageContent, "您的项目通过审核", true);
							}else if (((ContactNotificationMessage) messageContent)
									.getOperation().toString().equals("ProjectAbolish")){ //项目下架系统通知
								Log.i("项目下架", "项目下架");
								Log.i("项目下架json", (((ContactNotificationMessage) messageContent)).getExtra());
								CommonMethod.addProjectMessage(context, messageContent, "您的项目被下架", false);
							}
							else if(((ContactNotificationMessage) messageContent).getOperation().toString().equals("topicAgree")){
								//数据库操作，记录通知的相关内容，点赞通知
								Log.e("", "八卦被点赞");
								// Gossip events skip those whose sender, not target, is the
								// current user. replyComment below has no such check.
								if (Config.getUserId().equals(message.getSenderUserId()))
									return true;
								UserDAO ud = new UserDAO(context);
								// The gossip counter is updated before GossipAnalytical parses the
								// message, so it changes even if parsing fails.
								ud.updateGossipNewSum(Config.getUserId(), false);
								
								GossipAnalytical gat=new GossipAnalytical();
								gat.messageAnalytical(context,messageContent, message);
							}
							else if(((ContactNotificationMessage) messageContent).getOperation().toString().equals("topicReply")){
								//数据库操作，记录通知的相关内容，回复通知
								Log.e("", "八卦被评论");
								if (Config.getUserId().equals(message.getSenderUserId()))
									return true;
								UserDAO ud = new UserDAO(context);
								ud.updateGossipNewSum(Config.getUserId(), false);
								
								GossipAnalytical gat=new GossipAnalytical();
								gat.messageAnalytical(context,messageContent, message);
							}else if(((ContactNotificationMessage) messageContent).getOperation().toString().equals("replyAgree")){
								//数据库操作，记录通知的相关内容，点赞通知
								Log.e("", "评论被点赞");
								if (Config.getUserId().equals(message.getSenderUserId()))
									return true;
								UserDAO ud = new UserDAO(context);
								ud.updateGossipNewSum(Config.getUserId(), false);
								
								GossipAnalytical gat=new GossipAnalytical();
								gat.messageAnalytical(context,messageContent, message);
							}else if(((ContactNotificationMessage) messageContent).getOperation().toString().equals("replyComment")){
								//数据库操作，记录通知的相关内容，回复通知
								Log.e("", "评论被回复");
								UserDAO ud = new UserDAO(context);
								ud.updateGossipNewSum(Config.getUserId(), false);
								
								GossipAnalytical gat=new GossipAnalytical();
								gat.messageAnalytical(context,messageContent, message);
							}	
							else if (((ContactNotificationMessage) messageContent)
									.getOperation().toString()
									.equals("Request")) {// 申请
								// A friend request always sends what 3. It returns true only when
								// soundSp holds values and soundState is false; otherwise it
								// returns false, so sound stays on by default.
								requestMessage(context, message, messageContent, mhandler);
								// 判断通知是否开启
								SharedPreferences soundSp = context.getSharedPreferences("soundSp", 0);
								if (!soundSp.getBoolean("soundState", true) && !soundSp.getAll().isEmpty()) {
									sendMessage(mhandler, 3);
									return true;
								}
								sendMessage(mhandler, 3);
								return false;
							} 
							// Reached by every handled notification branch that did not return
							// early, including unknown operations.
							sendMessage(mhandler, 3);
							returnBoolean = true;
						} else { // 其他消息

							Log.i("接收消息", "onReceived-其他消息");
							// Plain chat messages refresh the cached name and avatar for
							// message.getTargetId() asynchronously. Sound and vibration are
							// decided right away.
							final JsonObjectRequest request = new JsonObjectRequest(
									Config.REQUESTMESSAGE+"?id="+
											message.getTargetId().toString(),
									null, new Listener<JSONObject>() {
										@Override
										public void onSuccess(JSONObject response) {
											try {
												// 设置每个用户的信息
												RongIM.getInstance()
														.refreshUserInfoCache(
																new UserInfo(
																		message.getTargetId(),
																		response.getString("NAME"),
																		Uri.parse(Config.preUrl
																				+ response.getString("PIC_URL"))));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});

							Netroid.requestMessage("", request);
							// 判断通知是否开启
							// 提示声音
							SharedPreferences soundSp = context.getSharedPreferences("soundSp", 0);
							soundSp.edit();
							// Sound stays on when no sound preference was saved or soundState is
							// true, and the default is true. Only a stored false makes the method
							// return true.
							if (soundSp.getAll().isEmpty() | soundSp.getBoolean("soundState",true)) {
								returnBoolean = false;
							} else {
								returnBoolean = true;
							}

							// 震动
							SharedPreferences vibratorSp =context.getSharedPreferences("vibratorSp", 0);
							vibratorSp.edit();
							// Vibration follows the same rule: it stays on unless vibratorState
							// was saved as false.
							if (vibratorSp.getAll().isEmpty() || vibratorSp.getBoolean("vibratorState", true)) {
								Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
								// The pattern means no delay, buzz 100 ms, pause 100 ms, buzz 100
								// ms. A repeat index of -1 plays it once.
								long pattern[] = { 0, 100, 100, 100};
								vibrator.vibrate(pattern, -1);
							}
						}
						return returnBoolean;
					}
				});
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Log.i("连接错误", "" + errorCode.toString());
			}
		});
	}

	// 发送消息
	public static void sendMessage(android.os.Handler mhandler, int what) {
		// obtainMessage reuses a pooled Message with only what set. Every caller in this class
		// passes 3.
		android.os.Message successMsg = mhandler.obtainMessage(what);
		mhandler.sendMessage(successMsg);
	}
	
	
	/**
	 * Copies the resource at urlString into the local file filename using blocking I/O, so on
	 * Android it must run off the main thread. Any URL, connection, read or write error is thrown
	 * to the caller.
	 */
	public static void download(String urlString, String filename) throws Exception {
		//下载网络文件
		// 构造URL
		URL url = new URL(urlString);
		// 打开连接
		URLConnection con = url.openConnection();
		// 输入流
		InputStream is = con.getInputStream();
		// The outer finally closes the input stream even when opening the output file fails.
		try {
		//1K的数据缓冲
		byte[] bs = new byte[1024];
		//读取到的数据长度
		int len;
		// 输出的文件流
		OutputStream os = new FileOutputStream(filename);
		try {
		// 开始读取
		while ((len = is.read(bs)) != -1) {
		  os.write(bs, 0, len);
		}
		} finally {
		// 完毕，关闭所有链接
		os.close();
		}
		} finally {
		is.close();
		}
		// Logged only when the copy and both closes succeeded.
		Log.i("下载成功", "filename:"+filename);

	}
	
	/**
	 * Fetches and decodes an image in one blocking call. It returns null on a malformed URL or an
	 * I/O error. BitmapFactory.decodeStream also returns null when the bytes are not a decodable
	 * image, so callers must check for null.
	 */
	public static Bitmap getNetWorkBitmap(String urlString) {
		URL imgUrl = null;
		Bitmap bitmap = null;
		try {
			imgUrl = new URL(urlString);
			// 使用HttpURLConnection打开连接
			HttpURLConnection urlConn = (HttpURLConnection) imgUrl.openConnection();
			urlConn.setDoInput(true);
			urlConn.connect();
			// 将得到的数据转化成InputStream
			InputStream is = urlConn.getInputStream();
			// 将InputStream转换成bitmap
			bitmap = BitmapFactory.decodeStream(is);
			// 关闭InputStream
			is.close();
		} catch (MalformedURLException e) {
			System.out.println("[getNetWorkBitmap->]MalformedURLException");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("[getNetWorkBitmap->]IOException");
			e.printStackTrace();
		}
		return bitmap;
	}
}
