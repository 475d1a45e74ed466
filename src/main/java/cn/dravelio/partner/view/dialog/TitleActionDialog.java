/*
 * A two-button dialog built from dialog_title_action. Its texts and enter action come from an Init
 * callback that receives the title, content, enter and cancel views. Cancel always dismisses.
 * Unlike the other dialogs here, show accepts any Activity.
 */
package cn.dravelio.partner.view.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;

public class TitleActionDialog extends DialogFragment {

	private TextView title,content,enter,cancel;
	private Init init;

	public void show(Activity activity) {
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		// Shares the TitleActionDialog tag with AlertDialog, so showing either removes an attached
		// copy of the other from the same activity's fragment manager.
		Fragment prev = activity.getFragmentManager().findFragmentByTag("TitleActionDialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		show(ft, "TitleActionDialog");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_title_action, null);
		title = (TextView) v.findViewById(R.id.dialog_title_action_title);
		content = (TextView) v.findViewById(R.id.dialog_title_action_content);
		enter = (TextView) v.findViewById(R.id.dialog_title_action_enter);
		cancel = (TextView) v.findViewById(R.id.dialog_title_action_cancel);
		if (init != null) {
			init.init(title,content,enter,cancel);
		}
		// Set after the callback runs, replacing any cancel listener it installed. Enter keeps
		// whatever listener the callback gave it.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		return v;
	}

	public void setInit(Init init) {
		this.init=init;
	}

	public interface Init{
		void init(TextView title,TextView content,TextView enter,TextView cancel);
	}

}
