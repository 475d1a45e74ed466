/*
 * Holds one project row from the project list and the collected-projects page, with counters, two
 * 0/1 flags, and field and period carried as Strings rather than the int ids of FieldBean and
 * PeriodBean.
 */
package cn.dravelio.partner.bean.main.project;

import java.util.Date;

/**
 * Description: 项目列表里的项目
 */
public class ProjectBean {

    private int id;
    private String title;
    private String school;
    private String introduction;
    /**
     * agreeCount and replyCount are plain ints the class never changes; a local update must go
     * through the setters.
     */
    private int agreeCount;
    private int replyCount;
    /**
     * isRecommend and isEarlyPlan are independent flags, so a project can be both; test each with
     * == 1, since an unset flag reads 0.
     */
    private int isRecommend;//1 推荐
    private int isEarlyPlan;//1 早期计划
    private String period;
    private String field;
    private String img;
    /**
     * Split requirements on commas for the recruiting roles, e.g. "design,dev" gives two entries;
     * null must be checked first.
     */
    private String requirements;//招募, 逗号分隔
    /**
     * checkTime is a Date and is null if never set; any display formatting happens outside this
     * class.
     */
    private Date checkTime;//审核时间

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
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

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getIsEarlyPlan() {
        return isEarlyPlan;
    }

    public void setIsEarlyPlan(int isEarlyPlan) {
        this.isEarlyPlan = isEarlyPlan;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRequirements() {
        return requirements;
    }

    public void setRequirements(String requirements) {
        this.requirements = requirements;
    }

    public Date getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(Date checkTime) {
        this.checkTime = checkTime;
    }
}
