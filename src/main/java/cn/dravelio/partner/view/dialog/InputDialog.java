/*
 * Presents a dialog with a title, a text field, and confirm and cancel buttons. The caller passes
 * an Init through setInit before showing. onCreateView inflates the layout, looks up the four
 * views and hands them to Init, which sets their texts and the confirm action. Cancel is then
 * wired to dismiss.
 */
package cn.dravelio.partner.view.dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;

/**
 * 带输入框的对话框：标题、输入内容、确定、取消
 */
public class InputDialog extends DialogFragment {

	private TextView title,enter,cancel;
	private EditText content;
	private Init init;

	/**
	 * Any dialog already tagged InputDialog is removed in the same transaction, so only one shows.
	 */
	public void show(BaseActivity activity) {
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		Fragment prev = activity.getFragmentManager().findFragmentByTag("InputDialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		show(ft, "InputDialog");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_input, null);
		title = (TextView) v.findViewById(R.id.dialog_input_title);
		content = (EditText) v.findViewById(R.id.dialog_input_content);
		enter = (TextView) v.findViewById(R.id.dialog_input_enter);
		cancel = (TextView) v.findViewById(R.id.dialog_input_cancel);
		if (init != null) {
			init.init(title,content,enter,cancel);
		}
		// Set after Init runs, so this listener replaces any cancel listener that Init installed.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		return v;
	}

	/**
	 * Must be called before the view is created; a later call does not reach views already built.
	 */
	public void setInit(Init init) {
		this.init=init;
	}

	public interface Init{
		void init(TextView title,EditText content,TextView enter,TextView cancel);
	}

}
