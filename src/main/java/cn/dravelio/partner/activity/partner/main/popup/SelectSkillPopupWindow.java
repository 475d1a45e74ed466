/*
 * Full-screen two-column skill picker: the left list holds the skill categories from CommonHttp,
 * headed by a synthetic no-limit entry with id 0, and the right list holds the skills of the
 * chosen category. Each tap reports a (categoryId, skillId) pair to ItemClickListener, with 0
 * meaning no skill. The ids the popup opened with are kept, so the original skill is re-checked
 * when the user returns to the original category. Tapping the empty background dismisses it.
 */
package cn.dravelio.partner.activity.partner.main.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.partner.adapter.SelectSkillLeftListViewAdapter;
import cn.dravelio.partner.activity.main.partner.adapter.SelectSkillRightListViewAdapter;
import cn.dravelio.partner.activity.welcome.net.CommonHttp;
import cn.dravelio.partner.database.SkillDBBean;
import cn.dravelio.partner.database.SkillParentDBBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择技能弹窗
 */
public class SelectSkillPopupWindow extends PopupWindow {

	private View contentView;  // 总布局
	private ListView leftListView,rightListView;

	/**
	 * The category and skill ids at open; these never change and are used to restore the original
	 * right-hand check.
	 */
	private int x,y;
	/**
	 * leftId tracks the category currently tapped; rightId keeps its value from construction.
	 */
	private int leftId,rightId;

	private LayoutInflater inflater;
	private Context context;
	private ItemClickListener itemClickListener;

	private CommonHttp http;

	private SelectSkillLeftListViewAdapter leftAdapter;
	private SelectSkillRightListViewAdapter rightAdapter;

	private List<SkillParentDBBean> parentList;
	private List<SkillDBBean> skillList;


	@SuppressLint("InflateParams")
	public SelectSkillPopupWindow(Context context, int leftId, int rightId,
								  ItemClickListener itemClickListener) {
		this.x = leftId;
		this.y = rightId;
		this.context = context;
		this.itemClickListener = itemClickListener;

		// 1.初始化
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView  = inflater.inflate(R.layout.select_skill_popupwindow, null);
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectSkillPopupWindow.this.dismiss();
			}
		});
		leftListView = (ListView) contentView.findViewById(R.id.select_skill_popupwindow_left_listview);
		rightListView = (ListView) contentView.findViewById(R.id.select_skill_popupwindow_right_listview);
		http = new CommonHttp(context);
		this.leftId = leftId;
		this.rightId = rightId;



		// 2.初始化父id列表
		this.parentList = new ArrayList<SkillParentDBBean>();
		// The synthetic entry at index 0 shifts every database category down one row, so left
		// positions never match database order directly.
		SkillParentDBBean dbbean = new SkillParentDBBean();
		dbbean.setId(0);
		dbbean.setName("不限");
		dbbean.setPosition(0);
		parentList.add(dbbean);
		parentList.addAll(http.getDBSkillParentList());
		// The right adapter keeps this same list, so it is always changed in place (clear/addAll)
		// and never reassigned, followed by notifyDataSetChanged.
		skillList = new ArrayList<SkillDBBean>();
		leftAdapter = new SelectSkillLeftListViewAdapter(context, parentList);
		leftListView.setAdapter(leftAdapter);
		leftListView.setChoiceMode(1);
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 点击左边列表，则首先获取此时的左边id
				SelectSkillPopupWindow.this.leftId = parentList.get(position).getId();
				// Tapping the no-limit entry leaves the right list's contents and checks as they
				// were.
				if (SelectSkillPopupWindow.this.leftId != 0) { // 点击的不是不限，则更新技能列表
					skillList.clear();
					skillList.addAll(http.getDBSkillList(SelectSkillPopupWindow.this.leftId));
					rightAdapter.notifyDataSetChanged();

					// 右边列表全部不选中
					for (int i = 0; i < skillList.size(); i++) {
						rightListView.setItemChecked(i, false);
					}

					// 判断此时左边点击的是否是进入界面选中的条目
					if (SelectSkillPopupWindow.this.leftId == x) {
						// 如果是则选中右边原来的条目
						int judy = childIdToPosition(y);
						if (judy != -1) {
							rightListView.setItemChecked(judy, true);
						}
					}
				}
				// Every left tap reports skill id 0, even when the original skill was just
				// re-checked.
				itemClickListener.onItemClick(SelectSkillPopupWindow.this.leftId, 0);
			}
		});
		// Created after the left listener was set but before any tap can occur, so the left
		// listener's use of rightAdapter is reached only after this line.
		rightAdapter = new SelectSkillRightListViewAdapter(context, skillList);
		rightListView.setAdapter(rightAdapter);
		rightListView.setChoiceMode(1);
		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 点击右边列表，返回当前左边id和所选技能id
				itemClickListener.onItemClick(SelectSkillPopupWindow.this.leftId, skillList.get(position).getId());
			}
		});

		// Initial state: id 0 checks the no-limit row and leaves the right list empty.
		if (leftId == 0) { // 全不选中,左边第一个选中
			leftListView.setItemChecked(0, true);
			rightListView.setSelected(false);
		}else { // 不是全不选中的情况下求出parentId在list中的位置
			int judy = parentIdToPosition(leftId);
			leftListView.setItemChecked(judy, true);
			// The skills must be loaded before childIdToPosition below, which searches skillList.
			skillList.addAll(http.getDBSkillList(leftId));
			rightAdapter.notifyDataSetChanged();
			int judy2 = childIdToPosition(rightId);
			// A rightId missing from the category, such as 0, leaves no skill checked.
			if (judy2 != -1) { // 找不到rightId则为全不选中
				rightListView.setItemChecked(judy2, true);
			}else {
				rightListView.setSelected(false);
			}
		}

		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setContentView(this.contentView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);






	}


	public interface ItemClickListener {
		void onItemClick(int leftId,int rightId);
	}

	/**
	 * 根据parentId求position
	 * @param parentId
	 * @return
	 */
	private int parentIdToPosition(int parentId) {
		// Linear search that returns the first row whose id matches, or -1; a parentId of 0
		// returns 0, the synthetic row.
		int position = -1;
		for (int i = 0; i < parentList.size(); i++) {
			SkillParentDBBean dbBean = parentList.get(i);
			if (dbBean.getId() == parentId) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * 根据childId求position
	 * @param childId
	 * @return
	 */
	private int childIdToPosition(int childId) {
		// Same search over the skills loaded at the time of the call, returning -1 when none
		// matches or the list is empty.
		int position = -1;
		for (int i = 0; i < skillList.size(); i++) {
			SkillDBBean dbBean = skillList.get(i);
			if (dbBean.getId() == childId) {
				position = i;
				break;
			}
		}
		return position;
	}

}
