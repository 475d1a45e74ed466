/*
 * One comment left on a user's profile page: its id, the writer's id and name, the name of the
 * user being answered, the text, the writer's avatar and the posting time. Ids here are ints and
 * publishTime is java.sql.Date, while ProjectReplyBean, built on the same keys, uses Long ids and
 * java.util.Date.
 */
package cn.dravelio.partner.bean.personal.main;

import java.sql.Date;

/**
 * Description: 个人主页  评论留言
 */
public class UserReplyBean {

//    "id": 评论ID
//    "sourceId": 评论人ID
//    "sourceName": 评论人名字
//    "targetName": 被回复人名字
//    "content": 评论内容
//    "headPic": 评论人头像
//    "publishTime": 发布时间

    private int id;
    /**
     * sourceId identifies the commenter; there is no target id, only targetName, so a reply target
     * is known by name alone.
     */
    private int sourceId;
    private String sourceName;
    private String targetName;
    private String content;
    private String headPic;
    /**
     * java.sql.Date extends java.util.Date, and its toString prints only the date part in
     * yyyy-mm-dd form, with no time of day.
     */
    private Date publishTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
