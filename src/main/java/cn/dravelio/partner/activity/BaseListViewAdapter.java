/*
 * Base for ListView adapters. It keeps the context, a raw List of items and a LayoutInflater, and
 * answers count, item and id queries itself, so subclasses only need to write getView.
 */
package cn.dravelio.partner.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * LIstView适配器基类<br/>
 * <br/>
 *
 */
public abstract class BaseListViewAdapter extends BaseAdapter {

	/** 上下文 */
	protected Context context;

	/** 数据 */
	protected List listData;

	/** 布局管理 */
	protected LayoutInflater layoutInflater;

	public BaseListViewAdapter(Context context, List listData) {
		this.context = context;
		this.listData = listData;
		this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as 0, and any exception from size() is swallowed and also gives 0.
		int result = 0;
		if (listData != null)
			try {
				result = listData.size();
			} catch (Exception e) {
			}
		return result;
	}

	@Override
	public Object getItem(int i) {
		// A null list, an out-of-range index or any other exception yields null instead of an
		// exception.
		Object item = null;
		if (listData != null)
			try {
				item = listData.get(i);
			} catch (Exception e) {
			}
		return item;
	}

	@Override
	public long getItemId(int i) {
		// The id is just the position, so ids change when items shift.
		return i;
	}

	public List getListData() {
		return listData;
	}

	/**
	 * Replacing the list does not call notifyDataSetChanged; callers must do that for the ListView
	 * to redraw.
	 */
	public void setListData(ArrayList listData) {
		this.listData = listData;
	}

}
