/*
 * Lists PeriodDBBean items through the generic SelectNameListViewAdapter from the partner package,
 * adding nothing but the constructor and a getName override.
 */
package cn.dravelio.partner.activity.main.project.adapter;

import android.content.Context;

import cn.dravelio.partner.activity.main.partner.adapter.SelectNameListViewAdapter;
import cn.dravelio.partner.database.PeriodDBBean;

import java.util.List;

/**
 * 项目阶段列表，选中的行显示对勾
 */
public class SelectPeriodListViewAdapter extends SelectNameListViewAdapter<PeriodDBBean> {

    public SelectPeriodListViewAdapter(Context context, List<PeriodDBBean> data) {
        super(context, data);
    }

    @Override
    protected String getName(PeriodDBBean bean) {
        return bean.getName();
    }
}
