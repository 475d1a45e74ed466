/*
 * One comment on a project's detail page, built on the same keys as a profile comment. Here id and
 * sourceId are boxed Long, so they are null rather than 0 when absent, and publishTime is a
 * java.util.Date.
 */
package cn.dravelio.partner.bean.project.main;

import java.util.Date;

/**
 * Description: 项目详情  评论留言
 */
public class ProjectReplyBean {

//    "id": 评论ID
//    "sourceId": 评论人ID
//    "sourceName": 评论人名字
//    "targetName": 被回复人名字
//    "content": 评论内容
//    "headPic": 评论人头像
//    "publishTime": 发布时间

    private Long id;
    /**
     * Unboxing a null sourceId into a long throws NullPointerException, and == on two Longs
     * compares references outside the cached range, for example Long.valueOf(200) ==
     * Long.valueOf(200) is false, so use equals.
     */
    private Long sourceId;
    private String sourceName;
    /**
     * targetName names the user being replied to; as in UserReplyBean there is no target id.
     */
    private String targetName;
    private String content;
    private String headPic;
    /**
     * publishTime keeps the time of day, unlike java.sql.Date in UserReplyBean.
     */
    private Date publishTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }
}
