/*
 * One page of profile comments, also the response to posting one: the reply list plus an isLast
 * flag, which stays false unless set to true.
 */
package cn.dravelio.partner.bean.personal.main;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 个人主页  评论留言列表 (发表评论也返回这个类)
 */
public class UserReplyListBean extends BaseHttpBean {

    private boolean isLast;
    private List<UserReplyBean> replies;

    public List<UserReplyBean> getReplies() {
        return replies;
    }

    public void setReplies(List<UserReplyBean> replies) {
        this.replies = replies;
    }

    public boolean isLast() {
        return isLast;
    }

    /**
     * The setter is setIsLast while the getter is isLast(), so the pair follows the field name
     * rather than one shared property name.
     */
    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }
}
