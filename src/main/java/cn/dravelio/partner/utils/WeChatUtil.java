/*
 * Creates a WeChat SDK API object in the constructor, registers the app id with it and keeps it;
 * calling regToWx again replaces it with a newly registered instance.
 */
package cn.dravelio.partner.utils;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatUtil {
	
	/*
	 * App ID
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	private IWXAPI api;
	private Context context;
	
	public WeChatUtil(Context context) {
		this.context=context;
		regToWx();
	}
	
	public IWXAPI regToWx(){
		api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		api.registerApp(APP_ID);
		return api;
	}

}
