/*
 * Shows toasts with a custom, centred view holding a message and an icon. createToast reuses the
 * loading dialog layout, and createBigToast uses the submit_msg layout. Each call builds and shows
 * a new Toast.
 */
package cn.dravelio.partner.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.R;

public class MyToast {
	private Context context;
	/**
	 * Only the most recently created toast is kept; each call replaces it.
	 */
	private Toast toast;

	public MyToast(Context context){
		this.context=context;
	}
	public void createToast(String msg, int imgResource,final int time){
		toast = new Toast(context);
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.loading_dialog, null);
		TextView textView = (TextView) linearLayout
				.findViewById(R.id.tipTextView);
		textView.setText(msg);
		ImageView ediText = (ImageView) linearLayout
				.findViewById(R.id.img);
		ediText.setImageResource(imgResource);
		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// Toast.setDuration takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG, so time should be one
		// of those.
		toast.setDuration(time);
		toast.show();
	}

	public void createBigToast(String msg, int imgResource,final int time){
		toast = new Toast(context);
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.submit_msg, null);
		TextView textView = (TextView) linearLayout
				.findViewById(R.id.submit_check_tv);
		textView.setText(msg);
		ImageView ediText = (ImageView) linearLayout
				.findViewById(R.id.submit_check_iv);
		ediText.setImageResource(imgResource);
		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(time);
		toast.show();
	}
}
