/*
 * Response holding the status options as ConditionBean entries; the list keeps whatever order it
 * was given, since nothing here sorts by position.
 */
package cn.dravelio.partner.bean.common;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 人脉状态列表, 返回的类
 */
public class ConditionListBean extends BaseHttpBean {

    private List<ConditionBean> conditions;

    public List<ConditionBean> getConditions() {
        return conditions;
    }

    public void setConditions(List<ConditionBean> conditions) {
        this.conditions = conditions;
    }
}
