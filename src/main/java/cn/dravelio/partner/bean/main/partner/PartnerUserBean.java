/*
 * One partner as shown in the partner list, with every field held as a String and names given in
 * place of ids for team, school and condition.
 */
package cn.dravelio.partner.bean.main.partner;

/**
 * Description: 伙伴列表里的用户
 */
public class PartnerUserBean {

    /**
     * userId is a String, as in UserInfoBean, so comparing with the current user is a String
     * equals rather than a numeric compare.
     */
    private String userId;
    private String name;
    /**
     * As in UserInfoBean, sex is text, so check "0".equals(sex) rather than a number.
     */
    private String sex;//0 男
    private String teamName;
    private String schoolName;
    private String grade;
    private String major;
    private String skill;
    private String conditionName;
    private String headPic;
    /**
     * Splitting label on commas yields the tags, e.g. "a,b" gives two; a null label must be
     * checked before splitting.
     */
    private String label;//标签, 逗号分隔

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getConditionName() {
        return conditionName;
    }

    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
