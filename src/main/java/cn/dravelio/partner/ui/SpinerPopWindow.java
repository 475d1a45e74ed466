/*
 * Provides a popup list for dropdown selection. init(flag) must run before the popup is shown:
 * flag 1 inflates the dark layout with a fixed list of the numbers 0 to 4, and flag 0 inflates the
 * white layout with a NormalSpinerAdapter that refreshData fills. Tapping a row closes the popup
 * and reports the row position to the listener set through setItemListener.
 */
package cn.dravelio.partner.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.adapter.AbstractSpinerAdapter;
import cn.dravelio.partner.adapter.NormalSpinerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private Context mContext;
	private ListView mListView;
	private NormalSpinerAdapter mAdapter;
	/**
	 * Receives the tapped row position; when it is null, taps only close the popup.
	 */
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;


	public SpinerPopWindow(Context context) {
		super(context);
		mContext = context;
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	/**
	 * flag must be 0 or 1, because only those two values assign mListView before the click
	 * listener is attached.
	 */
	public void init(int flag) {
		View view;
		if(flag==1){
			view = LayoutInflater.from(mContext).inflate(R.layout.spinner_layout, null);
		}else {
			view = LayoutInflater.from(mContext).inflate(R.layout.spinner_layout_white, null);
		}
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A fully transparent background, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00);
		setBackgroundDrawable(dw);
		//根据类型选择列表
		if (flag == 1){
			mListView = (ListView) view.findViewById(R.id.sp_list);

			// Each row maps the key "left_textView" to a number from 0 to 4, and SimpleAdapter
			// binds it as text to R.id.left_textView.
			ArrayList<Map<String, ?>> list = new ArrayList<Map<String, ?>>();
			String[] from = {"left_textView"};
			int[] to = {R.id.left_textView};
			Map<String, Object>[] m = new Map[5];
			for (int n = 0; n < 5; n++) {
				m[flag] = new HashMap<String, Object>();
				m[flag].put("left_textView", n);
				list.add(m[flag]);
			}
			SimpleAdapter ladapter = new SimpleAdapter(mContext, list,
					R.layout.left_tv, from, to);
			mListView.setAdapter(ladapter);
		}

		if (flag == 0){
			mListView = (ListView) view.findViewById(R.id.sp_list_white);
			mAdapter = new NormalSpinerAdapter(mContext);

			mListView.setAdapter(mAdapter);
		}
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Only works after init(0), the only call that creates mAdapter; a null list or a selIndex of
	 * -1 is ignored.
	 */
	public void refreshData(List<String> list, int selIndex) {
		if (list != null&&selIndex!=-1) {
			mAdapter.refreshData(list, selIndex);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The popup is dismissed before the callback, so the listener runs with the list already
		// closed.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
	@Override
	public void showAsDropDown(View anchor)
	{
		super.showAsDropDown(anchor);
	}
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}
	/**
	 * The gravity overload of showAsDropDown exists only from API 19, hence the NewApi
	 * suppression.
	 */
	@SuppressLint("NewApi")
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity)
	{
		super.showAsDropDown(anchor, xoff, yoff, gravity);
	}

}
