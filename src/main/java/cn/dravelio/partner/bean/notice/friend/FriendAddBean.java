/*
 * Friend-request notification: to the inherited messageType and type it adds when the request
 * came, the sender's id, name and picture, and a note. Its fields match NotificationFriendDBBean,
 * which also stores type but not messageType, and adds a local id, a read flag and an agree flag.
 */
package cn.dravelio.partner.bean.notice.friend;

import cn.dravelio.partner.bean.notice.BaseNoticeBean;

import java.util.Date;

/**
 * Description: 好友请求 通知 bean
 */
public class FriendAddBean extends BaseNoticeBean {

    private Date time;
    private int sourceId;//请求人
    private String sourceName;
    /**
     * The note sent with the request; it is a plain string and may be null when never set.
     */
    private String content;//附言
    private String sourcePic;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSourcePic() {
        return sourcePic;
    }

    public void setSourcePic(String sourcePic) {
        this.sourcePic = sourcePic;
    }
}
