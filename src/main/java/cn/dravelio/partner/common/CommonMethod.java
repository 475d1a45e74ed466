/*
 * Static helpers shared by the app's screens: starting activities with string or long extras,
 * turning contact-notification extras into stored project messages, filling a shared title-bar
 * layout, downloading the friend list into the address book, sizing a ListView to fit its content,
 * posting notifications that respect sound and vibration settings, checking location and network
 * state, reading the stored token, and counting replies to a batch send. The class holds no state
 * between calls. Parsed JSON goes straight to ProjectMessageDAO, UserDAO and AddressBookDAO. Both
 * notification builders read the same soundSp and vibratorSp preference files. onSendReply keeps
 * its progress only in the caller's array and list, so the caller owns that state across calls.
 */
package cn.dravelio.partner.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.WelcomeActivity;
import cn.dravelio.partner.activity.personal.AddFriendMessageActivity;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.database.AddressBookDAO;
import cn.dravelio.partner.database.ProjectMessageDAO;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.model.friend.Friend;
import cn.dravelio.partner.model.project.ProjectMessage;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Const;
import cn.dravelio.partner.utils.Util;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.request.JsonObjectRequest;

import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;
import io.rong.notification.PushNotificationMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonMethod {
		
	public final static int USERINFO_COMPLETE = 0;
	/**
	 * The startToActivity variants differ only in how many extras they put in the Bundle and
	 * whether the last one is a long (variants 4 and 6) or a string. Each launches the target
	 * class from the given context.
	 */
	public static void startToActivity1(Context context,Class<?> cls){
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}
	
	public static void startToActivity2(Context context,Class<?> cls,String key,String value){
		Intent intent = new Intent(context, cls);
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	public static void startToActivity3(Context context,Class<?> cls,String key1,String value1,String key2,String value2){
		Intent intent = new Intent(context, cls);
		Bundle bundle = new Bundle();
		bundle.putString(key1, value1);
		bundle.putString(key2, value2);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	public static void startToActivity4(Context context,Class<?> cls,String key1,String value1,String key2,long value2){
		Intent intent = new Intent(context, cls);
		Bundle bundle = new Bundle();
		bundle.putString(key1, value1);
		bundle.putLong(key2, value2);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	public static void startToActivity5(Context context,Class<?> cls,String key1,String value1,String key2,String value2,String key3,String value3){
		Intent intent = new Intent(context, cls);
		Bundle bundle = new Bundle();
		bundle.putString(key1, value1);
		bundle.putString(key2, value2);
		bundle.putString(key3, value3);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	public static void startToActivity6(Context context,Class<?> cls,String key1,String value1,String key2,String value2,String key3,long value3){
		Intent intent = new Intent(context, cls);
		Bundle bundle = new Bundle();
		bundle.putString(key1, value1);
		bundle.putString(key2, value2);
		bundle.putLong(key3, value3);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * messageContent must be a ContactNotificationMessage whose extra is a JSON object with
	 * userId, id, profession, schoolName and title. Only JSONException is caught, so a missing key
	 * stops the method before anything is stored, while a different message type throws out of the
	 * cast.
	 */
	public static void addProjectMessage(Context context,MessageContent messageContent,String operation,boolean isActivate) {
		ProjectMessage projectmessage = new ProjectMessage();
		try {
			JSONObject json = new JSONObject(((ContactNotificationMessage) messageContent).getExtra().toString());
			Log.i("json", ((ContactNotificationMessage) messageContent).getExtra().toString());
			projectmessage.setUserId(json.getString("userId"));
			projectmessage.setProjectId(json.getLong("id"));
			projectmessage.setOperation(operation);
			projectmessage.setProfession(json.getString("profession"));
			projectmessage.setSchoolName(json.getString("schoolName"));
				projectmessage.setTitle(json.getString("title"));
		
			// The date is filled in only when isActivate is true. It is today's month and day in
			// the MM月dd日 pattern, so a message received on 5 March gets "03月05日".
			if(isActivate){
				SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");       
				Date curDate = new Date(System.currentTimeMillis());
				String   date = formatter.format(curDate);  
				projectmessage.setDate(date);
			}
			// State 1 marks the fixed review-passed operation text. Every other operation string
			// gets state 0.
			if(operation.equals("你有一个项目已经通过审核")){
				projectmessage.setState(1);
			}else{
				projectmessage.setState(0);
			}
			// The new row is stored first, then the user's project count is updated for the
			// logged-in user from Config. A JSON error earlier skips both steps.
			ProjectMessageDAO pmd = new ProjectMessageDAO(context); 
			pmd.addProjectMessage(projectmessage);
			UserDAO ud = new UserDAO(context);
			ud.updateProjectNewSum(Config.getUserId(), false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike addProjectMessage, this changes an existing row, which is matched by the extra's id
	 * and userId read as strings, and writes the new operation into it. It then applies the same
	 * UserDAO count update.
	 */
	public static void updateProjectMessage(Context context,MessageContent messageContent,String operation,boolean isActivate) {
		ProjectMessage projectmessage = new ProjectMessage();
		try {
			JSONObject json = new JSONObject(((ContactNotificationMessage) messageContent).getExtra().toString());
			Log.i("项目通知json", json.toString());
			projectmessage.setUserId(json.getString("userId"));
			projectmessage.setProjectId(json.getLong("id"));
			ProjectMessageDAO pmd = new ProjectMessageDAO(context);
			pmd.updateProjectMessage(json.getString("id"),json.getString("userId"),operation);
			UserDAO ud = new UserDAO(context);
			ud.updateProjectNewSum(Config.getUserId(), false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * context must be an Activity, because the title bar is looked up with findViewById. On the
	 * left, the location takes priority over the back icon. On the right, sign beats menu, and
	 * menu beats right text. Only the first matching branch on each side runs.
	 */
	public static void setTitleBar(Context context,int titleBarId,boolean isShowLocation,boolean isShowBack,int backIcon
			,String title,boolean isShowSign,String sign,boolean isShowMenu,int Menuicon,boolean isShowRightText,String leftText,String location){
		View titleLayout = ((Activity) context).findViewById(titleBarId);
		if(isShowLocation){
			ImageView locationIconIV = (ImageView) titleLayout.findViewById(R.id.title_left_iv);
			locationIconIV.setImageResource(R.drawable.location);
			locationIconIV.setVisibility(View.VISIBLE);
			TextView locationTV = (TextView) titleLayout.findViewById(R.id.title_location_tv);
			locationTV.setText(location);
			locationTV.setVisibility(View.VISIBLE);
		}
		else if(isShowBack&&(backIcon != R.drawable.icon_bg)){
			ImageView backIconIV = (ImageView) titleLayout.findViewById(R.id.title_left_iv);
			backIconIV.setImageResource(backIcon);
			backIconIV.setVisibility(View.VISIBLE);
			TextView locationTV = (TextView) titleLayout.findViewById(R.id.title_location_tv);
			locationTV.setVisibility(View.INVISIBLE);
		}
		TextView titleTV = (TextView) titleLayout.findViewById(R.id.title_middle_tv);
		titleTV.setText(title);
		if(isShowSign){
				// sign must not be null. An empty sign only hides the menu icon and leaves the
				// right text untouched.
				if(!sign.equals("")){
					ImageView menuIV = (ImageView) titleLayout.findViewById(R.id.title_menu);
					menuIV.setVisibility(View.GONE);
					TextView rightTV = (TextView) titleLayout.findViewById(R.id.title_right_tv);
					rightTV.setText(sign);
					rightTV.setVisibility(View.VISIBLE);
				}else{
					ImageView menuIV = (ImageView) titleLayout.findViewById(R.id.title_menu);
					menuIV.setVisibility(View.GONE);
				}	
		}
		else if(isShowMenu){
			ImageView menuIV = (ImageView) titleLayout.findViewById(R.id.title_menu);
			menuIV.setImageResource(Menuicon);
			menuIV.setVisibility(View.VISIBLE);
		}
		else if(isShowRightText){
			TextView rightText = (TextView) titleLayout.findViewById(R.id.title_right_tv);
			// The right-hand text shows the leftText argument, not sign.
			rightText.setText(leftText);
			rightText.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	public static void getFriend(Context context,String url,int time,String myId){
		// url must already contain a query string, because the token is appended with "&".
		String path = url+"&myToken="+Const.myToken;
		
		final ArrayList<Friend> friends =  new ArrayList<Friend>();
		JsonObjectRequest request = new JsonObjectRequest(path, null, new Listener<JSONObject>() {
			@Override
			public void onError(NetroidError error) {
				Log.i("获取出错", error.toString());
			}

			@Override
			public void onSuccess(JSONObject response) {
				Log.i("获取联系人", response.toString());
				JSONArray jay = null;
				JSONObject temp = null;
				try {
					// The response must hold a "friend" array whose entries carry ID, NAME and
					// PIC_URL keys. If any entry is malformed, the exception skips the DAO call,
					// so nothing from this response is saved.
					jay = new JSONArray(response.get("friend").toString());
					
				
					for(int i = 0; i < jay.length(); i++){
						Friend friend = new Friend();
						temp = (JSONObject) jay.get(i);
						friend.setUserId(temp.get("ID").toString());
						friend.setName(temp.get("NAME").toString());
						friend.setPic_url(temp.get("PIC_URL").toString());
						friends.add(friend);
					}
					AddressBookDAO abd = new AddressBookDAO(context);
					// time selects the DAO overload: 0 uses the two-argument addAddressBook, and
					// any other value passes true as a third argument.
					if(time == 0){
						abd.addAddressBook(friends,myId);
					}
					else{
						abd.addAddressBook(friends,myId,true);
					}
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}	
		});
		// The request runs asynchronously. getFriend returns before the list is parsed, and the
		// friends list is filled only inside onSuccess.
		Netroid.requestMessage(path,request);
	}
	
	/**
	 * Sets the ListView height to the sum of its items so it can sit unscrolled inside another
	 * scrolling view. For example, 3 items of 50 px with addHight 10 and a 2 px divider give
	 * 3*(50+23)+10+2*2 = 233 px.
	 */
	public static void setListViewHeight(ListView listView,int addHight){

	    ListAdapter listAdapter = listView.getAdapter();
	    if (listAdapter == null) {
	        return;
	    }
	    int totalHeight = 0;
	    int len = listAdapter.getCount();
	    for (int i = 0; i < len; i++) {
	      // Each item is inflated fresh and measured with an unspecified spec, so its natural
	      // height is used whatever the list's width.
	      View listItem = listAdapter.getView(i, null, listView);
	      listItem.measure(0, 0);
	      totalHeight += listItem.getMeasuredHeight();
	      // A fixed 23 px is added per item on top of its measured height.
	      totalHeight += 23;
	    }

	    ViewGroup.LayoutParams params = listView.getLayoutParams();

	    params.height = totalHeight+addHight;

	    // With an empty adapter the count is 0, so no divider height is added and the
	    // result is addHight.
	    params.height += (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));

	    listView.setLayoutParams(params);

	}


	
	public static void sendNotification(Context context,PushNotificationMessage message)
	{
		SharedPreferences soundSp = context.getSharedPreferences("soundSp",Activity.MODE_PRIVATE);
		SharedPreferences vibratorSp = context.getSharedPreferences("vibratorSp",Activity.MODE_PRIVATE);
		
		
			Intent intent = new Intent(context, WelcomeActivity.class);
			PendingIntent pd =PendingIntent.getActivity(context, 0, intent, 0);
			
			
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			Notification notification = new Notification();
			
			// An empty preference file counts as enabled, and so does a missing soundState key,
			// through the default of true. Sound is off only when false has been stored
			// explicitly. The vibration check below follows the same rule.
			if(soundSp.getAll().isEmpty() || soundSp.getBoolean("soundState", true)){
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
			}
			if(vibratorSp.getAll().isEmpty() || vibratorSp.getBoolean("vibratorState", true)){
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				// In Android's vibrate pattern the entries alternate off and on durations in
				// milliseconds, so this gives two 100 ms pulses with no gap before them.
				notification.vibrate = new long[]{0,100,0,100};
				notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
			}
		
			// FLAG_AUTO_CANCEL removes the notification when it is tapped. The tap opens
			// WelcomeActivity through the PendingIntent with request code 0.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.icon = R.drawable.partner_small_icon;
			notification.tickerText = "新消息";
			RemoteViews contentView = new RemoteViews(context.getPackageName(),
					R.layout.notification_view);
			
			contentView.setImageViewResource(R.id.head_iv, R.drawable.partner_small_icon);
			contentView.setTextViewText(R.id.title_tv, 
					new StringBuilder(String.valueOf(message.getSenderName())).toString());
			contentView.setTextViewText(R.id.content_tv, 
					new StringBuilder(String.valueOf(message.getPushContent())).toString());
			contentView.setTextViewText(R.id.time_tv, 
					Util.getTimeShort(message.getReceivedTime()));
			notification.contentView = contentView;
			notification.contentIntent = pd;
			// Every push uses id 3, so a new message replaces the previous one.
			// FLAG_ONLY_ALERT_ONCE keeps the replacement from sounding or vibrating again while
			// the earlier one is still shown.
			mNotificationManager.notify(3, notification);
	}
	
	/**
	 * Builds the same kind of alert as sendNotification, but a tap opens AddFriendMessageActivity
	 * and the layout shows the friend's name, message and time as given.
	 */
	public static void addFriendNotification(Context context, Friend friend) {
		SharedPreferences soundSp = context.getSharedPreferences("soundSp",Activity.MODE_PRIVATE);
		SharedPreferences vibratorSp = context.getSharedPreferences("vibratorSp",Activity.MODE_PRIVATE);
		
		Intent intent = new Intent(context, AddFriendMessageActivity.class);
		PendingIntent pd =PendingIntent.getActivity(context, 0, intent, 0x10000000);
		
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notification = new Notification();
		
		if(soundSp.getAll().isEmpty() || soundSp.getBoolean("soundState", true)){
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		}
		if(vibratorSp.getAll().isEmpty() || vibratorSp.getBoolean("vibratorState", true)){
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.vibrate = new long[]{0,100,0,100};
			notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		}
	
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.partner_small_icon;
		notification.tickerText = "新消息";
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.add_friend_notification_view);
		Log.e("", "加载信息");
		contentView.setImageViewResource(R.id.head_cv, io.rong.imkit.R.drawable.logo);
		contentView.setTextViewText(R.id.name_tv, friend.getName());
		contentView.setTextViewText(R.id.content_tv, friend.getMessage());
		contentView.setTextViewText(R.id.time_tv, friend.getTime());
		notification.contentView = contentView;
		notification.contentIntent = pd;
		// Id 1000 is separate from the push id 3, so a friend request and a chat message can be
		// shown at the same time. A later friend request replaces this one.
		mNotificationManager.notify(1000, notification);
	}

	/**
	 * Returns true when either the GPS or the network location provider is enabled. It reports
	 * only the provider settings, not whether a fix is available.
	 */
	public static final boolean isOPen(final Context context) 
	{
	    boolean netState = false;  
	    
	    LocationManager locationManager = (LocationManager) context
	    		.getSystemService(Context.LOCATION_SERVICE);
	    boolean gps = locationManager
	            .isProviderEnabled(LocationManager.GPS_PROVIDER);
	    boolean network = locationManager
	            .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	    
	    netState = gps || network;
	    
		return  netState;
	}
	
	  public static final boolean checkNetwork(Context context)
	  {
		    boolean netState = false;  
		    
	        ConnectivityManager conn = (ConnectivityManager) context
	        		.getSystemService(Context.CONNECTIVITY_SERVICE);  
	        // getActiveNetworkInfo returns null when no network is active, so the result stays
	        // false in that case.
	        NetworkInfo net = conn.getActiveNetworkInfo();  
	        
	        if(net!=null)
	        {
	        	netState = net.isConnected();
	        }
	        return netState;
	   }
	  
	  public static String getToken(Context context)
	  {
		  String token = null;
			SharedPreferences adminSp = context.getSharedPreferences("admin_sp",
					Context.MODE_PRIVATE);
			// Returns null when no token has been saved under "token" in admin_sp.
			token = adminSp.getString("token", null);
			return token;
	  }

	/**
	 * 发给好友的名片每回一次就数一次: 全部回完才提示一次 (失败的列出名字) 并关闭界面
	 */
	public static void onSendReply(Activity activity, int total, int[] replied, ArrayList<String> failed) {
		// replied is a one-element array so every reply callback can increase the same counter.
		// With total 3, the first two calls return here, and only the third shows the toast and
		// finishes the activity.
		replied[0]++;
		if (replied[0] < total) {
			return;
		}
		// failed must already hold the names of every failed recipient before the last call. They
		// are joined with "、" into a single toast.
		if (failed.isEmpty()) {
			Toast.makeText(activity, "发送成功", 1000).show();
		} else {
			Toast.makeText(activity, "发送失败，请重新发送：" + TextUtils.join("、", failed), 1000).show();
		}
		activity.finish();
	}
}
