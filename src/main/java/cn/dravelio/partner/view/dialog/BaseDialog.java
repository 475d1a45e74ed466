/*
 * A generic dialog fragment that shows a view the caller builds, under a tag the caller chooses.
 * setDialog must come before show: show uses the tag to replace an earlier dialog, and
 * onCreateView returns the stored view, or null if none was set.
 */
package cn.dravelio.partner.view.dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;

public class BaseDialog extends DialogFragment {

	private View view;
	private String tag;

	public void setDialog(View v,String tag){
		this.view=v;
		this.tag=tag;
	}

	public void show(BaseActivity activity) {
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		Fragment prev = activity.getFragmentManager().findFragmentByTag(tag);
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		show(ft, tag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return view;
	}

}
