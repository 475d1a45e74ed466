/*
 * Lists FieldDBBean items through the generic SelectNameListViewAdapter from the partner package,
 * adding nothing but the constructor and a getName override.
 */
package cn.dravelio.partner.activity.main.project.adapter;

import android.content.Context;

import cn.dravelio.partner.activity.main.partner.adapter.SelectNameListViewAdapter;
import cn.dravelio.partner.database.FieldDBBean;

import java.util.List;

/**
 * 项目领域列表，选中的行显示对勾
 */
public class SelectFieldListViewAdapter extends SelectNameListViewAdapter<FieldDBBean> {

    public SelectFieldListViewAdapter(Context context, List<FieldDBBean> data) {
        super(context, data);
    }

    @Override
    protected String getName(FieldDBBean bean) {
        return bean.getName();
    }
}
