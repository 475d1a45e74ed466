/*
 * Maps one row of the notice_reply table through xUtils as a single flat record. Beside the shared
 * type, isRead and time columns it carries five column groups: source user, target user, user,
 * project and topic. The class keeps no link between type and which groups are filled, so a reader
 * has to go by type to know which columns hold data. A field never set keeps Java's default of 0
 * or null.
 */
package cn.dravelio.partner.database;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description: 本地 评论 通知表, type 0-3 评论/项目, 4-5 动态
 */
@Table(name = "notice_reply")
public class NotificationReplyDBBean {

    /**
     * Local row key generated on insert. It is separate from sourceId, targetId, userId, projectId
     * and topicId, which are stored exactly as they are set.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /**
     * Accepts any int; nothing in the class keeps it within the 0 to 5 range given above.
     */
    @Column(name = "type")
    private int type;
    @Column(name = "isRead")
    private int isRead;//0 未读 1 已读
    /**
     * Stored by xUtils as a Date column; a row saved without setTime holds null here.
     */
    @Column(name = "time")
    private Date time;
    @Column(name = "sourceId")
    private int sourceId;//评论人
    @Column(name = "sourceName")
    private String sourceName;
    @Column(name = "sourceUserPic")
    private String sourceUserPic;
    @Column(name = "content")
    private String content;
    /**
     * The target group has an id and a name but no picture column, unlike the source and user
     * groups.
     */
    @Column(name = "targetId")
    private int targetId;//被回复人
    @Column(name = "targetName")
    private String targetName;
    @Column(name = "userId")
    private int userId;
    @Column(name = "userName")
    private String userName;
    @Column(name = "userPic")
    private String userPic;
    /**
     * The project and topic columns sit side by side in every row, and nothing but type says which
     * group is meaningful. An unused group keeps 0 for its id and null for its strings.
     */
    @Column(name = "projectId")
    private int projectId;
    @Column(name = "projectTitle")
    private String projectTitle;
    @Column(name = "projectImg")
    private String projectImg;
    @Column(name = "topicId")
    private int topicId;
    @Column(name = "topicContent")
    private String topicContent;
    @Column(name = "topicImg")
    private String topicImg;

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

    public String getProjectImg() {
        return projectImg;
    }

    public void setProjectImg(String projectImg) {
        this.projectImg = projectImg;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public String getTopicImg() {
        return topicImg;
    }

    public void setTopicImg(String topicImg) {
        this.topicImg = topicImg;
    }
}
