/*
 * Plain data holder with a getter and setter for each field and no logic. agreeSum and replySum
 * are counters and isAgree is a flag, yet all three are Strings stored exactly as set, so callers
 * must parse them.
 */
package cn.dravelio.partner.model;

/**
 * Gossip: 八卦（话题）及其通知
 */
public class Gossip {

    /**
     * Every String field reads null until its setter is called, so code that displays them must
     * handle null.
     */
    private String topicId;
    private String gossipContent;
    private String schoolName;
    /**
     * agreeSum is text; nothing checks that it is numeric before it is stored.
     */
    private String agreeSum;
    private String replySum;
    /**
     * isAgree is stored as given; no set of allowed values is enforced here.
     */
    private String isAgree;
    private String userId;
    /**
     * operation is free text with no accepted values defined in this class.
     */
    private String operation;
    /**
     * currentTime and time are two separate Strings; no format is parsed, and neither is derived
     * from the other.
     */
    private String currentTime;
    private String time;
    /**
     * count is the only primitive field and reads 0 until set, so 0 cannot be told apart from a
     * missing value.
     */
    private int count;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getGossipContent() {
        return gossipContent;
    }

    public void setGossipContent(String gossipContent) {
        this.gossipContent = gossipContent;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getAgreeSum() {
        return agreeSum;
    }

    public void setAgreeSum(String agreeSum) {
        this.agreeSum = agreeSum;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
