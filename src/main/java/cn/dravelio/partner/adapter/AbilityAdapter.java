/*
 * Lists skills as rows of a name and a check icon. It reuses recycled rows through a tagged
 * ViewHolder, and each call rebinds the name and the icon for that position.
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
import cn.dravelio.partner.activity.personal.Skill;

import java.util.ArrayList;

public class AbilityAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<Skill> skill_list;
	private ViewHolder viewHolder;
	/**
	 * The layout passed by the caller. It is inflated for each new row and must contain
	 * skill_name_tv and skill_iv.
	 */
	private int resource;
	public AbilityAdapter(ArrayList<Skill> skill_list, Context context, int resourece) {
		this.context = context;
		this.skill_list = skill_list;
		this.resource = resourece;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Skill skill = skill_list.get(position);
		// A new row gets its views looked up once and stored as the tag. A recycled row gets them
		// back from the tag.
		if (convertView == null) {
			LayoutInflater Inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = Inflater.inflate(resource, null);
			viewHolder = new ViewHolder();
			viewHolder.skillTV = (TextView) convertView.findViewById(R.id.skill_name_tv);
			viewHolder.checkIV = (ImageView) convertView.findViewById(R.id.skill_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//填充数据
		viewHolder.skillTV.setText(skill.getName());
		
		//设置选中图标
		if(skill.getIsChecked().equals("1")) {
			viewHolder.checkIV.setBackgroundResource(R.drawable.project_inform_select);
		} else {
			viewHolder.checkIV.setBackgroundResource(R.drawable.project_inform_no_select);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return skill_list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	static class ViewHolder{
		private TextView skillTV;
		private ImageView checkIV;
	}

}
