/*
 * Wraps one page of collected partners: users holds the PartnerUserBean entries and isLast tells
 * whether this is the final page, with code and message inherited from BaseHttpBean.
 */
package cn.dravelio.partner.bean.collection;

import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.main.partner.PartnerUserBean;

import java.util.List;

/**
 * Description: 收藏的合伙人列表
 */
public class CollectionPartnerListBean extends BaseHttpBean {

    private boolean isLast;
    private List<PartnerUserBean> users;

    public boolean isLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public List<PartnerUserBean> getUsers() {
        return users;
    }

    public void setUsers(List<PartnerUserBean> users) {
        this.users = users;
    }
}
