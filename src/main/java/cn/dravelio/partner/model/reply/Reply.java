/*
 * Data holder for one comment or reply, with accessors only. id is a Long wrapper, and all other
 * fields are Strings, including the count agreeSum and the flag isAgree.
 */
package cn.dravelio.partner.model.reply;

/**
 * 评论、回复
 */
public class Reply {

    /**
     * id is null until set, so unboxing it into a long before then throws NullPointerException.
     */
    private Long id;
    private String userId;
    private String userName;
    /**
     * targetUserId and targetUserName are separate from userId and userName; nothing checks that
     * the two target fields are set together.
     */
    private String targetUserId;
    private String targetUserName;
    private String content;
    private String pic_url;
    /**
     * publicTime is stored as text without any format checks.
     */
    private String publicTime;
    /**
     * agreeSum is a String count; nothing checks that it is numeric.
     */
    private String agreeSum;
    /**
     * isAgree is stored as given; no accepted values are defined here.
     */
    private String isAgree;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getPublicTime() {
        return publicTime;
    }

    public void setPublicTime(String publicTime) {
        this.publicTime = publicTime;
    }

    public String getAgreeSum() {
        return agreeSum;
    }

    public void setAgreeSum(String agreeSum) {
        this.agreeSum = agreeSum;
    }

    public String getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(String isAgree) {
        this.isAgree = isAgree;
    }
}
