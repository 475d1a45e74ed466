/*
 * Announcement or recommendation notice: link for an announcement, projectId for a recommended
 * project, topicId for a recommended post. Its ids are strings, unlike the int ids in the like
 * beans, and it does not extend BaseNoticeBean.
 */
package cn.dravelio.partner.bean.notice.recommend;

/**
 * Description: 公告/项目推荐/动态推荐 通知 bean
 */
public class RecommendBean {

    private String link;//公告链接
    private String projectId;
    private String topicId;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
