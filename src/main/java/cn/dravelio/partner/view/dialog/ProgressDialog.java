/*
 * A no-title progress dialog with one line of text. Text given before the view exists, through
 * setText, is applied in onCreateView. setTextView also updates the visible view when it already
 * exists.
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

public class ProgressDialog extends DialogFragment {

	private TextView textView;
	private String text="";
	/**
	 * Set by either setter, so an explicit text, even an empty one, replaces the layout's default.
	 * While it is false, the layout's own text stays.
	 */
	private boolean hasSet=false;

	public void show(BaseActivity activity) {
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		Fragment prev = activity.getFragmentManager().findFragmentByTag("ProgressDialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		show(ft, "ProgressDialog");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_progress, null);
		// The text view id comes from the cn.dravelio.selfui R class, not this app's R.
		textView= (TextView) v.findViewById(cn.dravelio.selfui.R.id.dialog_progress_textview);
		if(hasSet) {
			textView.setText(text);
		}
		return v;
	}

	public void setText(String text){
		this.text=text;
		hasSet=true;
	}

	public void setTextView(String text){
		this.text=text;
		hasSet=true;
		try {
			if (textView != null) {
				textView.setText(text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		if(!this.isHidden()){
			try {
				super.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
