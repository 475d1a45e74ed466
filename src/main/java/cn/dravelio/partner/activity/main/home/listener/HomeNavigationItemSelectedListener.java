/*
 * Handles item selections in the home screen's navigation drawer. For each known menu id it first
 * logs an analytics event through MobclickAgent, then starts the matching screen from the owning
 * HomeActivity. The team entry also passes team and user ids read from the shared static
 * PartnerApplication.userInfo, each run through HttpUtil.checkNull before it is put into the
 * intent.
 */
package cn.dravelio.partner.activity.main.home.listener;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.collection.CollectionActivity;
import cn.dravelio.partner.activity.main.home.HomeActivity;
import cn.dravelio.partner.activity.myproject.MyProjectActivity;
import cn.dravelio.partner.activity.setting.FeedbackActivity;
import cn.dravelio.partner.activity.setting.SettingActivity;
import cn.dravelio.partner.activity.team.main.MyTeamActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.utils.HttpUtil;

import com.umeng.analytics.MobclickAgent;

public class HomeNavigationItemSelectedListener implements NavigationView.OnNavigationItemSelectedListener{

    private HomeActivity activity;

    public HomeNavigationItemSelectedListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.main_home_nav_menu_my_team:
                // The event is recorded before the screen starts, so it is logged even if the
                // launch then fails.
                MobclickAgent.onEvent(activity,"kLZClickTypeMyTeam");
                Intent intent = new Intent(activity, MyTeamActivity.class);
                // PartnerApplication.userInfo must already be set when this item is chosen.
                // Calling getTeamId on a null userInfo throws before the intent is sent.
                intent.putExtra("teamId", HttpUtil.checkNull(PartnerApplication.userInfo.getTeamId()));
                intent.putExtra("userId", HttpUtil.checkNull(PartnerApplication.userInfo.getUserId()));
                activity.startActivity(intent);
                break;
            case R.id.main_home_nav_menu_my_project:
                MobclickAgent.onEvent(activity,"kLZClickTypeMyProject");
                activity.startActivity(new Intent(activity, MyProjectActivity.class));
                break;
            case R.id.main_home_nav_menu_my_collection:
                MobclickAgent.onEvent(activity,"kLZClickTypeMyCollect");
                activity.startActivity(new Intent(activity, CollectionActivity.class));
                break;
            case R.id.main_home_nav_menu_my_feedback:
                MobclickAgent.onEvent(activity,"kLZClickTypeFeedback");
                activity.startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case R.id.main_home_nav_menu_my_setting:
                MobclickAgent.onEvent(activity,"kLZClickTypeSetting");
                activity.startActivity(new Intent(activity, SettingActivity.class));
                break;
            default:
                break;
        }
        // True is returned for every id, including unknown ones. NavigationView treats true as
        // "show this item as selected".
        return true;
    }
}
