package cn.dravelio.partner.bean.personal.main;

/**
 * Description: 个人主页  用户信息 (项目详情里的发布人也是这个类)
 */
public class UserInfoBean {

//    "userId": 用户ID
//    "name": 名字
//    "headPic": 头像, "headPic_s": 头像小图
//    "school", "grade", "major": 学校, 年级, 专业
//    "condition": 状态
//    "agreeCount": 点赞数, "replyCount": 评论数
//    "skill", "label", "description": 技能, 标签, 个人描述
//    "teamId": 团队ID

    private String userId;
    /**
     * Profile data for a user, also used for a project's publisher: name, avatar in two sizes,
     * school, grade and major, status, like and comment counts, skills, tags, description and
     * team. Every one of its fourteen fields, ids and counts included, is a String, so numbers
     * arrive and leave as text.
     */
    private String name;
    private String headPic;
    /**
     * headPic_s holds the small avatar listed under the key headPic_s; its accessors getHeadPic_s
     * and setHeadPic_s keep the underscore, so renaming the field alone leaves them mismatched.
     */
    private String headPic_s;
    private String school;
    private String grade;
    private String major;
    private String condition;
    /**
     * agreeCount and replyCount are the like and comment totals held as strings; code that adds to
     * or sorts by them must parse them, and Integer.parseInt throws NumberFormatException on null
     * or on non-numeric text such as "".
     */
    private String agreeCount;
    private String replyCount;
    private String skill;
    /**
     * label is a single string here, not a list of LabelBean, so several tags share one value.
     */
    private String label;
    private String description;
    /**
     * teamId is the user's team id as text, while TeamBean keeps its id as a Long, so matching the
     * two needs a conversion, for example Long.parseLong(teamId).
     */
    private String teamId;

    /**
     * userId is a String here, whereas UserReplyBean uses int ids and TeamBean.ownerId is an int.
     */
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

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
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

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(String agreeCount) {
        this.agreeCount = agreeCount;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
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

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
