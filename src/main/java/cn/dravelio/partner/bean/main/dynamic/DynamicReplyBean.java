/*
 * Holds one reply under a post, naming both the replier and the person replied to.
 */
package cn.dravelio.partner.bean.main.dynamic;

import java.util.Date;

/**
 * Description: 微聊  动态的评论回复
 */
public class DynamicReplyBean {

    /**
     * id and sourceId are boxed Long, unlike the int ids of DynamicBean, so they can be null, and
     * unboxing a null into a long throws NullPointerException.
     */
    private Long id;
    private Long sourceId;//评论人
    private String sourceName;
    /**
     * Only the target's name is kept, with no id, so this object alone cannot lead back to the
     * target user.
     */
    private String targetName;//被回复人
    private String content;
    private String headPic;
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
