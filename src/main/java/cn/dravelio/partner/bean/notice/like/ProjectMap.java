/*
 * Extra data for a like on a project, holding only its id and title; they match the projectId and
 * projectTitle columns of NotificationLikeDBBean.
 */
package cn.dravelio.partner.bean.notice.like;

/**
 * Description: 项目点赞的附加内容
 */
public class ProjectMap {

    private int projectId;
    private String projectTitle;

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getProjectTitle() {
        return projectTitle;
    }

    public void setProjectTitle(String projectTitle) {
        this.projectTitle = projectTitle;
    }
}
