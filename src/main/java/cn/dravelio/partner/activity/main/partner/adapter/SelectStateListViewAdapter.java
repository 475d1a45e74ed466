/*
 * Lists ConditionDBBean items through the generic SelectNameListViewAdapter, adding only the
 * constructor and getName.
 */
package cn.dravelio.partner.activity.main.partner.adapter;

import android.content.Context;

import cn.dravelio.partner.database.ConditionDBBean;

import java.util.List;

/**
 * 小伙伴状态列表，选中的行显示对勾
 */
public class SelectStateListViewAdapter extends SelectNameListViewAdapter<ConditionDBBean> {

    public SelectStateListViewAdapter(Context context, List<ConditionDBBean> data) {
        super(context, data);
    }

    @Override
    protected String getName(ConditionDBBean bean) {
        return bean.getName();
    }
}
