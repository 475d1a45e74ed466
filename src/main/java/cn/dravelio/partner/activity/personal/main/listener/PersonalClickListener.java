/*
 * Sends each click on the personal detail screen to the PersonalDetailActivity given at
 * construction, chosen by the clicked view's id. The edit button is the one case handled here: it
 * opens PersonalEditActivity itself. Clicks on views whose id is not listed do nothing.
 */
package cn.dravelio.partner.activity.personal.main.listener;

import android.content.Intent;
import android.view.View;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.edit.PersonalEditActivity;
import cn.dravelio.partner.activity.personal.main.PersonalDetailActivity;

/**
 * 个人详情页上的点击
 */
public class PersonalClickListener implements View.OnClickListener {

    /**
     * Held for the listener's whole life, so each handled click acts on this same activity
     * instance.
     */
    private PersonalDetailActivity activity;

    public PersonalClickListener(PersonalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.comment_send://评论
                activity.comment();
                break;
            case R.id.personal_detail_header_imageview://头像点击
                activity.header();
                break;
            case R.id.personal_detail_bottom_self_edit://编辑资料
                // The intent carries no extras, so PersonalEditActivity gets nothing from this
                // screen.
                Intent intent = new Intent(activity, PersonalEditActivity.class);
                activity.startActivity(intent);
                break;
            // Both the own-profile and other-profile share buttons fall through to the same share
            // call.
            case R.id.personal_detail_bottom_self_share://分享
            case R.id.personal_detail_bottom_other_share:
                activity.share();
                break;
            case R.id.personal_detail_bottom_other_like://喜欢
                activity.like();
                break;
            case R.id.personal_detail_bottom_other_message://聊天
                activity.toChat();
                break;
        }
    }
}
