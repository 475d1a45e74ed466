/*
 * Full-screen popup that shows a caller-supplied list in a single-choice ListView and reports the
 * tapped row's index to an ItemClickListener. It does not dismiss itself on a row tap; the
 * listener decides that. Tapping the empty area of the root layout closes it.
 */
package cn.dravelio.partner.activity.partner.main.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.partner.adapter.SelectSchoolItemListViewAdapter;

import java.util.List;

/**
 * 选择学校的小列表
 */
public class SelectSchoolItemPopupWindow extends PopupWindow {

	private View contentView;  // 总布局
	private ListView listView;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Raw list shared with the adapter; the index passed to the listener refers to this list's
	 * order.
	 */
	private List data;

	private ItemClickListener itemClickListener;
	private SelectSchoolItemListViewAdapter adapter;


	@SuppressLint("InflateParams")
	public SelectSchoolItemPopupWindow(Context context,List data,int select,ItemClickListener itemClickListener) {
		this.context = context;
		this.data = data;
		this.itemClickListener = itemClickListener;
		inflater = LayoutInflater.from(context);

		contentView  = inflater.inflate(R.layout.select_school_item_popupwindow, null);
		listView = (ListView) contentView.findViewById(R.id.select_school_popupwindow_item_listview);
		adapter = new SelectSchoolItemListViewAdapter(context, this.data);
		listView.setAdapter(adapter);
		// 1 is ListView.CHOICE_MODE_SINGLE, so checking one row unchecks the previous one.
		listView.setChoiceMode(1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Only the position is forwarded, so the caller must look it up in the same list
				// it passed in.
				SelectSchoolItemPopupWindow.this.itemClickListener.onItemClick(position);
			}
		});
		// -1 means nothing to preselect, the value the lookup helpers in SelectSchoolPopupWindow
		// return when an id is not in the list.
		if (select != -1) {
			listView.setItemChecked(select, true);
		}
		// The root fills the whole window, so a tap anywhere outside the list lands here and
		// closes the popup.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectSchoolItemPopupWindow.this.dismiss();
			}
		});
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// A non-null background is set alongside outside-touchable so that touches outside and the
		// back key can dismiss the window on older platform versions.
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setContentView(this.contentView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);


	}

	/**
	 * Callback for a row tap; position is the row's index in the list given to the constructor.
	 */
	public interface ItemClickListener {
		void onItemClick(int position);
	}


}
