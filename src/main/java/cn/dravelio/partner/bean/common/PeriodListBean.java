/*
 * Response that holds a list of PeriodBean entries on top of BaseHttpBean; the list stays null
 * until setPeriods assigns it.
 */
package cn.dravelio.partner.bean.common;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 期数的类
 */
public class PeriodListBean extends BaseHttpBean {


    private List<PeriodBean> periods;

    public List<PeriodBean> getPeriods() {
        return periods;
    }

    public void setPeriods(List<PeriodBean> periods) {
        this.periods = periods;
    }
}
