/*
 * Initializes the process-wide SDKs when the application starts: the map SDK, the Netroid
 * networking layer and the Rong IM client. It then registers three custom message types, each with
 * a matching display template, and installs listeners for conversation-list behavior and incoming
 * push messages. The registrations depend on the IM SDK, so they follow its init calls.
 */
package cn.dravelio.partner;

import android.app.Application;
import android.util.Log;

import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.listener.MyConversationListBehaviorListener;
import cn.dravelio.partner.listener.MyReceivePushMessageListener;
import cn.dravelio.partner.provider.BusinessMessageContent;
import cn.dravelio.partner.provider.BusinessMessageProvider;
import cn.dravelio.partner.provider.PartnerMessageContent;
import cn.dravelio.partner.provider.PartnerMessageProvider;
import cn.dravelio.partner.provider.ProjectMessageContent;
import cn.dravelio.partner.provider.ProjectMessageProvider;
import cn.dravelio.partner.utils.Util;

import com.baidu.mapapi.SDKInitializer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/** 
 * @Description: 自定义Application全局类
 */

public class PartnerApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		// Logs device info at error level; concatenating with "" turns a null result into the text
		// "null" rather than handing null to Log.
		Log.e("设备信息", Util.getDeviceInfo(this)+"");
		
		Netroid.init(this);
		
		//消息处理
		RongIM.init(this);
		// Both IM entry points are initialized here, before any message type or template is
		// registered below.
		RongIMClient.init(this);
		
		// 接收项目消息
		RongIM.registerMessageType(ProjectMessageContent.class);
		// 接收好友消息
		RongIM.registerMessageType(PartnerMessageContent.class);
		// 接收商家消息
		RongIM.registerMessageType(BusinessMessageContent.class);
		
		// 注册自定义项目消息展示
		RongIM.getInstance().registerMessageTemplate(new ProjectMessageProvider());
		// 注册自定义好友消息展示
		RongIM.getInstance().registerMessageTemplate(new PartnerMessageProvider());
		// 注册自定义商家消息展示
		RongIM.getInstance().registerMessageTemplate(new BusinessMessageProvider());

		RongIM.setConversationListBehaviorListener(new MyConversationListBehaviorListener());

		// The push listener gets the Application itself as its context, which lives as long as the
		// process.
		RongIM.setOnReceivePushMessageListener(new MyReceivePushMessageListener(this));
		
	}
	
}
