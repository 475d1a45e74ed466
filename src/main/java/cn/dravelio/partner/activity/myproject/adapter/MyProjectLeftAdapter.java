/*
 * Binds each project in a shared list to a row with a rounded logo, a title and a time label, and
 * opens the project's detail screen when a row is tapped. The adapter keeps the caller's list by
 * reference, so the owning fragment refreshes the rows by changing that list and calling
 * notifyDataSetChanged. Rows are recycled through a Holder stored as the view tag.
 */
package cn.dravelio.partner.activity.myproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;
import cn.dravelio.partner.bean.myProject.MyProjectBean;
import cn.dravelio.partner.utils.DisplayUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyProjectLeftAdapter extends BaseAdapter {

	/**
	 * This is the same list instance the caller passed in, not a copy.
	 */
	private List<MyProjectBean> data;
	private Context context;
	private ImageOptions options;

	public MyProjectLeftAdapter(Context context, List Data){
		this.context = context;
		this.data = Data;

		// Built once and reused for every row: a 50dp square image with 8dp rounded corners, the
		// default project header drawable while loading and on failure, and in-memory caching.
		ImageOptions.Builder paramsBuilder = new ImageOptions.Builder().setSize(DisplayUtil.dip2px(50),
				DisplayUtil.dip2px(50))
				.setLoadingDrawableId(R.drawable.ic_default_project_header)
				.setFailureDrawableId(R.drawable.ic_default_project_header)

				.setSquare(true)
				.setRadius(DisplayUtil.dip2px(8))
				.setUseMemCache(true);
		options = paramsBuilder.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A row is inflated only when there is none to recycle. Its Holder and click listener are
		// attached once at that point, and later binds fetch the Holder back from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.my_project_list_item, null, false);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.setView(data.get(position));
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Holds a row's child views and the bean last bound to it, so a click opens the project the
	 * row currently shows, even after the row has been recycled.
	 */
	private class Holder implements View.OnClickListener {
		private ImageView logo;
		private TextView title;
		private TextView time;

		private MyProjectBean bean;

		private Holder(View item){
			logo = (ImageView) item.findViewById(R.id.my_project_listview_item_logo);
			title = (TextView) item.findViewById(R.id.my_project_listview_item_title);
			time = (TextView) item.findViewById(R.id.my_project_listview_item_time);

			item.setOnClickListener(this);
		}

		private void setView(MyProjectBean bean){
			this.bean = bean;

			// The image path is appended directly to a fixed URL prefix, with no separator
			// inserted between them.
			x.image().bind(logo,"http://www.project-images.example/partner-web"+bean.getImg(),options);
			title.setText(bean.getTitle());


			Calendar publishTime = Calendar.getInstance();
			publishTime.setTime(new Date());
			Calendar chooseTime = Calendar.getInstance();
			// The label is made visible on every bind and hidden only when the project has an
			// out-of-time value. Resetting it first stops a hidden state on a recycled row from
			// carrying over to the next project.
			time.setVisibility(View.VISIBLE);
			if(bean.getOutOfTime()!=null)
			{
				chooseTime.setTime(bean.getOutOfTime());
				time.setVisibility(View.GONE);
			}
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ProjectDetailActivity.class);
			// The project id is passed as a String extra under "projectId".
			intent.putExtra("projectId","" + bean.getId());
			context.startActivity(intent);
		}
	}
}
