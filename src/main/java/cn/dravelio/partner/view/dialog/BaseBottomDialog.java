/*
 * Shows a dialog anchored to the bottom at full width, built from a layout id and a DialogHolder
 * that binds its views. newInstance stores both in fields. show removes any earlier dialog with
 * the same tag and adds this one in a single transaction. onCreateView inflates the layout and
 * passes it to the holder, and onStart positions the window.
 */
package cn.dravelio.partner.view.dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;

/**
 * 从底部弹出的对话框，内容布局由调用者给出，控件由DialogHolder绑定
 */
public class BaseBottomDialog extends DialogFragment {

	private int layoutId;
	private DialogHolder holder;

	public static BaseBottomDialog newInstance(int layoutId, DialogHolder holder) {
		BaseBottomDialog dialog = new BaseBottomDialog();
		dialog.layoutId = layoutId;
		dialog.holder = holder;
		return dialog;
	}

	public void show(BaseActivity activity) {
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		// Removing the tagged fragment in the same transaction keeps at most one dialog with this
		// tag showing.
		Fragment prev = activity.getFragmentManager().findFragmentByTag("BaseBottomDialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		show(ft, "BaseBottomDialog");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No title bar; the look comes from the app's Dialog style.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// holder is set only through newInstance; without it no content view is created.
		if (holder == null) {
			return null;
		}
		View v = inflater.inflate(layoutId, container, false);
		// 每次显示都会重建布局，holder重新绑定控件
		holder.createView(v);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// 贴底、铺满宽度
		Window window = getDialog().getWindow();
		// Window settings go in onStart because the dialog's window exists by then.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public static abstract class DialogHolder {
		public abstract void createView(View contentView);
	}

}
