/*
 * Fills a list of projects for search results. Each row shows the title, a month-and-day date,
 * school, introduction, like and reply counts, period/field, a rounded project image, and the
 * project's comma-separated requirements as label chips arranged in rows. getView reuses rows
 * through a Holder kept in the view tag, and Holder.setView rebinds all widgets from one
 * ProjectBean on each call. The rounded default image and the image options are built once in the
 * constructor and shared by all rows.
 */
package cn.dravelio.partner.activity.search.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.bean.main.project.ProjectBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ImageUtil;

import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SearchProjectListViewAdapter extends BaseAdapter {

	private Context context;

	private List<ProjectBean> data;

	private Drawable defaultHeader;

	private ImageOptions options;

	/**
	 * Row capacity in characters for requirement labels. Each label costs its length plus 2 and
	 * must keep the row total strictly below 18, so a label of 16 or more characters is never
	 * shown.
	 */
	private final int labelLine = 18;

	/**
	 * Up to 8 label rows per project; a label that fits none of them is left out.
	 */
	private final int labelMaxCount = 8;

	public SearchProjectListViewAdapter(Context context, List data) {
		this.context = context;
		this.data = data;
		// The default image gets corners rounded by 8dp to match the 8dp radius applied to loaded
		// images below. It stands in while loading and when loading fails.
		defaultHeader = ImageUtil.getRadiuDrawable(context, R.drawable.ic_my_team_icon, DisplayUtil.dip2px(8));
		options = new ImageOptions.Builder().setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))
				.setLoadingDrawable(defaultHeader).setFailureDrawable(defaultHeader).setRadius(DisplayUtil.dip2px(8))
				.setUseMemCache(true).build();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a freshly inflated row looks up its widgets; recycled rows read the Holder back
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.main_home_fragment_project_main_project_item,
					null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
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

	class Holder {
		private ImageView headerImg;
		private TextView nameText;
		private TextView timeText;
		private TextView schoolText;
		private TextView introduceText;
		private TextView likeText;
		private TextView commentText;
		private TextView statusText;
		private LinearLayout labelLayout;

		private Holder(View convertView) {
			headerImg = (ImageView) convertView.findViewById(R.id.main_home_fragment_project_main_project_item_icon);
			nameText = (TextView) convertView.findViewById(R.id.main_home_fragment_project_main_project_item_name);
			timeText = (TextView) convertView.findViewById(R.id.main_home_fragment_project_main_project_item_date);
			schoolText = (TextView) convertView.findViewById(R.id.main_home_fragment_project_main_project_item_school);
			introduceText = (TextView) convertView
					.findViewById(R.id.main_home_fragment_project_main_project_item_introduce);
			likeText = (TextView) convertView.findViewById(R.id.main_home_fragment_project_main_project_item_like);
			commentText = (TextView) convertView.findViewById(R.id.main_home_fragment_project_main_project_item_comment);
			statusText = (TextView) convertView.findViewById(R.id.main_home_fragment_project_main_project_item_status);
			labelLayout = (LinearLayout) convertView
					.findViewById(R.id.main_home_fragment_project_main_project_item_label_layout);
		}

		private void setView(ProjectBean bean) {
			nameText.setText(HttpUtil.checkNull(bean.getTitle()));
			Date date = bean.getCheckTime();
			String time = "";
			// Without a check time the date text stays blank. getMonth is zero-based, so a date in
			// March gives 2, shown as 3, followed by the day of the month, each with its suffix
			// character.
			if (date != null) {
				time = (date.getMonth() + 1) + "月" + date.getDate() + "日";
			}

			timeText.setText(time);
			schoolText.setText(HttpUtil.checkNull(bean.getSchool()));
			introduceText.setText(HttpUtil.checkNull(bean.getIntroduction()));
			likeText.setText(String.valueOf(bean.getAgreeCount()));
			commentText.setText(String.valueOf(bean.getReplyCount()));
			// Period and field are joined with a slash; if both are empty, only the slash remains.
			statusText.setText(HttpUtil.checkNull(bean.getPeriod()) + "/" +HttpUtil.checkNull(bean.getField()));
			// Unlike the partner list, there is no empty-path check here, so an image request is
			// made for every row. The options' loading and failure drawables cover the wait and
			// any failed load.
			x.image().bind(headerImg, "http://www.campus-partner.example/partner-web" + bean.getImg(), options);
			// Recycled rows still hold the previous project's label rows, so those are removed
			// before new ones are added.
			labelLayout.removeAllViews();
			setLabel(HttpUtil.checkNull(bean.getRequirements()));

		}

		/**
		 * Uses the same first-fit packing as the partner list, but with limit 18. Example: "App"
		 * costs 5 and opens row 0 (total 5). "Backend" costs 9 (14). "UI" costs 4, and 18 is not
		 * below 18, so it opens row 1. Rows are created and attached only when they first receive
		 * a label.
		 */
		private void setLabel(String label) {
			String[] text = label.split(",");
			int[] lineLength = new int[labelMaxCount];
			LinearLayout[] layout = new LinearLayout[labelMaxCount];
			for (int i = 0; i < text.length; i++) {
				// Skips empty pieces from an empty requirements string, a leading comma, or
				// doubled commas.
				if(text[i].length()==0) {
					continue;
				}
				// Built before placement, so a label that fits no row is discarded after creation.
				TextView tempTextView = createItem(text[i]);
				for (int j = 0; j < labelMaxCount; j++) {
					if (text[i].length() + 2 + lineLength[j] < labelLine) {
						if (lineLength[j] == 0) {
							layout[j] = createLayout();
							labelLayout.addView(layout[j]);
						}
						layout[j].addView(tempTextView);
						lineLength[j] += text[i].length() + 2;
						break;
					}
				}
			}
		}
	}

	/**
	 * Creates a horizontal label row with an 8dp bottom margin separating it from the next row.
	 */
	private LinearLayout createLayout() {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, DisplayUtil.dip2px(8));
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		return layout;
	}

	/**
	 * Chips here use 12sp text, larger than the 8sp partner chips, with an 8dp right margin and
	 * the project label background.
	 */
	private TextView createItem(String text) {
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, DisplayUtil.dip2px(8), 0);
		textView.setLayoutParams(params);
		textView.setText(text);
		textView.setTextColor(0xff666666);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textView.setBackgroundDrawable(context.getResources().
				getDrawable(R.drawable.main_home_fragment_project_main_project_item_label));

		return textView;
	}
}
