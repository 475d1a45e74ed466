/*
 * Fills a list of partner users for search results. Each row shows the name with a sex icon, an
 * optional team name, a school-grade-major line, skill, state, a round avatar, and the user's
 * comma-separated labels packed into short rows. getView reuses recycled row views through a
 * Holder kept in the view's tag, and Holder.setView rebinds every widget from one PartnerUserBean
 * on each call. The drawables and image options are built once in the constructor and shared by
 * all rows, while label rows and chips are built in code by createLayout and createItem.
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
import cn.dravelio.partner.bean.main.partner.PartnerUserBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SearchPartnerListViewAdapter extends BaseAdapter {

	private Context context;

	private List<PartnerUserBean> data;

	private Drawable defaultHeader;

	private Drawable male;

	private Drawable female;

	private ImageOptions options;

	/**
	 * Capacity of one label row in characters. Each label costs its length plus 2, and a label is
	 * placed only while the row total stays strictly below 20.
	 */
	private final int labelLine = 20;

	/**
	 * Most label rows per user; labels that fit none of these rows are not shown.
	 */
	private final int labelMaxCount = 5;

	public SearchPartnerListViewAdapter(Context context, List data) {
		this.context = context;
		this.data = data;
		defaultHeader = this.context.getResources().getDrawable(R.drawable.ic_default_header);
		// Avatars are requested at 60dp square and cropped circular. The default header is shown
		// while loading and when loading fails.
		options = new ImageOptions.Builder().setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))
				.setLoadingDrawable(defaultHeader).setFailureDrawable(defaultHeader).setCircular(true)
				.setUseMemCache(true).build();
		male = this.context.getResources().getDrawable(R.drawable.ic_male);
		// Bounds must be set here because setCompoundDrawables draws with the drawable's own
		// bounds; with empty bounds the sex icon would have no size.
		male.setBounds(0, 0, male.getMinimumWidth(), male.getMinimumHeight());
		female = this.context.getResources().getDrawable(R.drawable.ic_female);
		female.setBounds(0, 0, female.getMinimumWidth(), female.getMinimumHeight());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled row already carries its Holder in the tag, so the findViewById lookups run
		// only once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.main_home_fragment_partner_main_partner_item,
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
		private ImageView header;
		private TextView nameAndSexIcon;
		private TextView teamName;
		private TextView school;
		private TextView skill;
		private TextView state;
		private LinearLayout labelLayout;

		private Holder(View convertView) {
			header = (ImageView) convertView
					.findViewById(R.id.main_home_fragment_partner_main_partner_item_header);
			nameAndSexIcon = (TextView) convertView
					.findViewById(R.id.main_home_fragment_partner_main_partner_item_name);
			teamName = (TextView) convertView.findViewById(R.id.main_home_fragment_partner_main_partner_item_team);
			school = (TextView) convertView.findViewById(R.id.main_home_fragment_partner_main_partner_item_school);
			skill = (TextView) convertView.findViewById(R.id.main_home_fragment_partner_main_partner_item_skill);
			state = (TextView) convertView.findViewById(R.id.main_home_fragment_partner_main_partner_item_state);
			labelLayout = (LinearLayout) convertView
					.findViewById(R.id.main_home_fragment_partner_main_partner_item_label_layout);
		}

		private void setView(PartnerUserBean bean) {
			nameAndSexIcon.setText(HttpUtil.checkNull(bean.getName()));
			String teamText = HttpUtil.checkNull(bean.getTeamName());
			// The team line is hidden when there is no team name, so it takes no space in the row.
			if (teamText.length() > 0) {
				teamName.setVisibility(View.VISIBLE);
				teamName.setText(teamText);
			} else {
				teamName.setVisibility(View.GONE);
			}
			// A null or non-numeric sex is taken as 0. 0 shows the male icon
			// and any other number the female icon.
			int sexValue;
			try {
				sexValue = Integer.parseInt(bean.getSex());
			} catch (NumberFormatException e) {
				sexValue = 0;
			}
			if (sexValue == 0) {
				nameAndSexIcon.setCompoundDrawables(null, null, male, null);
			} else {
				nameAndSexIcon.setCompoundDrawables(null, null, female, null);
			}
			school.setText(
					HttpUtil.checkNull(bean.getSchoolName()) + "-" + HttpUtil.checkNull(bean.getGrade()) + "-" +
							HttpUtil.checkNull(bean.getMajor()));
			skill.setText("技能:" + HttpUtil.checkNull(bean.getSkill()));
			state.setText("状态:" + HttpUtil.checkNull(bean.getConditionName()));

			// An empty picture path shows the default header directly instead of requesting an
			// image.
			if (HttpUtil.checkNull(bean.getHeadPic()).equals("")) {
				header.setImageDrawable(defaultHeader);
			} else {
				x.image().bind(header, "http://www.campus-partner.example/partner-web" + bean.getHeadPic(), options);
			}
			// Clearing first is required because a recycled row still holds the label rows of the
			// user it showed before.
			labelLayout.removeAllViews();
			setLabel(HttpUtil.checkNull(bean.getLabel()));
		}

		/**
		 * Packs labels first-fit: each label goes into the lowest-numbered row that still has
		 * room, and a row LinearLayout is created and attached the first time it receives a label.
		 * Example with limit 20: "Java" costs 6 and opens row 0 (total 6). "Android" costs 9 and
		 * joins row 0 (15). "Design" costs 8, and 23 is not below 20, so it opens row 1 (8). A
		 * label of 18 or more characters fits no row, even an empty one, and is dropped.
		 */
		private void setLabel(String label) {
			String[] text = label.split(",");
			int[] lineLength = new int[labelMaxCount];
			LinearLayout[] layout = new LinearLayout[labelMaxCount];

			for (int i = 0; i < text.length; i++) {
				// Empty pieces come from an empty label string, a leading comma, or doubled
				// commas. They are skipped so that no blank chip is drawn.
				if (text[i].length() == 0) {
					continue;
				}
				// The chip is created before a row is found, so a label that fits no row is built
				// but never added.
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
	 * Each label row is a horizontal LinearLayout with 8dp below it, separating it from the next
	 * row.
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
	 * Label chips use 8sp grey text on the label background drawable, with 8dp on their right to
	 * space them within a row.
	 */
	private TextView createItem(String text) {
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, DisplayUtil.dip2px(8), 0);
		textView.setLayoutParams(params);
		textView.setText(text);
		textView.setTextColor(0xff666666);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		textView.setBackgroundDrawable(context.getResources().
				getDrawable(R.drawable.main_home_fragment_partner_main_partner_item_label));

		return textView;
	}
}
