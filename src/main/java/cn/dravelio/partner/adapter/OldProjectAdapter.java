/*
 * Fills rows of a list of projects with the owner's round picture, title, school, profession,
 * type, a date, text and up to three pictures. getView inflates a new old_project_item view on
 * every call and ignores convertView, so no earlier project's text or images can remain in a row.
 * The holder is filled and tagged, but it is only used within that call. Tapping the row's upper
 * part opens ProjectDetailsActivity for the project at that position, with the same id sent as
 * viewer and target.
 */
package cn.dravelio.partner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.project.ProjectDetailsActivity;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.model.project.Project;
import cn.dravelio.partner.utils.Config;

import io.rong.imkit.widget.AsyncImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OldProjectAdapter extends BaseAdapter {

	/**
	 * Overwritten on each getView call; the click handler does not read it.
	 */
	private ViewHolder viewHolder = null;
	private ArrayList<Project> projectList;
	private Context context;

	public OldProjectAdapter(Context context, ArrayList<Project> projectList) {
		this.context = context;
		this.projectList = projectList;
	}

	@Override
	public int getCount() {
		return projectList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Project p = projectList.get(position);
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.old_project_item, null);
		viewHolder = new ViewHolder();
		viewHolder.project_item_part1 = (RelativeLayout) v
				.findViewById(R.id.project_item_part1);
		viewHolder.pic = (AsyncImageView) v.findViewById(R.id.pic);
		viewHolder.title = (TextView) v.findViewById(R.id.title);
		viewHolder.publishTime = (TextView) v.findViewById(R.id.publishTime);
		viewHolder.p_pic1 = (ImageView) v.findViewById(R.id.p_pic1);

		viewHolder.p_pic2 = (ImageView) v.findViewById(R.id.p_pic2);
		viewHolder.p_pic3 = (ImageView) v.findViewById(R.id.p_pic3);

		viewHolder.school = (TextView) v.findViewById(R.id.school);
		viewHolder.type = (TextView) v.findViewById(R.id.type);
		viewHolder.professions = (TextView) v.findViewById(R.id.professions);
		viewHolder.content = (TextView) v.findViewById(R.id.content);
		viewHolder.pic_wall = (RelativeLayout) v.findViewById(R.id.pic_wall); // 图片墙（根据图片是否存在决定是否显示）
		v.setTag(viewHolder);

		Netroid.displayCircleImage(Config.preUrl + p.getPic_url(),viewHolder.pic);

		// The publish time is taken as epoch milliseconds and shown as month and day without a
		// year.
		final SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		final String publishTimeString = sdf
				.format(new Date(p.getPublishTime()));
		Netroid.displayCircleImage(Config.preUrl + p.getPic_url(),viewHolder.pic);
		// Only "0" and "1" set the type label. Because the view is new on each call, any other
		// value leaves the layout's own text.
		if (p.getType().toString().equals("0"))
			viewHolder.type.setText("个人");
		if(p.getType().toString().equals("1"))
				viewHolder.type.setText("团队");
		viewHolder.title.setText(p.getTitle());
		viewHolder.school.setText(p.getSchool());
		viewHolder.professions.setText(p.getProfession());
		viewHolder.publishTime.setText(publishTimeString);
		viewHolder.content.setText(p.getContent());
		viewHolder.school.setText(p.getSchool());

		// The picture wall shows only when the first picture exists. The second and third load
		// only when present and otherwise stay as the fresh layout has them.
		if (p.getPic1Url() != null) {
			viewHolder.pic_wall.setVisibility(View.VISIBLE);
			Netroid.displayImage(Config.preUrl + p.getPic1Url(),
					viewHolder.p_pic1);
		} else
			viewHolder.pic_wall.setVisibility(View.GONE);

		if (p.getPic2Url() != null) {
			Netroid.displayImage(Config.preUrl + p.getPic2Url(),
					viewHolder.p_pic2);
		}
		if (p.getPic3Url() != null) {
			Netroid.displayImage(Config.preUrl + p.getPic3Url(),
					viewHolder.p_pic3);
		}
		viewHolder.project_item_part1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is read from the list at click time through the captured position, so it
				// reflects the list as it is when tapped, not when the row was built.
				long projectId = projectList.get(position).getId();
				Intent intent = new Intent(context,
						ProjectDetailsActivity.class);
				// userId and targetId both come from Config.getUserId(); MyProjectCollectAdapter
				// sends the project owner as targetId instead.
				intent.putExtra("userId", Config.getUserId());
				intent.putExtra("targetId", Config.getUserId());
				intent.putExtra("projectId", projectId);
				context.startActivity(intent);
			}
		});

		return v;
	}

	static class ViewHolder {
		private RelativeLayout project_item_part1;
		public AsyncImageView pic;
		public TextView school;
		public TextView type;
		public TextView title;
		public TextView professions;
		public TextView publishTime;
		public ImageView p_pic1;

		public ImageView p_pic2;
		public ImageView p_pic3;
		public TextView content;
		public RelativeLayout pic_wall;
	}

}
