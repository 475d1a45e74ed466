/*
 * Routes taps on the project publish form to the publish activity, using the same layout ids and
 * activity methods as the edit form's listener, except that the submit button calls publish().
 * Each click or long-click is matched by view id and forwarded to a no-argument method, so all
 * form logic stays in the activity and this object keeps only the activity reference. Long-clicks
 * act only on the three images.
 */
package cn.dravelio.partner.activity.project.listener;

import android.view.View;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.project.publish.ProjectPublishActivity;

public class ProjectPublishListener implements View.OnClickListener,View.OnLongClickListener{

    /**
     * Target of every forwarded call, fixed by the constructor.
     */
    private ProjectPublishActivity activity;

    public ProjectPublishListener(ProjectPublishActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        // An id that is not in this switch is ignored without error.
        switch (v.getId()){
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
            // Image ids ending in 1 to 3 map to imageView0 through imageView2.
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
            case R.id.project_publish_main_paint_layout:
                activity.paintLayout();
                break;
            case R.id.project_publish_main_market_space_layout:
                activity.marketLayout();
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
            // The shared submit button id starts publishing here, where the edit form's listener
            // calls submit() instead.
            case R.id.project_publish_main_submit_button:
                activity.publish();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Any id other than the three images falls through, yet the method still returns true.
        switch (v.getId()){
            case R.id.project_publish_main_imgview1:
                activity.imageView0L();
                break;
            case R.id.project_publish_main_imgview2:
                activity.imageView1L();
                break;
            case R.id.project_publish_main_imgview3:
                activity.imageView2L();
                break;
        }
        // The long press is consumed, so the image's click handler does not also run when the
        // press ends.
        return true;
    }
}
