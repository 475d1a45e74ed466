/*
 * Comment notice that extends BaseCommentBean and adds a single ProjectReplyMap field, map, with a
 * getter and setter.
 */
package cn.dravelio.partner.bean.notice.comment;

/**
 * Description: 消息  评论 的回复的 bean
 */
public class ProjectReplyBean extends BaseCommentBean {


    private ProjectReplyMap map;

    public ProjectReplyMap getMap() {
        return map;
    }

    public void setMap(ProjectReplyMap map) {
        this.map = map;
    }
}
