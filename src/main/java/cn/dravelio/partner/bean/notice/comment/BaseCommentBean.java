/*
 * Comment notification: to the inherited messageType and type it adds when the comment was made,
 * the commenter's id, name and picture, the comment text, and the id and name of the user being
 * answered. The source fields always describe the commenter and the target fields the person
 * replied to.
 */
package cn.dravelio.partner.bean.notice.comment;

import cn.dravelio.partner.bean.notice.BaseNoticeBean;

import java.util.Date;

/**
 * Description: 评论 通知 bean
 */
public class BaseCommentBean extends BaseNoticeBean {

    private Date time;
    /**
     * sourceId, sourceName and sourceUserPic identify the commenter; an int id that is never set
     * reads as 0.
     */
    private int sourceId;//评论人
    private String sourceName;
    private String sourceUserPic;
    private String content;
    /**
     * targetId and targetName identify the user being replied to; unless set they stay 0 and null.
     */
    private int targetId;//被回复人
    private String targetName;

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceUserPic() {
        return sourceUserPic;
    }

    public void setSourceUserPic(String sourceUserPic) {
        this.sourceUserPic = sourceUserPic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
