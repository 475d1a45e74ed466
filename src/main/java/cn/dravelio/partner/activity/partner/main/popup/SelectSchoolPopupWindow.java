/*
 * Full-screen popup for choosing which schools the partner list covers: either one of three preset
 * scopes or a custom province, city and school picked in cascading order. Provinces load once from
 * CommonHttp in the constructor. Cities load when a province is set, and schools load when a city
 * is set. Each level opens a SelectSchoolItemPopupWindow dropdown, and choosing a level clears the
 * levels below it. The confirm button hands the current type and ids to EnterClick, and the caller
 * decides what to do next.
 */
package cn.dravelio.partner.activity.partner.main.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.welcome.net.CommonHttp;
import cn.dravelio.partner.database.CityDBBean;
import cn.dravelio.partner.database.ProvincesDBBean;
import cn.dravelio.partner.database.SchoolDBBean;
import cn.dravelio.partner.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 找搭档-自定义的选择学校的弹窗
 */
public class SelectSchoolPopupWindow extends PopupWindow implements View.OnClickListener{

	public static final int MY_SCHOOL = 1;//我的学校
	public static final int NEAR_SCHOOL = 2;//附近的学校
	public static final int ALL_SCHOOL = 3;//全部
	/**
	 * Custom choice driven by the province, city and school fields rather than a preset; setType
	 * shows no tick for it.
	 */
	public static final int SELECT_SCHOOL = 4;//自定义

	private int selectType = SELECT_SCHOOL;//选择方式
	/**
	 * Throughout, an id of 0 means not chosen, and initSelect and the click checks treat a lower
	 * level as unusable while its parent is 0.
	 */
	private int provinceId = 0;//省份
	private int cityId = 0;//城市
	private int schoolId = 0;//学校


	private Context context;

	private View parentView;
	private View contentView;  // 总布局
	private LayoutInflater inflater;

	// 1.控件
	private RelativeLayout mySchoolLayout,nearSchoolLayout,allSchoolLayout;//选择类型布局
	private ImageView mySchoolImageView,nearSchoolImageView,allSchoolImageView;
	private RelativeLayout provinceLayout,cityLayout,schoolLayout;//点击弹窗布局
	private TextView provinceTextView,cityTextView,schoolTextView;
	private Button enterButton;//确定按钮
	/**
	 * Holds the open dropdown, and the row listeners dismiss through this field; a new dropdown is
	 * built on every tap, so only the latest one is referenced.
	 */
	private SelectSchoolItemPopupWindow popupWindow;//点击弹窗

	// 2. 数据
	private List<ProvincesDBBean> provincesDBBeans;
	/**
	 * Replaced, not mutated, whenever a province is chosen; the city dropdown reads whichever list
	 * is current when it opens.
	 */
	private List<CityDBBean> cityDBBeans;
	private List<SchoolDBBean> schoolDBBeans;
	private CommonHttp http;

	// 3. 确定按钮的点击监听接口
	private EnterClick enterClick;

