/*
 * Routes clicks on the personal edit screen's rows and buttons to PersonalEditActivity. onClick
 * switches on the clicked view's id and calls the activity method for that id. Ids with no case
 * are ignored. A single instance can serve as the click listener for all these views.
 */
package cn.dravelio.partner.activity.partner.edit.listener;

import android.view.View;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.edit.PersonalEditActivity;

public class PartnerEditListener implements View.OnClickListener {

    /**
     * Set once in the constructor and never cleared, so the listener keeps the activity reachable
     * for as long as any view still holds the listener.
     */
    PersonalEditActivity activity;

    public PartnerEditListener(PersonalEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Switching on R.id values needs them to be compile-time constants, which is true in an
        // application module but not in an Android library module.
        switch (id) {
            case R.id.personal_edit_header_layout:
                activity.headerClick();
                break;
            case R.id.personal_edit_name_layout:
                activity.nameClick();
                break;
            case R.id.personal_edit_gender_layout:
                activity.genderClick();
                break;
            case R.id.personal_edit_school_layout:
                activity.schoolClick();
                break;
            case R.id.personal_edit_major_layout:
                activity.majorClick();
                break;
            case R.id.personal_edit_grade_layout:
                activity.gradeClick();
                break;
            case R.id.personal_edit_state_layout:
                activity.stateClick();
                break;
            case R.id.personal_edit_skill_layout:
                activity.skillClick();
                break;
            case R.id.personal_edit_label_layout:
                activity.labelClick();
                break;
            case R.id.personal_edit_describe_layout:
                activity.describeClick();
                break;
            case R.id.personal_edit_main_save:
                activity.saveClick();
                break;
            case R.id.personal_edit_main_add_experience_button:
                activity.addExperienceClick();
                break;
            // A view using this listener whose id has no case above does nothing when clicked.
            default:
                break;
        }
    }
}
