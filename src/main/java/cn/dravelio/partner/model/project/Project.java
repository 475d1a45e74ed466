/*
 * Data holder for a project with accessors only. Field types differ by kind. id and publishTime
 * are primitive longs that default to 0, agreeSum and replySum are Long wrappers that stay null
 * until set, and readSum, also a count, is a String.
 */
package cn.dravelio.partner.model.project;

/**
 * 项目
 */
public class Project {

    /**
     * id is a primitive long, so an unset project reads id 0.
     */
    private long id;
    /**
     * publishTime is a long; this class fixes neither its unit nor its epoch.
     */
    private long publishTime;
    /**
     * getAgreeSum and getReplySum return Long, so unboxing either into a long while it is null
     * throws NullPointerException.
     */
    private Long agreeSum;
    private Long replySum;
    private String userId;
    private String title;
    private String type;
    private String pic_url;
    /**
     * profession, school and the other String fields are stored exactly as given and read null
     * until set.
     */
    private String profession;
    private String content;
    private String isFull;
    private String school;
    /**
     * readSum is a String even though agreeSum and replySum are Longs, so the three counts need
     * different handling.
     */
    private String readSum;
    /**
     * isAgree and isFull are String flags with no accepted values enforced.
     */
    private String isAgree;
    /**
     * Three fixed picture slots rather than a list; each is null until set, and no filling order
     * is enforced.
     */
    private String pic1Url;
    private String pic2Url;
    private String pic3Url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public Long getAgreeSum() {
        return agreeSum;
    }

    public void setAgreeSum(Long agreeSum) {
        this.agreeSum = agreeSum;
    }

    public Long getReplySum() {
        return replySum;
    }

    public void setReplySum(Long replySum) {
        this.replySum = replySum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsFull() {
        return isFull;
    }

    public void setIsFull(String isFull) {
        this.isFull = isFull;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getReadSum() {
        return readSum;
    }

    public void setReadSum(String readSum) {
        this.readSum = readSum;
    }

    public String getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(String isAgree) {
        this.isAgree = isAgree;
    }

    public String getPic1Url() {
        return pic1Url;
    }

    public void setPic1Url(String pic1Url) {
        this.pic1Url = pic1Url;
    }

    public String getPic2Url() {
        return pic2Url;
    }

    public void setPic2Url(String pic2Url) {
        this.pic2Url = pic2Url;
    }

    public String getPic3Url() {
        return pic3Url;
    }

    public void setPic3Url(String pic3Url) {
        this.pic3Url = pic3Url;
    }
}
