/*
 * Locally stored like notice, one xUtils-mapped row of notice_like. It flattens BaseLikeBean's
 * time and liker fields together with both ProjectMap and DynamicMap fields into one row, keeping
 * type alongside, so a like on a project leaves the topic columns empty and a like on a post
 * leaves the project columns empty. Like the friend table bean, it adds a generated id and a read
 * flag.
 */
package cn.dravelio.partner.database;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description: 本地 赞 通知表
 */
@Table(name = "notice_like")
public class NotificationLikeDBBean {

    /**
     * autoGen = true: the database assigns the id when a new row is saved.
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
     * userId, userName and userPic identify the liker, matching BaseLikeBean.
     */
    @Column(name = "userId")
    private int userId;//点赞人
    @Column(name = "userName")
    private String userName;
    @Column(name = "userPic")
    private String userPic;
    /**
     * projectId and projectTitle come from ProjectMap; for a like on a post they remain 0 and
     * null.
     */
    @Column(name = "projectId")
    private int projectId;
    @Column(name = "projectTitle")
    private String projectTitle;
    /**
     * topicId, topicImg and topicContent come from DynamicMap; for a like on a project they remain
     * 0 and null.
     */
    @Column(name = "topicId")
    private int topicId;
    @Column(name = "topicImg")
    private String topicImg;
    @Column(name = "topicContent")
    private String topicContent;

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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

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

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicImg() {
        return topicImg;
    }

    public void setTopicImg(String topicImg) {
        this.topicImg = topicImg;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }
}
