/*
 * Holds one post in the micro-chat feed: author fields, text, counters, per-viewer flags and,
 * depending on type, images or a shared item. The flags are ints compared against 1 or 0, and the
 * shared content arrives as raw JSON text in variable rather than as an object.
 */
package cn.dravelio.partner.bean.main.dynamic;

import java.util.Date;

/**
 * Description: 微聊  动态
 */
public class DynamicBean {

    private int id;
    private int userId;//发布者
    private String name;
    private String school;
    private String content;
    private Date publishTime;
    /**
     * The counts are plain ints that this class never updates; reflecting a new like or reply
     * means calling the setters, e.g. setAgreeCount(getAgreeCount() + 1).
     */
    private int agreeCount;
    private int replyCount;
    private int isAgree;//1 已赞
    private int isCollect;//1 已收藏
    private int isFriend;//0 不是好友
    /**
     * With type 1 the pictures come from imgurl and with type 2 the shared item from variable;
     * nothing in the class enforces that pairing.
     */
    private int type;//0 文字 1 图片 2 分享
    /**
     * Split on commas for the pictures, e.g. "a.jpg,b.jpg" gives two entries.
     */
    private String imgurl;//图片, 逗号分隔
    private String userPic;
    /**
     * variable is not parsed here; the holder must decode the JSON itself.
     */
    private String variable;//分享内容的 JSON

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }

    public int getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(int agreeCount) {
        this.agreeCount = agreeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(int isAgree) {
        this.isAgree = isAgree;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }
}
