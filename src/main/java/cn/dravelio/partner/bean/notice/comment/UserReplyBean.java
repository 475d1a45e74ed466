/*
 * Comment notice that extends BaseCommentBean and adds one UserReplyMap field, map, with a getter
 * and setter.
 */
package cn.dravelio.partner.bean.notice.comment;

/**
 * Description: 用户回复  评论  通知 bean
 */
public class UserReplyBean extends BaseCommentBean {


    private UserReplyMap map;

    public UserReplyMap getMap() {
        return map;
    }

    public void setMap(UserReplyMap map) {
        this.map = map;
    }
}
