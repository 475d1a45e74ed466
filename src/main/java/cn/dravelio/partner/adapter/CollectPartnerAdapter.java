/*
 * Binds a list of Partner records to rows of the search_partner_listitem layout for a ListView.
 * getCount reports the list size, and getView builds a row for one position, then fills its text
 * fields, sex icon and avatar from the Partner there. The adapter keeps the list it was given
 * rather than a copy, so changes the caller makes to that list show up once the adapter is
 * refreshed.
 */
package cn.dravelio.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.model.project.Partner;
import cn.dravelio.partner.utils.Config;

import java.util.ArrayList;

public class CollectPartnerAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context context;
	private PopupWindow popWindow;
	ViewHolder viewHolder = null;

	private ArrayList<Partner> partnerList;
	String userId;
	public CollectPartnerAdapter(Context context,
			ArrayList<Partner> partnerList, String userId) {
		this.context = context;
		this.partnerList = partnerList;
		this.userId = userId;
	}

	@Override
	public int getCount() {
		return partnerList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflates a fresh row and a new ViewHolder on each call and tags the row with that holder.
	 * The position must lie between 0 and getCount()-1, or partnerList.get throws
	 * IndexOutOfBoundsException.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		Partner p = partnerList.get(position);
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.search_partner_listitem, null);

		viewHolder = new ViewHolder();
		viewHolder.name = (TextView) convertView.findViewById(R.id.name);
		viewHolder.grade = (TextView) convertView.findViewById(R.id.grade);
		viewHolder.major = (TextView) convertView.findViewById(R.id.major);
		viewHolder.school = (TextView) convertView.findViewById(R.id.school);
		viewHolder.skill = (TextView) convertView.findViewById(R.id.skill);
		viewHolder.status = (TextView) convertView.findViewById(R.id.status);
		viewHolder.level = (TextView) convertView.findViewById(R.id.level);
		viewHolder.sex = (ImageView) convertView.findViewById(R.id.sex);
		viewHolder.picURL = (ImageView) convertView.findViewById(R.id.picURL);
		convertView.setTag(viewHolder);

		viewHolder.name.setText(p.getName());
		viewHolder.grade.setText(p.getGrade());
		viewHolder.major.setText(p.getMajor());
		viewHolder.school.setText(p.getSchool());
		viewHolder.skill.setText(p.getSkill());
		viewHolder.status.setText(p.getDescription());
		// The level text is the value appended to "Lv", so a level_grade of 3 shows "Lv3".
		viewHolder.level.setText("Lv" + p.getLevel_grade());
		// Only a sex value of 0 selects man_icon; every other value, such as 1 or -1, selects
		// woman_icon.
		if (p.getSex() == 0)
			viewHolder.sex.setImageResource(R.drawable.man_icon);
		else
			viewHolder.sex.setImageResource(R.drawable.woman_icon);
		// The avatar address is Config.preUrl followed by the partner's pic_url, and it is handed
		// to Netroid.displayImage together with the picURL view.
		Netroid.displayImage(Config.preUrl + p.getPic_url(), viewHolder.picURL);


		return convertView;
	}

	/**
	 * Holds the row's child views, found by id once for each inflated row.
	 */
	static class ViewHolder {
		public TextView name;
		public TextView grade;
		public TextView major;
		public TextView school;
		public TextView skill;
		public TextView status;
		public TextView level;
		public ImageView sex;
		public ImageView picURL;
	}
}
