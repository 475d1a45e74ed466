/*
 * Holds one shared activity, a group with a subject, admin, notice, image, link and member counts;
 * it is a plain item with no code or message.
 */
package cn.dravelio.partner.bean.contact;

/**
 * Description: 分享活动 (群)
 */
public class ActivityBean {

    private String groupId;
    private String subject;
    /**
     * time is kept as a String, not a Date as in DynamicBean, so any formatting or ordering by
     * time needs parsing first.
     */
    private String time;
    private String adminName;
    private String notice;//公告
    private String groupImg;
    /**
     * state is an int that reads 0 when never set; the values it takes are not defined in this
     * class.
     */
    private int state;
    private String link;
    /**
     * Both member counts are Strings, so comparing them as text misorders numbers, e.g. "9" sorts
     * after "50"; parse with Integer.parseInt before comparing.
     */
    private String currentUsers;
    private String maxUsers;
    private String introduction;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getGroupImg() {
        return groupImg;
    }

    public void setGroupImg(String groupImg) {
        this.groupImg = groupImg;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCurrentUsers() {
        return currentUsers;
    }

    public void setCurrentUsers(String currentUsers) {
        this.currentUsers = currentUsers;
    }

    public String getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(String maxUsers) {
        this.maxUsers = maxUsers;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
