/*
 * Shows project messages as rows of operation, date, title, school, profession and a round avatar.
 * Each getView call inflates a fresh row, fills a new holder, tags the row with it and copies the
 * ProjectMessage fields straight into the text views.
 */
package cn.dravelio.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.model.project.ProjectMessage;
import cn.dravelio.partner.utils.Config;

import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;

public class ProjectMessageAdapter extends BaseAdapter {

	ViewHolder viewHolder = null;
	Context context;
	ArrayList<ProjectMessage> pmList;

	public ProjectMessageAdapter(Context context, ArrayList<ProjectMessage> pmList) {
		this.context = context;
		this.pmList = pmList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProjectMessage pm = (ProjectMessage) pmList.get(position);
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused here, so every visible row is a newly built view.
		View view = inflater.inflate(R.layout.project_message_listitem, null);
		viewHolder = new ViewHolder();
		viewHolder.operation = (TextView) view.findViewById(R.id.operation);
		viewHolder.date = (TextView) view.findViewById(R.id.date);
		viewHolder.title = (TextView) view.findViewById(R.id.title);
		viewHolder.school = (TextView) view.findViewById(R.id.school);
		viewHolder.profession = (TextView) view.findViewById(R.id.profession);
		viewHolder.head_pic = (AsyncImageView) view.findViewById(R.id.head_pic);
		view.setTag(viewHolder);
		
		viewHolder.operation.setText(pm.getOperation());
		viewHolder.date.setText(pm.getDate());
		viewHolder.title.setText(pm.getTitle());
		viewHolder.school.setText(pm.getSchoolName());
		viewHolder.profession.setText(pm.getProfession());
		// The avatar URL is the configured prefix joined directly to the message's head picture
		// path.
		Netroid.displayCircleImage(Config.preUrl  + pm.getHead_pic(), viewHolder.head_pic);
		
		return view;
	}

	@Override
	public int getCount() {
		return pmList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, and getItemId always 0; row data comes only from pmList by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Fields are private but still reachable from the enclosing adapter, which sets them.
	 */
	static class ViewHolder {
		private AsyncImageView head_pic;
		private TextView operation, date ,title, school, profession;
	}

}
