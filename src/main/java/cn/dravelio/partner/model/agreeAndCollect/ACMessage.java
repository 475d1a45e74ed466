/*
 * Data holder for one notification entry, with a getter and setter for each of its eight String
 * fields and no logic; every field is null until set.
 */
package cn.dravelio.partner.model.agreeAndCollect;

/**
 * 点赞、评论通知
 */
public class ACMessage {

    /**
     * userId and myUserId are kept apart; nothing here relates them or checks that they differ.
     */
    private String userId;
    private String userName;
    private String headUrl;
    /**
     * date is free text; no format is parsed or checked.
     */
    private String date;
    /**
     * operation is stored as given; no set of allowed values is enforced.
     */
    private String operation;
    private String message;
    /**
     * projectId is a String here while ProjectMessage stores projectId as a long, so moving it
     * between the two needs parsing.
     */
    private String projectId;
    private String myUserId;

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

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getMyUserId() {
        return myUserId;
    }

    public void setMyUserId(String myUserId) {
        this.myUserId = myUserId;
    }
}
