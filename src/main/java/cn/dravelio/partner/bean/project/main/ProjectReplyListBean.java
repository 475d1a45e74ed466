/*
 * One page of project comments, also the response to posting one: the reply list plus an isLast
 * flag, which stays false unless set to true.
 */
package cn.dravelio.partner.bean.project.main;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 项目详情  评论留言列表 (发表评论也返回这个类)
 */
public class ProjectReplyListBean extends BaseHttpBean {

    private boolean isLast;
    private List<ProjectReplyBean> replies;

    public List<ProjectReplyBean> getReplies() {
        return replies;
    }

    public void setReplies(List<ProjectReplyBean> replies) {
        this.replies = replies;
    }

    public boolean isLast() {
        return isLast;
    }

    /**
     * The setter is setIsLast and the getter isLast(), matching the field name rather than one
     * property name.
     */
    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }
}
