/*
 * Manages one app-wide loading dialog held in a static field. showCustomProgrssDialog builds it
 * through createProgrssDialog when there is none or the context differs, then shows it and sets
 * its text. hideCustomProgressDialog dismisses it and clears the field, so the next show builds a
 * new one. A key listener hides it when the back key is pressed.
 */
package cn.dravelio.partner.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;

public class MyDialogProgress extends Dialog {



	/**
	 * Every instance method works on this shared dialog rather than on this, so only one loading
	 * dialog exists at a time.
	 */
	private static  MyDialogProgress progressDialog=null;



	private MyDialogProgress(Context context, int theme) {

		super(context, theme);

	}



	public static MyDialogProgress createProgrssDialog(Context context) {


		View v = LayoutInflater.from(context)
				.inflate(R.layout.loading_dialog, null);// 得到加载view
		// Only the inner dialog_view layout becomes the dialog content, and the spinning animation
		// is already running before the dialog is shown.
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView view= (TextView) v.findViewById(R.id.tipTextView);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_anim);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		// Assigning here replaces any earlier dialog in the static field.
		progressDialog = new MyDialogProgress(context, R.style.loading_dialog);// 创建自定义样式dialog

		progressDialog.setOnKeyListener(onKeyListener);
		// showCustomProgrssDialog later turns cancelling off, so when it is used the back key
		// closes the dialog only through onKeyListener.
		progressDialog.setCancelable(true);// 可以用“返回键”取消
		progressDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

		return progressDialog;

	}


	/**

	 *

	 * [Summary]

	 *       setMessage 提示内容

	 * @param msg

	 * @return

	 *

	 */

	public MyDialogProgress setMessage(String msg) {

		// Needs the content view set by createProgrssDialog; a null or empty msg falls back to a
		// fixed default text.
		TextView loadingTextView = (TextView)progressDialog.findViewById(R.id.tipTextView);

		if (!TextUtils.isEmpty(msg)) {
			loadingTextView.setText(msg);
		} else {
			loadingTextView.setText("正在加载");
		}
		return progressDialog;

	}



	/**

	 *

	 * [Summary]

	 *       显示加载对话框

	 * @param msg

	 * @param context

	 * @return

	 *

	 */

	public static MyDialogProgress showCustomProgrssDialog(String msg,Context context) {

		// An existing dialog is reused only when it was built for the same context.
		if(progressDialog==null
				|| ((ContextThemeWrapper) progressDialog.getContext()).getBaseContext()!=context){

			// Dialog wraps the context it is given in a ContextThemeWrapper, which is why the
			// reuse check above compares the base context.
			progressDialog=createProgrssDialog(context);

		}
		if (progressDialog != null) {
			progressDialog.show();
			MyDialogProgress dialogProgress=progressDialog.setMessage(msg);
			// Turning cancelling off after show means a touch outside does not close the dialog.
			dialogProgress.setCancelable(false);
		}



		return progressDialog;

	}

	/**
	 * A back key down hides the dialog; returning false lets the key event continue its normal
	 * handling.
	 */
	private static   OnKeyListener onKeyListener=new OnKeyListener() {

		@Override

		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:

					if (event.getAction() == KeyEvent.ACTION_DOWN) {

						progressDialog.hideCustomProgressDialog();

					}

					break;

			}

			return false;

		}
	};


	public final void hideCustomProgressDialog() {

		if (progressDialog != null) {

			progressDialog.dismiss();

			// Clearing the field makes a second hide do nothing and forces the next show to build
			// a fresh dialog.
			progressDialog=null;

		}

	}

}
