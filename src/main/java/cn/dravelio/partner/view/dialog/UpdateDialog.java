/*
 * An app-update prompt. init stores the version, release notes and download link; show keeps the
 * activity and displays the dialog; onCreateView writes the stored text into dialog_update. Enter
 * hands the link to the system DownloadManager and closes the dialog, while cancel just closes it.
 */
package cn.dravelio.partner.view.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;

public class UpdateDialog extends DialogFragment implements View.OnClickListener{

	private TextView versionTV,contentTV,enterTV,cancelTV;
	/**
	 * The empty defaults let the length checks in onCreateView and update run even when init is
	 * never called.
	 */
	private String version="",content="",apkLink="";
	/**
	 * Set only by show. If this instance was never shown through show, it stays null and update
	 * skips the download.
	 */
	private Activity activity;

	public void show(Activity activity) {
		this.activity=activity;
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		Fragment prev = activity.getFragmentManager().findFragmentByTag("updateDialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		show(ft, "updateDialog");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_update, null);
		versionTV = (TextView) v.findViewById(R.id.dialog_update_version);
		contentTV = (TextView) v.findViewById(R.id.dialog_update_content);
		enterTV = (TextView) v.findViewById(R.id.dialog_update_enter);
		cancelTV = (TextView) v.findViewById(R.id.dialog_update_cancel);
		// Lets long release notes scroll inside the text view.
		contentTV.setMovementMethod(ScrollingMovementMethod.getInstance());
		// An empty version clears the field instead of showing the label with nothing after it.
		if(version.length()>0){
			versionTV.setText("最新版本:"+version);
		}else{
			versionTV.setText("");
		}
		if(content.length()>0){
			contentTV.setText(content);
		}else{
			contentTV.setText("");
		}
		enterTV.setOnClickListener(this);
		cancelTV.setOnClickListener(this);
		return v;
	}

	public void init(String version,String content,String apkLink){
		this.version=version;
		this.content=content;
		this.apkLink=apkLink;
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id){
			case R.id.dialog_update_enter:
				update();
				break;
			case R.id.dialog_update_cancel:
				dismiss();
				break;
		}
	}

	private void update(){
		// With no activity or an empty link nothing is queued, but the dialog still closes below.
		if(activity!=null && apkLink.length()>0){
			DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(apkLink);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.allowScanningByMediaScanner();
			//设置下载到本地的位置: 公共的下载目录 (只认标准目录名 "Download", 写成 "download" 会抛异常)
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "大学合伙人.apk");
			request.setDescription("大学合伙人新版本下载");
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setMimeType("application/vnd.android.package-archive");
			//设置为可见和可管理
			request.setVisibleInDownloadsUi(true);
			//获取下载任务ID
			long reference = 0;
			//进行下载
			reference = downloadManager.enqueue(request);
			// The enqueue id is stored under key plato in the preferences file downloadplato, with
			// mode 0 meaning private, so the id is kept after this dialog is gone. commit writes
			// synchronously.
			SharedPreferences sPreferences = activity.getSharedPreferences("downloadplato", 0);
			//把当前下载的ID保存起来
			sPreferences.edit().putLong("plato", reference).commit();
		}
		dismiss();
	}

}
