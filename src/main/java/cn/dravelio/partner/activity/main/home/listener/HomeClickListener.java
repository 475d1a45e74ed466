/*
 * Routes clicks from the home screen's action bar and navigation header views to handler methods
 * on the owning HomeActivity, choosing the handler by the clicked view's resource id. One instance
 * can serve every such view. Clicks from views with any other id reach the default branch and do
 * nothing.
 */
package cn.dravelio.partner.activity.main.home.listener;

import android.view.View;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.home.HomeActivity;

public class HomeClickListener implements View.OnClickListener {

    /**
     * The activity that receives every dispatched click. It is set once in the constructor and
     * never replaced.
     */
    HomeActivity activity;

    public HomeClickListener(HomeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The case labels must be compile-time constants, so this switch compiles only while the
        // R.id fields are final.
        switch (id){
            case R.id.main_home_main_actionbar_menu_imageview:
                activity.onClickMenuImageView();
                break;
            case R.id.main_home_main_actionbar_partner_left:
                activity.onClickPartnerTitleLeftTextView();
                break;
            case R.id.main_home_main_actionbar_partner_right:
                activity.onClickPartnerTitleRightTextView();
                break;
            case R.id.main_home_main_actionbar_project_left:
                activity.onClickProjectTitleLeftTextView();
                break;
            case R.id.main_home_main_actionbar_project_right:
                activity.onClickProjectTitleRightTextView();
                break;
            case R.id.main_home_main_actionbar_contact_left:
                activity.onClickContactTitleLeftTextView();
                break;
            case R.id.main_home_main_actionbar_contact_right:
                activity.onClickContactTitleRightTextView();
                break;
            case R.id.main_home_main_actionbar_search:
                activity.onClickSearchImageView();
                break;
            case R.id.main_home_main_actionbar_publish_dynamic:
                activity.onClickPublishDynamicImageView();
                break;
            case R.id.main_home_main_actionbar_publish_project:
                activity.onClickPublishProjectImageView();
                break;
            case R.id.main_home_main_actionbar_friend:
                activity.onClickFriendImageView();
                break;
            case R.id.main_home_nav_header_linearlayout:
                activity.onClickHeaderLinearLayout();
                break;
            default:
                break;
        }
    }
}
