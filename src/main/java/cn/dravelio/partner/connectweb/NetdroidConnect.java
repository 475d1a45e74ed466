/*
 * Wraps Netroid requests for a screen: each call builds a request for the stored url, shows a
 * progress dialog while it runs, and reports back through the stored Handler. On success the
 * response is posted as a message whose what is the caller's flag. On error a toast is shown and a
 * message with what 45 and no payload is posted. The context must be an Activity, because both
 * listeners cast it to check isFinishing, and Netroid.init must already have run so the shared
 * queue exists.
 */
package cn.dravelio.partner.connectweb;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.dravelio.partner.ui.MyDialogProgress;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.request.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

public class NetdroidConnect {
	private Context context;
	private String url;
	private Handler mHandler;
	
	public NetdroidConnect(Context context, String url, Handler mHandler) {
		super();
		this.context = context;
		this.url = url;
		this.mHandler = mHandler;
	}
    /**
     * Sends a JSON request with no body object through Netroid.requestHttp; the parsed JSONObject
     * becomes the message obj.
     */
    public void requestHttpUtil(final int flag){
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Listener<JSONObject>() { 
					// Stays null when the activity was finishing at pre-execute, which is why
					// every hide below is guarded.
					MyDialogProgress mpd;
					@Override
					public void onCancel(){
						super.onCancel();
					}
					
					@Override
			        public void onFinish(){
						super.onFinish();
					}
					@Override
					public void onPreExecute(){
						if(!((Activity) context).isFinishing()){
							mpd= MyDialogProgress.showCustomProgrssDialog("正在加载", context);
					  } 
					}
					@Override
					public void onSuccess(JSONObject response) { 
					    Log.i("项目列表封装", response.toString());
						// Here the message goes out before the dialog is hidden, the reverse of
						// the POST variant below.
						mHandler.obtainMessage(flag, response).sendToTarget();
						if(mpd!=null){
							mpd.hideCustomProgressDialog();
						}
					}

					@Override
					public void onError(NetroidError error) {
			          if(mpd!=null){
							mpd.hideCustomProgressDialog();
						}
			          Toast.makeText(context, "当前网络不可用", 1000).show();
			          mHandler.obtainMessage(45).sendToTarget();
					  Log.i("请求失败", error.toString());
					}
				});
		Netroid.requestHttp(url,request);
    }
    

	
	/**
	 * Posts mParams via PostByParamsRequest and delivers the raw response String, not parsed JSON,
	 * as the message obj; Netroid.user_login enqueues it with the "json-request" tag.
	 */
	public void requestPostHttpUtil(final int flag,Map<String, String> mParams){
		PostByParamsRequest request = new PostByParamsRequest(url,
				mParams, new Listener<String>() {
					MyDialogProgress mdp;
				
					@Override
			        public void onPreExecute(){
						if(!((Activity) context).isFinishing()){
							mdp= MyDialogProgress.showCustomProgrssDialog("正在加载", context);
					  }
					}
					
					@Override
					public void onSuccess(String response) {
						Log.i("请求成功返回值", response);
						
						if (mdp!=null) {
							mdp.hideCustomProgressDialog();
						}
						mHandler.obtainMessage(flag, response).sendToTarget();

					}

					@Override
					public void onError(NetroidError error) {
						Toast.makeText(context, "当前网络不可用", 2000).show();
					  
						if (mdp!=null) {
							mdp.hideCustomProgressDialog();
						}
						mHandler.obtainMessage(45).sendToTarget();
					}

					// Cancellation only shows a toast: the dialog is not hidden and the handler
					// gets no message.
					@Override
					public void onCancel() {
						Toast.makeText(context, "cancel:request was cancel", 2000).show();
					}
				});
		Netroid.user_login(url,request);
	}

}
