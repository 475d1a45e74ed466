/*
 * Routes taps on the project detail screen to the matching action on ProjectDetailActivity, chosen
 * by the tapped view's resource id. The listener keeps no state beyond the activity passed to its
 * constructor, so one instance can serve every button on the screen. A view whose id matches no
 * case is ignored.
 */
package cn.dravelio.partner.activity.project.main.listener;

import android.view.View;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;

public class ProjectClickListener implements View.OnClickListener {

    /**
     * The activity that receives every dispatched action. It is set once in the constructor and
     * never reassigned here.
     */
    ProjectDetailActivity activity;

    public ProjectClickListener(ProjectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Several ids share one action: delete is reached from project_bottom_delete1,
        // project_bottom_delete2 and project_bottom_state3, and editProject from edit1, edit2 and
        // edit3. Each bottom-bar variant can therefore reuse the same handler.
        switch (v.getId()) {
            // 评论发送
            case R.id.comment_send:
                activity.comment();
                break;
            // 微信好友
            case R.id.share_wechat_friend:
                // The int argument selects the share target: the friend button passes 0 and the
                // timeline button passes 1.
                activity.shareWetchat(0);
                break;
            // 微信朋友圈
            case R.id.share_wechat_timeline:
                activity.shareWetchat(1);
                break;
            // 底部菜单：举报
            case R.id.bottom_menu_report:
                activity.report();
                break;
            // 底部菜单：收藏
            case R.id.bottom_menu_collect:
                activity.collect();
                break;
            // 底部：喜欢
            case R.id.project_bottom_like:
                activity.like();
                break;
            // 底部：TA的团队
            case R.id.project_bottom_his_team:
                activity.hisTeam();
                break;
            // 底部：我要合作
            case R.id.project_bottom_cooperation:
                activity.cooperation();
                break;
            // 底部：删除
            case R.id.project_bottom_delete1:
                activity.delete();
                break;
            // 底部：编辑
            case R.id.project_bottom_edit1:
                activity.editProject();
                break;
            // 底部：激活
            case R.id.project_bottom_activation:
                activity.activation();
                break;
            // 底部：删除
            case R.id.project_bottom_delete2:
                activity.delete();
                break;
            // 底部：编辑
            case R.id.project_bottom_edit2:
                activity.editProject();
                break;
            // 底部：删除
            case R.id.project_bottom_state3:
                activity.delete();
                break;
            // 底部：编辑
            case R.id.project_bottom_edit3:
                activity.editProject();
                break;
            // 底部：下架
            case R.id.project_bottom_unshelve:
                activity.unshelve();
                break;
            // 分享动态
            case R.id.share_dynamic:
                activity.shareDynamic();
                break;
            // 查看logo
            case R.id.project_detail_header_imageview:
                activity.toSeeLogo();
                break;
        }
    }
}
