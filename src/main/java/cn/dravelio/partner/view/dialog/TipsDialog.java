/*
 * A one-button notice dialog built from dialog_tips. An Init callback, set before the view is
 * created, receives the title, content and enter views to fill in. The enter button then always
 * gets a listener that dismisses the dialog.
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

public class TipsDialog extends DialogFragment {

	private TextView title,content,enter;
	private Init init;

	public void show(BaseActivity activity) {
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		Fragment prev = activity.getFragmentManager().findFragmentByTag("TipsDialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		show(ft, "TipsDialog");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_tips, null);
		title = (TextView) v.findViewById(R.id.dialog_tips_title);
		content = (TextView) v.findViewById(R.id.dialog_tips_content);
		enter = (TextView) v.findViewById(R.id.dialog_tips_enter);
		if (init != null) {
			init.init(title,content,enter);
		}
		// Set after the callback runs, so any listener the callback put on enter is replaced by
		// this one.
		enter.setOnClickListener(new View.OnClickListener() {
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
		void init(TextView title,TextView content,TextView enter);
	}

}
