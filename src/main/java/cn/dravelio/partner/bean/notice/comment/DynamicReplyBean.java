/*
 * Comment notice that extends BaseCommentBean and adds a single DynamicReplyMap field, map, with a
 * getter and setter.
 */
package cn.dravelio.partner.bean.notice.comment;

/**
 * Description: 微聊消息  评论 的回复的 bean
 */
public class DynamicReplyBean extends BaseCommentBean {


    private DynamicReplyMap map;

    public DynamicReplyMap getMap() {
        return map;
    }

    public void setMap(DynamicReplyMap map) {
        this.map = map;
    }
}
