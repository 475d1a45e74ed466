/*
 * Routes taps on the partner list screen to the PartnerListActivity given at construction,
 * matching on the tapped view's id; each case calls one method on that activity.
 */
package cn.dravelio.partner.activity.partner.main.listener;

import android.view.View;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.partner.main.PartnerListActivity;

/**
 * 找搭档事件监听
 */
public class PartnerListListener implements View.OnClickListener {

    private PartnerListActivity activity;


    public PartnerListListener(PartnerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids without a case, including any view this listener is set on by mistake, are silently
        // ignored.
        switch (id) {
            case R.id.search://搜索
                activity.toSearch();
                break;
            case R.id.partner_list_select_school://选择学校
                activity.selectSchool();
                break;
            case R.id.partner_list_select_skill://选择技能
                activity.selectSkill();
                break;
            case R.id.partner_list_select_state://选择状态
                activity.selectState();
                break;
            case R.id.partner_list_partner_top:
                activity.toTop();
                break;
        }
    }
}
