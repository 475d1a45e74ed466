/*
 * Response that holds a list of ActivityMemberBean entries in the field user; the list stays null
 * until setUser assigns it.
 */
package cn.dravelio.partner.bean.contact;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 返回活动成员的类
 */
public class ActivityMemberResultBean extends BaseHttpBean {


   private List<ActivityMemberBean> user;

    public List<ActivityMemberBean> getUser() {
        return user;
    }

    public void setUser(List<ActivityMemberBean> user) {
        this.user = user;
    }
}
