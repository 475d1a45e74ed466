/*
 * Extra data for a comment notice on a project, holding the project's id, title and image
 * reference. Nothing in this class links it to a BaseCommentBean instance.
 */
package cn.dravelio.partner.bean.notice.comment;

/**
 * Description: 项目评论的附加内容
 */
public class ProjectReplyMap {

    private int projectId;
    private String projectTitle;
    private String projectImg;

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

    public String getProjectImg() {
        return projectImg;
    }

    public void setProjectImg(String projectImg) {
        this.projectImg = projectImg;
    }
}