	/**
	 * The incoming type and ids are applied through initSelect at the end, once the views exist,
	 * so the labels and lists below match them.
	 */
	public SelectSchoolPopupWindow(Context context, View parentView,
								   EnterClick enterClick, int selectType, int provinceId,
								   int cityId, int schoolId) {
		this.selectType = selectType;
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.schoolId = schoolId;
		this.context = context;
		this.parentView = parentView;
		this.enterClick = enterClick;
		provincesDBBeans = new ArrayList<ProvincesDBBean>();
		cityDBBeans = new ArrayList<CityDBBean>();
		schoolDBBeans = new ArrayList<SchoolDBBean>();
		http = new CommonHttp(context);
		// Provinces are read once here and never reloaded, so the province dropdown always shows
		// this snapshot.
		provincesDBBeans.addAll(http.getDBProvincesList());

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView  = inflater.inflate(R.layout.select_school_popupwindow, null);

		// 初始化控件
		mySchoolLayout = (RelativeLayout) contentView.findViewById(R.id.select_school_popupwindow_my_school_layout);
		nearSchoolLayout = (RelativeLayout) contentView.findViewById(R.id.select_school_popupwindow_near_school_layout);
		allSchoolLayout = (RelativeLayout) contentView.findViewById(R.id.select_school_popupwindow_all_school_layout);
		provinceLayout = (RelativeLayout) contentView.findViewById(R.id.select_school_popupwindow_province_layout);
		cityLayout = (RelativeLayout) contentView.findViewById(R.id.select_school_popupwindow_city_layout);
		schoolLayout = (RelativeLayout) contentView.findViewById(R.id.select_school_popupwindow_school_layout);
		mySchoolImageView = (ImageView) contentView.findViewById(R.id.select_school_popupwindow_my_school_img);
		nearSchoolImageView = (ImageView) contentView.findViewById(R.id.select_school_popupwindow_near_school_img);
		allSchoolImageView = (ImageView) contentView.findViewById(R.id.select_school_popupwindow_all_school_img);
		provinceTextView = (TextView) contentView.findViewById(R.id.select_school_popupwindow_province_textview);
		cityTextView = (TextView) contentView.findViewById(R.id.select_school_popupwindow_city_textview);
		schoolTextView = (TextView) contentView.findViewById(R.id.select_school_popupwindow_school_textview);
		enterButton = (Button) contentView.findViewById(R.id.select_school_popupwindow_enter_button);


		// 设置监听
		mySchoolLayout.setOnClickListener(this);
		nearSchoolLayout.setOnClickListener(this);
		allSchoolLayout.setOnClickListener(this);
		provinceLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		schoolLayout.setOnClickListener(this);
		enterButton.setOnClickListener(this);

		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectSchoolPopupWindow.this.dismiss();
			}
		});

		// 设置内容
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setContentView(this.contentView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// Must run after the views are looked up, because it writes to the text views and tick
		// images.
		initSelect(selectType,provinceId,cityId,schoolId);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.select_school_popupwindow_my_school_layout:
				selectType = MY_SCHOOL;
				// Picking a preset scope passes 0 for every id, which makes initSelect clear all
				// three labels and the custom selection.
				initSelect(selectType,0,0,0);
				break;
			case R.id.select_school_popupwindow_near_school_layout:
				selectType = NEAR_SCHOOL;
				initSelect(selectType,0,0,0);
				break;
			case R.id.select_school_popupwindow_all_school_layout:
				selectType = ALL_SCHOOL;
				initSelect(selectType,0,0,0);
				break;
			case R.id.select_school_popupwindow_province_layout:
				// The current provinceId is turned into a row index so the dropdown opens with it
				// checked, or with nothing checked if it is 0 or not found.
				popupWindow = new SelectSchoolItemPopupWindow(context, provincesDBBeans,findProvincePosition(provinceId), new SelectSchoolItemPopupWindow.ItemClickListener() {
					@Override
					public void onItemClick(int position) {
						ProvincesDBBean provincesBean = provincesDBBeans.get(position);
						provinceId = provincesBean.getId();
						provinceTextView.setText(provincesBean.getName());
						// A new province invalidates the old city and school, so both ids reset to
						// 0 and the city list is reloaded for the new province.
						cityId = 0;
						cityDBBeans = http.getDBCityList(provincesBean.getId());
						cityTextView.setText("");
						schoolId = 0;
						schoolTextView.setText("");
						selectType = SELECT_SCHOOL;
						// Called with SELECT_SCHOOL, this hides all three preset ticks.
						setType(selectType);
						popupWindow.dismiss();
					}
				});
				// Anchored under parentView with a vertical offset of 0.5dp converted to pixels,
				// not under the row that was tapped.
				popupWindow.showAsDropDown(parentView,0,DisplayUtil.dip2px(0.5f));//显示为向下弹出
				break;
			case R.id.select_school_popupwindow_city_layout:
				// Cities depend on a province, so this dropdown is refused until one is chosen.
				if (provinceId == 0) {
					Toast.makeText(context, "请先选择省份", Toast.LENGTH_SHORT).show();
				}else {
					popupWindow = new SelectSchoolItemPopupWindow(context, cityDBBeans,findCityPosition(cityId), new SelectSchoolItemPopupWindow.ItemClickListener() {
						@Override
						public void onItemClick(int position) {
							CityDBBean cityBean = cityDBBeans.get(position);
							cityId = cityBean.getId();
							cityTextView.setText(cityBean.getName());
							// Only the school level is reset here; the province stays as chosen.
							schoolDBBeans = http.getDBCitySchoolList(cityBean.getId());
							schoolId = 0;
							schoolTextView.setText("");
							selectType = SELECT_SCHOOL;
							popupWindow.dismiss();
						}
					});
					popupWindow.showAsDropDown(parentView,0,DisplayUtil.dip2px(0.5f));//显示为向下弹出
				}
				break;
			case R.id.select_school_popupwindow_school_layout:
				// Schools depend on a city, so this dropdown is refused until one is chosen.
				if (cityId == 0) {
					Toast.makeText(context, "请先选择城市", Toast.LENGTH_SHORT).show();
				}else {
					popupWindow = new SelectSchoolItemPopupWindow(context, schoolDBBeans,findSchoolPosition(schoolId), new SelectSchoolItemPopupWindow.ItemClickListener() {
						@Override
						public void onItemClick(int position) {
							SchoolDBBean schoolBean = schoolDBBeans.get(position);
							schoolId = schoolBean.getId();
							schoolTextView.setText(schoolBean.getName());
							selectType = SELECT_SCHOOL;
							popupWindow.dismiss();
						}
					});
					popupWindow.showAsDropDown(parentView,0,DisplayUtil.dip2px(0.5f));//显示为向下弹出
				}
				break;
			case R.id.select_school_popupwindow_enter_button:
				// Sends the current state without validating it, so a custom type with some ids
				// still 0 is passed through unchanged; the popup stays open.
				enterClick.click(selectType,provinceId,cityId,schoolId);
				break;

		}
	}

	/**
	 * 设置选择类型的对勾
	 * @param type
     */
	public void setType(int type) {
		// All ticks are hidden first, so at most one is shown; SELECT_SCHOOL or any unknown value
		// leaves none visible.
		mySchoolImageView.setVisibility(View.INVISIBLE);
		nearSchoolImageView.setVisibility(View.INVISIBLE);
		allSchoolImageView.setVisibility(View.INVISIBLE);
		switch (type) {
			case MY_SCHOOL:
				mySchoolImageView.setVisibility(View.VISIBLE);
				break;
			case NEAR_SCHOOL:
				nearSchoolImageView.setVisibility(View.VISIBLE);
				break;
			case ALL_SCHOOL:
				allSchoolImageView.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * 初始化控件
	 * @param selectType
	 * @param provinceId
	 * @param cityId
	 * @param schoolId
     */
	public void initSelect(int selectType,int provinceId,int cityId,int schoolId) {
		// Applies a stored selection top-down: each level is shown only if its parent is set, and
		// any id below an unset level is forced to 0. For example, initSelect(4, 11, 0, 7) loads
		// the cities for province 11 but stores schoolId 0, not 7, because no city is set.
		this.selectType = selectType;
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.schoolId = schoolId;
		setType(this.selectType);

		if (this.provinceId == 0) {
			this.provinceId = 0;
			this.cityId = 0;
			this.schoolId = 0;
			provinceTextView.setText("");
			cityTextView.setText("");
			schoolTextView.setText("");
		}else {
			// If provinceId is not among the loaded provinces, findProvincesBean returns a fresh
			// default bean rather than null, so the label takes that bean's name.
			provinceTextView.setText(findProvincesBean(this.provinceId).getName());
			// The cities must be loaded before findCityBean below, which searches this list.
			cityDBBeans = http.getDBCityList(this.provinceId);
			if (this.cityId == 0) {
				this.cityId = 0;
				this.schoolId = 0;
				cityTextView.setText("");
				schoolTextView.setText("");
			}else {
				cityTextView.setText(findCityBean(this.cityId).getName());
				// The schools must be loaded before findSchoolBean, which searches this list.
				schoolDBBeans = http.getDBCitySchoolList(this.cityId);
				if (this.schoolId == 0) {
					this.schoolId = 0;
					schoolTextView.setText("");
				}else {
					schoolTextView.setText(findSchoolBean(this.schoolId).getName());
				}
			}
		}
	}



	/**
	 * 点击监听接口
	 *
	 */
	public interface EnterClick {
		/**
		 * Receives the selection type and the three ids, with 0 for any level not chosen.
		 */
		void click(int selectType,int provinceId,int cityId,int schoolId);
	}

	/**
	 * 根据省份id读出数组下标
	 * @param Id
	 * @return
     */
	private int findProvincePosition(int Id){
		// Linear search that returns the index of the first province with this id, or -1 when none
		// matches, which the item popup treats as no preselection.
		int result = -1;
		for (int i = 0; i < provincesDBBeans.size(); i++) {
			if (Id == provincesDBBeans.get(i).getId()) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Same search over the currently loaded cities; -1 also covers an empty list before any
	 * province is chosen.
	 */
	private int findCityPosition(int Id){
		int result = -1;
		for (int i = 0; i < cityDBBeans.size(); i++) {
			if (Id == cityDBBeans.get(i).getId()) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Same search over the currently loaded schools; -1 when not found.
	 */
	private int findSchoolPosition(int Id){
		int result = -1;
		for (int i = 0; i < schoolDBBeans.size(); i++) {
			if (Id == schoolDBBeans.get(i).getId()) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * 根据省份id读出省份对象
	 * @param Id
	 * @return
     */
	private ProvincesDBBean findProvincesBean(int Id){
		// Returns the first matching province, or a new empty bean when none matches, so callers
		// never receive null.
		ProvincesDBBean result = new ProvincesDBBean();
		for (int i = 0; i < provincesDBBeans.size(); i++) {
			if (Id == provincesDBBeans.get(i).getId()) {
				result = provincesDBBeans.get(i);
				break;
			}
		}
		return result;
	}

	private CityDBBean findCityBean(int Id){
		// Same lookup against the current city list, with an empty bean when not found.
		CityDBBean result = new CityDBBean();
		for (int i = 0; i < cityDBBeans.size(); i++) {
			if (Id == cityDBBeans.get(i).getId()) {
				result = cityDBBeans.get(i);
				break;
			}
		}
		return result;
	}

	private SchoolDBBean findSchoolBean(int Id){
		// Same lookup against the current school list, with an empty bean when not found.
		SchoolDBBean result = new SchoolDBBean();
		for (int i = 0; i < schoolDBBeans.size(); i++) {
			if (Id == schoolDBBeans.get(i).getId()) {
				result = schoolDBBeans.get(i);
				break;
			}
		}
		return result;
	}

}
