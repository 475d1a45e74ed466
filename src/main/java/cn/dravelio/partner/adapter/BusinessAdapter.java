/*
 * Shows business articles in a list, with a picture, a title, an introduction and a month-day
 * publish date. Rows are inflated from business_article_item and reused through a tagged
 * ViewHolder. Each getView call looks up the views again and rebinds them from the Business at
 * that position.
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
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.model.business.Business;
import cn.dravelio.partner.utils.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @ClassName BusinessAdapter.java
 * 
 */
public class BusinessAdapter extends BaseAdapter {

	private Context context;
	private int resource;
	private ViewHolder viewHolder;
	private ArrayList<Business> businessList;

	public BusinessAdapter(ArrayList<Business> businessList, Context context,
			int resource) {
		super();
		this.context = context;
		this.resource = resource;
		this.businessList = businessList;
	}

	@Override
	public int getCount() {
		return businessList.size();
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
		Business business = businessList.get(position);
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated and tagged with a new holder. A recycled row reuses its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.business_article_item,
					null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.articlePic = (ImageView) convertView
				.findViewById(R.id.business_pic);
		viewHolder.title = (TextView) convertView
				.findViewById(R.id.business_title);
		viewHolder.introduction = (TextView) convertView
				.findViewById(R.id.business_introduction);
		viewHolder.time = (TextView) convertView
				.findViewById(R.id.business_time);
		// The image URL is Config.preUrl followed by the article's relative picture path.
		Netroid.displayImage(Config.preUrl + business.getArticlePic(),
				viewHolder.articlePic);
		// publishTime is a millisecond epoch string and must be numeric for parseLong. It is
		// formatted in the default time zone, so a value of 0 shows as "01月01日" under UTC.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		Long publicTime = Long.parseLong(business.getPublishTime());
		String publishTimeString = sdf.format(new Date(publicTime));
		viewHolder.time.setText(publishTimeString);
		viewHolder.title.setText(business.getTitle());
		viewHolder.introduction.setText(business.getIntroduction());
		return convertView;
	}

	class ViewHolder {
		public ImageView articlePic;
		public TextView title;
		public TextView introduction;
		public TextView time;
	}

}
