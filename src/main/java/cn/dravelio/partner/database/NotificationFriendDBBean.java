/*
 * Locally stored friend-request notice, one xUtils-mapped row of the friend table. It holds the
 * request data of FriendAddBean plus a generated id, a read flag and an agree flag; messageType
 * has no column.
 */
package cn.dravelio.partner.database;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description: 本地 好友请求 通知表
 */
@Table(name = "friend")
public class NotificationFriendDBBean {

    /**
     * autoGen = true lets the database assign id when a new row is saved, so new objects need no
     * id set beforehand.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "type")
    private int type;
    /**
     * isRead is 0 for unread and 1 for read; a new object starts at 0, so it counts as unread
     * until set.
     */
    @Column(name = "isRead")
    private int isRead;//0 未读 1 已读
    @Column(name = "time")
    private Date time;
    /**
     * sourceId, sourceName and sourcePic identify the requester, copied from the matching
     * FriendAddBean fields.
     */
    @Column(name = "sourceId")
    private int sourceId;//请求人
    @Column(name = "sourceName")
    private String sourceName;
    @Column(name = "sourcePic")
    private String sourcePic;
    @Column(name = "content")
    private String content;//附言
    /**
     * agree is 1 once the request is accepted; the default 0 means not accepted yet.
     */
    @Column(name = "agree")
    private int agree;//1 已同意

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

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

    public String getSourcePic() {
        return sourcePic;
    }

    public void setSourcePic(String sourcePic) {
        this.sourcePic = sourcePic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAgree() {
        return agree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }
}
