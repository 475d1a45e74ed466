/*
 * Shows a user's experiences in a ListView with two row layouts. Every position except the last
 * renders an Experience as an editable entry, and the last position renders an add button.
 * getItemViewType picks the layout, and getView inflates or reuses a row with its matching holder,
 * then binds data and listeners. Clicking an entry or the add row starts ExperienceEditorActivity
 * for a result from the hosting ExperienceListActivity. A long click hands the entry, a dialog and
 * the caller's Handler to ShowWindows.showDeleteWindow.
 */
package cn.dravelio.partner.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.ExperienceEditorActivity;
import cn.dravelio.partner.activity.personal.ExperienceListActivity;
import cn.dravelio.partner.model.user.Experience;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.ShowWindows;

import java.util.ArrayList;

public class ExperienceListAdapter extends BaseAdapter {
	private Handler mHandler;
	private Context context;
	private ArrayList<Experience> experienceList;
	private ViewHolder viewHolder = null;
	private ViewHolder2 viewHolder2 = null;
	/**
	 * View type codes. ListView requires each code returned by getItemViewType to lie between 0
	 * and getViewTypeCount()-1, and these two values do.
	 */
	final int type1=0,type2=1;
	/**
	 * Replaced on every getView call. Long-click listeners read this field only when clicked, so
	 * they receive the dialog made by the latest getView call.
	 */
	private AlertDialog dialog=null;
	
	public ExperienceListAdapter(Context context,
			ArrayList<Experience> experienceList,Handler handler) {
		this.context = context;
		this.experienceList = experienceList;
		this.mHandler=handler;
	}

	@Override
	public int getCount() {
		return experienceList.size();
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
	public int getViewTypeCount() {
		return 2;//返回两种listitem布局
	}
	// 2.这个方法每次就返回当前是哪一种类型在显示
		@Override
		public int getItemViewType(int position) {
			if (position==experienceList.size()-1) {// 最后一项为添加按钮
				return type2;
			} else {
				return type1;
			}
		}
	/**
	 * The Experience at the last position is fetched but not displayed, since that row shows only
	 * the add button. With one item, the single row is the add row, and an empty list produces no
	 * rows. A recycled convertView always matches the holder type, because ListView passes only
	 * rows of the same view type.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Experience experience = experienceList.get(position);
		dialog=new AlertDialog.Builder(context).create();
		// 3.当我们知道了item进行显示的类型后，再做判断
		int type = getItemViewType(position);
		// A null convertView means no recycled row of this type is available, so the holder is
		// created here and stored as the row's tag for later reuse.
		if (convertView == null) {
			// 4.根据不同的类型来填充不同的布局
			switch (type) {
			case type1:
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.experience_list_item, null);

				viewHolder = new ViewHolder();
				viewHolder.experienceRL=(RelativeLayout) convertView.findViewById(R.id.experience_item_rl);
				viewHolder.titleTV = (TextView) convertView.findViewById(R.id.experience_title_tv);
				viewHolder.timeTV=(TextView) convertView.findViewById(R.id.experience_time_tv);
				viewHolder.positionTV = (TextView) convertView.findViewById(R.id.experience_work_tv);
				viewHolder.descriptionTV=(TextView) convertView.findViewById(R.id.experience_content_tv);
				
				convertView.setTag(viewHolder);
				break;
			case type2:
				LayoutInflater inflater2 = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater2.inflate(
						R.layout.experience_list_item2, null);
				viewHolder2 = new ViewHolder2();
				viewHolder2.addRL=(RelativeLayout) convertView.findViewById(R.id.add_experience_rl);
				convertView.setTag(viewHolder2);
				break;
			}
		} else {
			// 5.根据不同类型来获取不同的ViewHolder
			switch (type) {
			case type1:
				viewHolder = (ViewHolder) convertView.getTag();
				break;
			case type2:
				viewHolder2 = (ViewHolder2) convertView.getTag();
				break;
			}
		}
		// 6.根据不同的类型来显示不同的数据
		switch (type) {
		case type1:
			// Listeners are set on every bind so that a recycled row acts on the Experience now at
			// this position, not on the one it showed before.
			viewHolder.experienceRL.setOnClickListener(new myOnClickListener(experience));
			viewHolder.experienceRL.setOnLongClickListener(new myLongClickListener(experience));
			viewHolder.titleTV.setText(experience.getTeamName());
			viewHolder.positionTV.setText(experience.getPosition());
			// The time text is the start time, a hyphen, then the end time, with no spaces.
			viewHolder.timeTV.setText(experience.getStartTime()+"-"+experience.getEndTime());
			viewHolder.descriptionTV.setText(experience.getDescription());
			break;
		case type2:
			viewHolder2.addRL.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The context must be an ExperienceListActivity, or the cast below throws
					// ClassCastException. The result comes back to that activity with request code
					// 23.
					Intent intent = new Intent(context,
							ExperienceEditorActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userId", Config.getUserId());
					// The add row sends the literal id "add" and no experience object. An entry
					// click instead sends the entry's id and the serialized Experience.
					bundle.putString("id", "add");
					intent.putExtras(bundle);
					((ExperienceListActivity) context).startActivityForResult(
							intent, 23);				
				}
			});
			break;
		}
		return convertView;
	}

	static class ViewHolder {
		public RelativeLayout experienceRL;
		public TextView titleTV;
		public TextView timeTV;
		public TextView positionTV;
		public TextView descriptionTV;
	}
	static class ViewHolder2 {
		public RelativeLayout addRL;
	}
	
	/**
	 * onLongClick returns true so the long press is consumed and no click follows it.
	 */
	class myLongClickListener implements View.OnLongClickListener {

		Experience experience;
		public myLongClickListener(Experience experience) {
			this.experience = experience;
		}

		@Override
		public boolean onLongClick(View v) {
			ShowWindows sw = new ShowWindows(context);
			sw.showDeleteWindow(dialog, experience,mHandler);
			return true;
		}

	}
	/**
	 * Each listener keeps the Experience it was built with, so the editor opens for that entry
	 * even if the list changes later.
	 */
	class myOnClickListener implements View.OnClickListener{
		
		Experience experience;
		public myOnClickListener(Experience experience) {
			this.experience = experience;
		}
		
		@Override
		public void onClick(View v) {
		Intent intent = new Intent(context,
				ExperienceEditorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("userId", Config.getUserId());
		bundle.putString("id",experience.getId());
		// Experience must implement Serializable for this call to compile. It travels beside its
		// id and the current user id.
		bundle.putSerializable("experience", experience);
		intent.putExtras(bundle);
		((ExperienceListActivity) context).startActivityForResult(
				intent, 23);
		}
	};
}
