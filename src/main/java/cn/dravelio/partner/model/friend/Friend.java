/*
 * Data holder for a friend or a friend request: seven String fields, each with a getter and
 * setter, all null until set.
 */
package cn.dravelio.partner.model.friend;

/**
 * 好友及好友请求
 */
public class Friend {

    private String userId;
    private String name;
    /**
     * pic_url keeps its underscore, so its accessors are getPic_url and setPic_url; renaming the
     * field would change the names callers use.
     */
    private String pic_url;
    private String message;
    private String time;
    /**
     * state and operation are plain Strings with no allowed values enforced.
     */
    private String state;
    private String operation;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }
}
