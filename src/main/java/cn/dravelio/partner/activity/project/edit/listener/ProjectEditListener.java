/*
 * Routes clicks and long presses on the project edit screen to the matching methods of the
 * ProjectEditActivity given at construction, so the handling logic itself lives in the activity.
 * One instance can be registered on every view of the screen, and a switch on the view id picks
 * the action. The listener keeps no state besides that activity reference.
 */
package cn.dravelio.partner.activity.project.edit.listener;

import android.view.View;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.project.edit.ProjectEditActivity;

public class ProjectEditListener implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Held for the listener's whole lifetime; each handled id calls straight into it.
	 */
	private ProjectEditActivity activity;

	public ProjectEditListener(ProjectEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Ids with no case fall through, and the click is ignored. The three image ids numbered 1
		// to 3 map to the activity methods numbered 0 to 2.
		switch (id) {
			case R.id.project_publish_main_logo_layout:
				activity.logoLayout();
				break;
			case R.id.project_publish_main_name_layout:
				activity.nameLayout();
				break;
			case R.id.project_publish_main_introduce_layout:
				activity.introduceLayout();
				break;
			case R.id.project_publish_main_school_layout:
				activity.schoolLayout();
				break;
			case R.id.project_publish_main_direction_layout:
				activity.directionLayout();
				break;
			case R.id.project_publish_main_stage_layout:
				activity.stageLayout();
				break;
			case R.id.project_publish_main_imgview1:
				activity.imageView0();
				break;
			case R.id.project_publish_main_imgview2:
				activity.imageView1();
				break;
			case R.id.project_publish_main_imgview3:
				activity.imageView2();
				break;
			case R.id.project_publish_main_aim_layout:
				activity.aimLayout();
				break;
			case R.id.project_publish_main_market_space_layout:
				activity.marketLayout();
				break;
			case R.id.project_publish_main_paint_layout:
				activity.paintLayout();
				break;
			case R.id.project_publish_main_vision_layout:
				activity.visionLayout();
				break;
			case R.id.project_publish_main_call_type_layout:
				activity.callTypeLayout();
				break;
			case R.id.project_publish_main_say_layout:
				activity.sayLayout();
				break;
			case R.id.project_publish_main_submit_button:
				activity.submit();
				break;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.project_publish_main_imgview1:
				// Returning true marks the long press as consumed, so the view does not also
				// deliver a click for the same touch.
				activity.imageView0L();
				return true;
			case R.id.project_publish_main_imgview2:
				activity.imageView1L();
				return true;
			case R.id.project_publish_main_imgview3:
				activity.imageView2L();
				return true;
		}
		// Ids not listed here leave the long press unconsumed.
		return false;
	}
}
