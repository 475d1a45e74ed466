/*
 * Plain data holder for a salon post: an id, title, body text, picture URL, publish time, agree,
 * collect and reply counts, and the current viewer's agree and collect flags. All of them are kept
 * as strings with matching getters and setters, and nothing is parsed or checked, so values leave
 * in exactly the string form the caller set.
 */
package cn.dravelio.partner.model.sharon;

/**
 * 沙龙
 */
public class Sharon {

    private String id;
    private String title;
    /**
     * Body text; the field and both accessors use the spelling detial, so renaming one alone
     * breaks the pairing.
     */
    private String detial;
    private String picUrl;
    private String publishTime;
    /**
     * Counts are strings, so any arithmetic on them needs parsing by the caller first.
     */
    private String agreeSum;
    private String collectSum;
    private String replySum;
    /**
     * Per-viewer flags held as strings; no allowed values are defined in this class.
     */
    private String isAgree;
    private String isCollect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetial() {
        return detial;
    }

    public void setDetial(String detial) {
        this.detial = detial;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getAgreeSum() {
        return agreeSum;
    }

    public void setAgreeSum(String agreeSum) {
        this.agreeSum = agreeSum;
    }

    public String getCollectSum() {
        return collectSum;
    }

    public void setCollectSum(String collectSum) {
        this.collectSum = collectSum;
    }

    public String getReplySum() {
        return replySum;
    }

    public void setReplySum(String replySum) {
        this.replySum = replySum;
    }

    public String getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(String isAgree) {
        this.isAgree = isAgree;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }
}
