/*
 * Response holding the friend list as FriendBean entries plus the inherited code and message.
 */
package cn.dravelio.partner.bean.contact;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 好友列表, 返回的类
 */
public class FriendListBean extends BaseHttpBean {

    private List<FriendBean> friends;

    public List<FriendBean> getFriends() {
        return friends;
    }

    public void setFriends(List<FriendBean> friends) {
        this.friends = friends;
    }
}
