/*
 * A confirm dialog built from dialog_clear_message. Its hint, enter and cancel views are handed to
 * an Init callback, which fills them and wires them up. The dialog sets no click listeners itself,
 * so the buttons do nothing unless the callback adds them.
 */
package cn.dravelio.partner.view.dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;

public class ClearMessageDialog extends DialogFragment {

	private TextView hint,cancel,enter;
	private Init init;

	public void show(BaseActivity activity) {
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		Fragment prev = activity.getFragmentManager().findFragmentByTag("ClearMessageDialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		show(ft, "ClearMessageDialog");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_clear_message, null);
		enter = (TextView) v.findViewById(R.id.dialog_clear_message_enter);
		cancel = (TextView) v.findViewById(R.id.dialog_clear_message_cancel);
		hint = (TextView) v.findViewById(R.id.dialog_clear_message_hint);
		// setInit must be called before the view is created. A callback set later is not run for
		// this view.
		if (init != null) {
			init.init(hint,enter,cancel);
		}
		return v;
	}

	public void setInit(Init init) {
		this.init=init;
	}

	public interface Init{
		void init(TextView hint,TextView enter,TextView cancel);
	}

}
