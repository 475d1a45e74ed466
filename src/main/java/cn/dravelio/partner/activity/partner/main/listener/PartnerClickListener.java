/*
 * Routes taps on the partner detail screen to the PartnerDetailActivity passed in at construction,
 * picking the action by the tapped view's resource id. Every branch but one calls a method on that
 * activity. The post-edit button instead starts PersonalEditActivity itself.
 */
package cn.dravelio.partner.activity.partner.main.listener;

import android.content.Intent;
import android.view.View;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.edit.PersonalEditActivity;
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;

/**
 * 小伙伴详情上的点击
 */
public class PartnerClickListener implements View.OnClickListener{

    private PartnerDetailActivity activity;

    public PartnerClickListener(PartnerDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the nine ids listed here do anything; a tap on any other view that has this
        // listener attached falls through the switch and is ignored.
        switch (id) {
            case R.id.bottom_menu_report://举报
                activity.report();
                break;
            case R.id.bottom_menu_collect://收藏
                activity.collect();
                break;
            case R.id.share_wechat_friend://分享给微信好友
                activity.shareWetchatFriend();
                break;
            case R.id.share_wechat_timeline://分享到微信朋友圈
                activity.shareWechatTimeline();
                break;
            case R.id.personal_detail_header_imageview://头像点击
                activity.header();
                break;
            case R.id.personal_detail_bottom_other_like://喜欢
                activity.like();
                break;
            case R.id.comment_send://评论
                activity.comment();
                break;
            case R.id.personal_detail_bottom_other_message://聊天
                activity.toChat();
                break;
            case R.id.personal_detail_bottom_self_edit://编辑帖子
                // The Intent carries no extras, so PersonalEditActivity gets no data from this
                // listener about which post is being edited.
                Intent intent = new Intent(activity, PersonalEditActivity.class);
                activity.startActivity(intent);
                break;
        }
    }
}
