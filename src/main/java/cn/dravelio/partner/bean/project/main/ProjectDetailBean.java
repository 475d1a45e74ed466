/*
 * Plain data holder for one project's details, with no superclass and no logic: every accessor
 * just stores or returns a field. Identifiers, flags and state codes are primitive ints, the
 * counters are boxed Longs, timestamps are java.sql.Date, and the school, field and period ids sit
 * beside their names. The author is carried as a nested UserInfoBean from personal.main.
 */
package cn.dravelio.partner.bean.project.main;

import cn.dravelio.partner.bean.personal.main.UserInfoBean;

import java.sql.Date;

/**
 * 项目的详细信息
 */

public class ProjectDetailBean {

//    "id": 项目ID(Long)
//    "schoolId": 学校ID(int)
//    "school": 学校名称
//    "fieldId": 领域ID(int)
//    "field": 领域名称
//    "periodId": 阶段ID(int)
//    "period": 阶段名称
//    "userId": 用户ID(int)
//    "title": 项目标题(String)
//    "img": 项目封面图片(string)
//    "introduction": 项目介绍(String)
//    "words": 加入要求(String)
//    "imgurl": 项目详细介绍图片(string)
//    "targetUser": 目标人群(String)
//    "marketSpace": 市场空间(String)
//    "painPoints": 切入点(String)
//    "visions": 未来发展(String)
//    "addTime": Date
//    "outOfTime": 项目超时时间
//    "isAllTop": 是否顶置
//    "isSchoolTop": 是否顶置
//    "version": 项目版本
//    "priviousState": 项目前置状态
//    "currentState": 项目当前状态
//    "checkTime": 最后审核时间
//    "readCount": 阅读量(Long)
//    "agreeCount": 赞同量(Long)
//    "collectCount": 收藏量(Long)
//    "reportCount": 举报量(Long)
//    "replyCount": 评论数(Long)
//    "userInfo": 用户信息

    private Long id;

    /**
     * Primitive ids default to 0 when never set, so 0 cannot be told apart from a missing id.
     */
    private int schoolId;

    private int fieldId;

    private int periodId;

    private int userId;

    private String title;

    private String img;

    private String introduction;

    /**
     * requirements has its own accessors, separate from words; setting one never changes the
     * other.
     */
    private String requirements;

    private String words;

    private String imgurl;

    private String targetUser;

    private String marketSpace;

    private String painPoints;

    private String visions;

    /**
     * These are java.sql.Date, not java.util.Date; its toString gives only a yyyy-mm-dd form, so
     * time of day does not show there.
     */
    private Date addTime;

    private Date outOfTime;

    /**
     * isAllTop and isSchoolTop are plain ints with no boolean helper here, so any test on them has
     * to compare the int directly.
     */
    private int isAllTop;

    private int isSchoolTop;

    private int version;

    /**
     * priviousState and currentState are separate ints; no setter copies one into the other, so
     * each has to be set on its own.
     */
    private int priviousState;

    private int currentState;

    private Date checkTime;

    /**
     * Counters are boxed Longs that stay null until set; unboxing one, as in long n =
     * getReadCount(), throws NullPointerException when it is null.
     */
    private Long readCount;

    private Long agreeCount;

    private Long collectCount;

    private Long reportCount;

    private Long replyCount;

    /**
     * UserInfoBean comes from personal.main; the getter returns the same object that was set, so
     * edits made through it change what this bean holds.
     */
    private UserInfoBean userInfo;

    /**
     * period, school and field are names paired with periodId, schoolId and fieldId; nothing here
     * keeps each pair consistent.
     */
    private String period;

    private String school;

    private String field;

    /**
     * imgurl_s and img_s are independent of imgurl and img; setting one string leaves its
     * counterpart unchanged.
     */
    private String imgurl_s;
    private String img_s;


    /**
     * id is a boxed Long, so this may return null, unlike the int id getters, which return 0.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getFieldId() {
        return fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public int getPeriodId() {
        return periodId;
    }

    public void setPeriodId(int periodId) {
        this.periodId = periodId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getRequirements() {
        return requirements;
    }

    public void setRequirements(String requirements) {
        this.requirements = requirements;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(String targetUser) {
        this.targetUser = targetUser;
    }

    public String getMarketSpace() {
        return marketSpace;
    }

    public void setMarketSpace(String marketSpace) {
        this.marketSpace = marketSpace;
    }

    public String getPainPoints() {
        return painPoints;
    }

    public void setPainPoints(String painPoints) {
        this.painPoints = painPoints;
    }

    public String getVisions() {
        return visions;
    }

    public void setVisions(String visions) {
        this.visions = visions;
    }

    public Date getAddTime() {
        return addTime;
    }

    /**
     * Stores the Date reference as given; changing that Date afterward changes what getAddTime
     * returns.
     */
    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public Date getOutOfTime() {
        return outOfTime;
    }

    public void setOutOfTime(Date outOfTime) {
        this.outOfTime = outOfTime;
    }

    public int getIsAllTop() {
        return isAllTop;
    }

    public void setIsAllTop(int isAllTop) {
        this.isAllTop = isAllTop;
    }

    public int getIsSchoolTop() {
        return isSchoolTop;
    }

    public void setIsSchoolTop(int isSchoolTop) {
        this.isSchoolTop = isSchoolTop;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getPriviousState() {
        return priviousState;
    }

    public void setPriviousState(int priviousState) {
        this.priviousState = priviousState;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public Date getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(Date checkTime) {
        this.checkTime = checkTime;
    }

    public Long getReadCount() {
        return readCount;
    }

    public void setReadCount(Long readCount) {
        this.readCount = readCount;
    }

    public Long getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(Long agreeCount) {
        this.agreeCount = agreeCount;
    }

    public Long getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(Long collectCount) {
        this.collectCount = collectCount;
    }

    public Long getReportCount() {
        return reportCount;
    }

    public void setReportCount(Long reportCount) {
        this.reportCount = reportCount;
    }

    public Long getReplyCount() {
        return replyCount;
    }

    /**
     * Accepts null, which puts the count back into its unset state.
     */
    public void setReplyCount(Long replyCount) {
        this.replyCount = replyCount;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getImgurl_s() {
        return imgurl_s;
    }

    public void setImgurl_s(String imgurl_s) {
        this.imgurl_s = imgurl_s;
    }

    public String getImg_s() {
        return img_s;
    }

    /**
     * Like every setter here, no checks are made, so null or empty strings are kept as given.
     */
    public void setImg_s(String img_s) {
        this.img_s = img_s;
    }
}
