/*
 * Routes clicks from the project home page to HomeProjectFragment. It matches the clicked view's
 * id against five known ids and calls the fragment method for that control, so the fragment itself
 * holds all the behaviour. The same instance can be set on every one of those views.
 */
package cn.dravelio.partner.activity.main.project.listener;

import android.view.View;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.project.HomeProjectFragment;

/**
 * 领项目首页的点击事件，按view id分发给HomeProjectFragment
 */
public class HomeProjectClickListener implements View.OnClickListener {

    private HomeProjectFragment fragment;

    public HomeProjectClickListener(HomeProjectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each id maps to exactly one fragment call. Adding a new clickable control means adding
        // an id case here as well as setting this listener on the view.
        switch (id) {
            case R.id.main_home_fragment_project_top://回到顶部
                fragment.toTop();
                break;
            case R.id.main_home_fragment_project_select_school://选择院校
                fragment.selectSchool();
                break;
            case R.id.main_home_fragment_project_select_field://选择领域
                fragment.selectField();
                break;
            case R.id.main_home_fragment_project_select_period://选择周期
                fragment.selectPeriod();
                break;
            case R.id.main_home_fragment_project_message_notic://上方消息
                fragment.clickMessage();
                break;
            // Views with any other id that share this listener are ignored silently.
            default:
                break;
        }
    }
}
