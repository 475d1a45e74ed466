/*
 * Response for the popular-tag list: the inherited BaseHttpBean fields plus a list of LabelBean,
 * which stays null if never set.
 */
package cn.dravelio.partner.bean.personal.eidt;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 编辑资料  热门标签列表
 */
public class LabelListBean extends BaseHttpBean {

    private List<LabelBean> labels;

    public List<LabelBean> getLabels() {
        return labels;
    }

    public void setLabels(List<LabelBean> labels) {
        this.labels = labels;
    }
}
