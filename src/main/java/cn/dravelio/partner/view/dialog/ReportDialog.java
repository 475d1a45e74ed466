/*
 * A single-choice report dialog: six reason rows from dialog_report act as options, and an enter
 * button confirms. Tapping a row highlights it and records its index in select. Enter then passes
 * that row's text and the enter view to the SelectSucc callback, or shows a toast asking for a
 * reason when nothing is chosen. Enter does not dismiss the dialog.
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
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;

public class ReportDialog extends DialogFragment implements View.OnClickListener{

	private TextView[] text;
	private TextView enter;
	/**
	 * Index into text of the chosen reason, 0 to 5; -1 means none has been picked yet.
	 */
	private int select=-1;
	private SelectSucc succ;

	public void show(BaseActivity activity) {
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		Fragment prev = activity.getFragmentManager().findFragmentByTag("ReportDialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		show(ft, "ReportDialog");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_report, null);
		// Array order must match the indices used in onClick, since select indexes into this
		// array.
		text=new TextView[6];
		text[0]=(TextView) v.findViewById(R.id.dialog_report_text0);
		text[1]=(TextView) v.findViewById(R.id.dialog_report_text1);
		text[2]=(TextView) v.findViewById(R.id.dialog_report_text2);
		text[3]=(TextView) v.findViewById(R.id.dialog_report_text3);
		text[4]=(TextView) v.findViewById(R.id.dialog_report_text4);
		text[5]=(TextView) v.findViewById(R.id.dialog_report_text5);
		enter= (TextView) v.findViewById(R.id.dialog_report_enter);
		text[0].setOnClickListener(this);
		text[1].setOnClickListener(this);
		text[2].setOnClickListener(this);
		text[3].setOnClickListener(this);
		text[4].setOnClickListener(this);
		text[5].setOnClickListener(this);
		enter.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Each row id maps to the index it was stored at in onCreateView, so the two lists must
		// stay in step.
		switch (id){
			case R.id.dialog_report_text0:
				cleckText(0);
				break;
			case R.id.dialog_report_text1:
				cleckText(1);
				break;
			case R.id.dialog_report_text2:
				cleckText(2);
				break;
			case R.id.dialog_report_text3:
				cleckText(3);
				break;
			case R.id.dialog_report_text4:
				cleckText(4);
				break;
			case R.id.dialog_report_text5:
				cleckText(5);
				break;
			case R.id.dialog_report_enter:
				if(select>-1){
					if(succ!=null) {
						// With select 2, this sends the text shown in text[2]. If succ is null,
						// the tap does nothing.
						succ.succ(text[select].getText().toString(),enter);
					}
				}else{
					Toast.makeText(this.getActivity(),"请选择原因",Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * Resets every other row to white and greys the chosen one. Tapping the chosen row again keeps
	 * it selected.
	 */
	private void cleckText(int index){
		for(int i=0;i<6;++i){
			if(i!=index){
				text[i].setBackgroundColor(0xffffffff);
			}
		}
		text[index].setBackgroundColor(0xffdbdbdb);
		select=index;
	}

	public void setSucc(SelectSucc succ) {
		this.succ=succ;
	}

	public interface SelectSucc{
		void succ(String text,TextView enter);
	}

}
