/*
 * Holds the signed-in user's profile as returned by login, with every scalar field typed as String
 * and two nested objects: the team, and the account that holds the token. Reaching the token goes
 * through userInfo.getUser().getToken(), and either step returns null when not set.
 */
package cn.dravelio.partner.bean.login.login;

import cn.dravelio.partner.bean.team.TeamBean;

/**
 * Description: 当前用户信息, 登录返回, 也以 JSON 存在 Partner/userInfo
 */
public class UserInfoBean {

    /**
     * userId is a String here, while FriendBean and DynamicBean use int ids, so compare with
     * String.valueOf or Integer.parseInt.
     */
    private String userId;
    private String name;
    private String headPic;//头像
    private String headPic_s;//头像小图
    /**
     * sex is a String, so the check is "0".equals(sex), not a numeric compare; a null sex makes
     * that check false.
     */
    private String sex;//0 男
    private String school;
    private String schoolId;
    private String major;//专业
    private String grade;//年级
    private String label;//标签, 逗号分隔
    private String description;//个人描述
    /**
     * skill and skills are two separate comma-separated Strings, e.g. skills "3,7" splits into two
     * ids; nothing here checks that the names and ids line up in count or order.
     */
    private String skill;//技能名称, 逗号分隔
    private String skills;//技能ID, 逗号分隔
    private String state;
    private String condition;//人脉状态
    private String conditionId;
    /**
     * dataIntegrity is text, so any arithmetic or progress display needs it parsed to a number
     * first.
     */
    private String dataIntegrity;//资料完整度
    /**
     * teamId and teamName sit beside the nested team object and are set independently, so nothing
     * here keeps them consistent with it.
     */
    private String teamId;
    private String teamName;
    private TeamBean team;//所在团队
    private UserBean user;//账号信息 (token)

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

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getHeadPic_s() {
        return headPic_s;
    }

    public void setHeadPic_s(String headPic_s) {
        this.headPic_s = headPic_s;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getSkills() {
        return skills;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public String getDataIntegrity() {
        return dataIntegrity;
    }

    public void setDataIntegrity(String dataIntegrity) {
        this.dataIntegrity = dataIntegrity;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public TeamBean getTeam() {
        return team;
    }

    public void setTeam(TeamBean team) {
        this.team = team;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
