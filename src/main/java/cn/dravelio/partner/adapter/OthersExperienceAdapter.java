/*
 * Fills rows of a list of experience entries with team name, position, time span and description,
 * using the holder pattern. Views are looked up only when a row is first inflated. A recycled row
 * gets its holder back from the tag and only has its text reset, so every field must be set on
 * each call, or the previous entry shows.
 */
package cn.dravelio.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.model.user.Experience;

import java.util.ArrayList;

public class OthersExperienceAdapter extends BaseAdapter {

	/**
	 * Only used within one getView call; each row's own holder lives in its tag.
	 */
	private ViewHolder viewHolder = null;
	private ArrayList<Experience> experienceList;
	private Context context;

	public OthersExperienceAdapter(Context context,
			ArrayList<Experience> experienceList) {
		this.context = context;
		this.experienceList = experienceList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final Experience experience = experienceList.get(position);
		if (convertView == null) {
			convertView = ((LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.experience_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.titleTV = (TextView) convertView
					.findViewById(R.id.experience_title_tv);
			viewHolder.timeTV = (TextView) convertView
					.findViewById(R.id.experience_time_tv);
			viewHolder.positionTV = (TextView) convertView
					.findViewById(R.id.experience_work_tv);
			viewHolder.descriptionTV = (TextView) convertView
					.findViewById(R.id.experience_content_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.titleTV.setText(experience.getTeamName());
		viewHolder.positionTV.setText(experience.getPosition());
		// Start and end are joined by a hyphen with no spaces, so "A" and "B" show as "A-B".
		viewHolder.timeTV.setText(experience.getStartTime() + "-"
				+ experience.getEndTime());
		viewHolder.descriptionTV.setText(experience.getDescription());

		return convertView;
	}

	static class ViewHolder {
		public TextView titleTV;
		public TextView positionTV;
		public TextView timeTV;
		public TextView descriptionTV;
	}

}
