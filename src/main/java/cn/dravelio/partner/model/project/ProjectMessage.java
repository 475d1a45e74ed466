/*
 * Data holder for a project notification or one of the user's own projects, with accessors only.
 * projectId, publishTime and activeTime are longs, and state and type are ints; all five read 0
 * until set. The remaining fields are Strings that read null.
 */
package cn.dravelio.partner.model.project;

/**
 * 项目通知及自己的项目
 */
public class ProjectMessage {

    /**
     * projectId is a long here but a String in ACMessage, so moving it between the two needs
     * parsing.
     */
    private long projectId;
    /**
     * state and type are plain ints; no range or named values are defined in this class.
     */
    private int state;
    private int type;
    private long publishTime;
    /**
     * activeTime and publishTime are separate longs; neither is derived from the other, and no
     * unit is fixed here.
     */
    private long activeTime;
    private String operation;
    private String title;
    private String profession;
    private String schoolName;
    /**
     * date is a String while publishTime and activeTime are longs, so one message carries time in
     * two forms.
     */
    private String date;
    private String userId;
    /**
     * head_pic keeps its underscore, so the accessors are getHead_pic and setHead_pic.
     */
    private String head_pic;
    private String request;
    private String introduction;
    /**
     * path1 to path3 are three fixed slots, each null until set, with no filling order enforced.
     */
    private String path1;
    private String path2;
    private String path3;
    /**
     * imgId is a String kept apart from the three paths; nothing links it to them.
     */
    private String imgId;

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getPath1() {
        return path1;
    }

    public void setPath1(String path1) {
        this.path1 = path1;
    }

    public String getPath2() {
        return path2;
    }

    public void setPath2(String path2) {
        this.path2 = path2;
    }

    public String getPath3() {
        return path3;
    }

    public void setPath3(String path3) {
        this.path3 = path3;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }
}
