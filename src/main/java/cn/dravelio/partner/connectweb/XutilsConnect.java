/*
 * Sends POST requests with xUtils and hands the raw response string to a caller-supplied Handler
 * as a message whose what is returnCode. Form pairs go through requestHttpUtil, which shows a
 * progress dialog, or through mainRequest, which shows none. Files are uploaded under fixed part
 * names by the two attach methods. The two form methods post a message with what 45 and no payload
 * on failure, while the attach methods only show a toast and post nothing.
 */
package cn.dravelio.partner.connectweb;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.dravelio.partner.ui.MyDialogProgress;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class XutilsConnect {
	Context context;

	/**
	 * Used for dialogs and toasts; requestHttpUtil also casts it to Activity.
	 */
	public XutilsConnect(Context context) {
		super();
		this.context = context;
	}

	/**
	 * All pairs in request_list become body parameters of one POST to url.
	 */
	public void requestHttpUtil(ArrayList<NameValuePair> request_list,String url,final int returnCode,final Handler mHandler){
		RequestParams params = new RequestParams();
		params.addBodyParameter(request_list);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			MyDialogProgress dialogProgress;
			@Override
			public void onStart() {
				// The cast requires an Activity context; if that activity is finishing, no dialog
				// is shown and dialogProgress stays null, hence the null checks.
				if(!((Activity) context).isFinishing()){
					dialogProgress= MyDialogProgress.showCustomProgrssDialog("正在加载", context);
			  }
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(dialogProgress!=null){
					dialogProgress.hideCustomProgressDialog();
				}	
				// The dialog is hidden first, then a message with what 45 and no obj is posted.
				mHandler.obtainMessage(45).sendToTarget();
				Toast.makeText(context, "当前网络不可用", 0).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(dialogProgress!=null){
					dialogProgress.hideCustomProgressDialog();
				}	
				mHandler.obtainMessage(returnCode, arg0.result).sendToTarget();
				
			}
		});
	}

	/**
	 * Same POST and handler messages as requestHttpUtil, but with no dialog and no Activity cast,
	 * so any Context works.
	 */
	public void mainRequest(ArrayList<NameValuePair> request_list,String url,final int returnCode,final Handler mHandler){
		RequestParams params = new RequestParams();
		params.addBodyParameter(request_list);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mHandler.obtainMessage(45).sendToTarget();
				Toast.makeText(context, "当前网络不可用", 0).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				mHandler.obtainMessage(returnCode, arg0.result).sendToTarget();

			}
		});
	}
	/**
	 * Uploads a single file as the multipart part named "attach".
	 */
	public void requestAttachHttpUtil(File file,String url,final int returnCode,final Handler mHandler){
		RequestParams params = new RequestParams();
		params.addBodyParameter("attach",file);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			MyDialogProgress dialogProgress;
			@Override
			public void onStart() {
				// The dialog is shown without checking whether the activity is finishing.
				dialogProgress= MyDialogProgress.showCustomProgrssDialog("正在加载", context);

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Failure shows only a toast; the handler receives no message.
				Toast.makeText(context, "当前网络不稳定，头像上传失败", 0).show();
				if(dialogProgress!=null){
					dialogProgress.hideCustomProgressDialog();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(dialogProgress!=null){
					dialogProgress.hideCustomProgressDialog();
				}
				mHandler.obtainMessage(returnCode, arg0.result).sendToTarget();

			}
		});
	}
	/**
	 * Uploads every file in the array and names the parts by index: three files become "file0",
	 * "file1" and "file2", logged as 1, 2 and 3.
	 */
	public void requestAttachAddsUtil(File[] file,String url,final int returnCode,final Handler mHandler){
		RequestParams params = new RequestParams();
		for(int i=0;i<file.length;i++){
			Log.i("参数个数", new StringBuilder(String.valueOf(i+1)).toString());
			params.addBodyParameter("file"+i,file[i]);
		}
		HttpUtils http = new HttpUtils();
		// Socket timeout of 60000 ms, i.e. 60 seconds, set for this multi-file upload only; the
		// other methods keep the HttpUtils defaults.
		http.configSoTimeout(60000);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			MyDialogProgress dialogProgress;
			@Override
			public void onStart() {
				dialogProgress= MyDialogProgress.showCustomProgrssDialog("提交中", context);

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(dialogProgress!=null){
					dialogProgress.hideCustomProgressDialog();
				}
				// As with the single upload, failure is reported only by toast and log, with no
				// handler message.
				Toast.makeText(context, "上传图片失败", 1000).show();
				Log.i("上传图片出错", new StringBuilder(String.valueOf(arg0.toString())).toString());
			}

			@Override 
			public void onSuccess(ResponseInfo<String> arg0) {
				if(dialogProgress!=null){
					dialogProgress.hideCustomProgressDialog();
				}
				mHandler.obtainMessage(returnCode, arg0.result).sendToTarget();
				
			}
		});
	}
}
