/*
 * Lists partner search results, building a fresh row per position with name, grade, major, school,
 * skill, status, level, sex icon and round avatar. Blank profile fields are shown with a
 * placeholder rather than left empty. The holder is attached as the row's tag only after all
 * values are bound.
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

import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;

public class SearchPartnerAdapter extends BaseAdapter {

	private Context context;
	ViewHolder viewHolder = null;
	private ArrayList<Partner> partnerList;
	String userId;
    private PopupWindow popWindow;
	private LayoutInflater layoutInflater;

	public SearchPartnerAdapter(Context context, ArrayList<Partner> partnerList,
			String userId) {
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
		// Returns null for every position; rows read partnerList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取每个item项的内容
		final Partner p = (Partner) partnerList.get(position);
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every call inflates a new row; convertView is not reused.
		View view = inflater.inflate(R.layout.search_partner_listitem, null);
		viewHolder = new ViewHolder();
		
		// 初始化item项控件
		viewHolder.name = (TextView) view.findViewById(R.id.name);
		viewHolder.grade = (TextView) view.findViewById(R.id.grade);
		viewHolder.major = (TextView) view.findViewById(R.id.major);
		viewHolder.school = (TextView) view.findViewById(R.id.school);
		viewHolder.skill = (TextView) view.findViewById(R.id.skill);
		viewHolder.status = (TextView) view.findViewById(R.id.status);
		viewHolder.level = (TextView) view.findViewById(R.id.level);
		viewHolder.sex = (ImageView) view.findViewById(R.id.sex);
		viewHolder.picURL = (AsyncImageView) view.findViewById(R.id.picURL);
		viewHolder.name.setText(p.getName());
		// Both an empty string and the literal text "null" count as unfilled and show the
		// placeholder; the getters must return non-null strings or equals would throw.
		if (p.getGrade().equals("") || p.getGrade().equals("null")) {
			viewHolder.grade.setText("未填写");
		} else {
			viewHolder.grade.setText(p.getGrade());
		}
		if (p.getMajor().equals("") || p.getMajor().equals("null")) {
			viewHolder.major.setText("未填写");
		} else {
			viewHolder.major.setText(p.getMajor());
		}
		if (p.getSchool().equals("") || p.getSchool().equals("null")) {
			viewHolder.school.setText("未填写");
		} else {
			viewHolder.school.setText(p.getSchool());
		}
		if (p.getSkill().equals("") || p.getSkill().equals("null")) {
			viewHolder.skill.setText("未填写");
		} else {
			viewHolder.skill.setText(p.getSkill());
		}
		// The status line is filled from the partner's description, using the same placeholder
		// rule.
		if (p.getDescription().equals("") || p.getDescription().equals("null")) {
			viewHolder.status.setText("未填写");
		} else {
			viewHolder.status.setText(p.getDescription());
		}

		// The level number is prefixed with "Lv", so 3 shows as "Lv3".
		viewHolder.level.setText("Lv" + p.getLevel_grade());

		// Only 0 picks the male icon; every other value, including unexpected codes, picks the
		// female icon.
		if (p.getSex() == 0) {
			viewHolder.sex.setImageResource(R.drawable.man_icon);
		} else {
			viewHolder.sex.setImageResource(R.drawable.woman_icon);
		}

		// The avatar URL is the configured prefix followed by the partner's picture path.
		Netroid.displayCircleImage(Config.preUrl + p.getPic_url(),
				viewHolder.picURL);
		view.setTag(viewHolder);
		return view;
	}

	static class ViewHolder {
		public TextView name, grade, major, status, skill, school, level;
		public ImageView sex;
		public AsyncImageView picURL;
	}
}
