/*
 * One page of partners; isLast is a String where "1" marks the last page, so test with
 * "1".equals(isLast), which is also false when null.
 */
package cn.dravelio.partner.bean.main.partner;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 伙伴列表, 返回的类
 */
public class PartnerListBean extends BaseHttpBean {

    private List<PartnerUserBean> users;
    private String isLast;//1 最后一页

    public List<PartnerUserBean> getUsers() {
        return users;
    }

    public void setUsers(List<PartnerUserBean> users) {
        this.users = users;
    }

    public String getIsLast() {
        return isLast;
    }

    public void setIsLast(String isLast) {
        this.isLast = isLast;
    }
}
