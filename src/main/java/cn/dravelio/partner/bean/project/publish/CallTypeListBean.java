/*
 * Holds one list of CallTypeBean under partnerTypes, beside BaseHttpBean's members; the list
 * reference is stored and returned as is.
 */
package cn.dravelio.partner.bean.project.publish;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

public class CallTypeListBean extends BaseHttpBean {

    private List<CallTypeBean> partnerTypes;

    public List<CallTypeBean> getPartnerTypes() {
        return partnerTypes;
    }

    public void setPartnerTypes(List<CallTypeBean> partnerTypes) {
        this.partnerTypes = partnerTypes;
    }
}
