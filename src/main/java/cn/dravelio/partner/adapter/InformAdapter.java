/*
 * Lists report reasons from a string array, one row per reason. The row whose index equals
 * currentID gets the selected marker and every other row gets the unselected one. The first reason
 * is selected at the start. Callers move the selection with setCurrentID and must then refresh the
 * list for the markers to redraw.
 */
package cn.dravelio.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;

public class InformAdapter extends BaseAdapter{

	private Context context;
	private String[] reason;
	
	InformAdapter.ViewHolder viewHolder = null; 
		
	/**
	 * Defaults to the first row; a value outside the array's range leaves no row marked.
	 */
	int currentID = 0;
	
	public InformAdapter(Context context,String[] reason)
	{
		this.context = context;
		this.reason = reason;
	}
	
	@Override
	public int getCount() {
		return reason.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    view = inflater.inflate(R.layout.project_inform_list_item, null);  
		viewHolder = new ViewHolder();
		
		viewHolder.reason_name_tv = (TextView) view.findViewById(R.id.reason_name_tv);
		viewHolder.select_iv = (ImageView) view.findViewById(R.id.select_iv);
		
		viewHolder.reason_name_tv.setText(reason[position]);
		
		if(position == currentID)
		{
			viewHolder.select_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.project_inform_select));
		}
		else
		{
			viewHolder.select_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.project_inform_no_select));
		}
		
		view.setTag(viewHolder);
		return view;
	}

	static class ViewHolder
	{
		private TextView reason_name_tv;
		private ImageView select_iv;
	}
	
	/**
	 * Only stores the index and triggers no redraw, so a notifyDataSetChanged call must follow.
	 */
	public void setCurrentID(int currentID)
	{
		this.currentID = currentID;
	}
	
}
