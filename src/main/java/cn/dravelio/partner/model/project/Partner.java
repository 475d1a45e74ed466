/*
 * Data holder for a partner profile with only a getter and setter per field. Nine fields are
 * Strings that read null until set, and two are ints that read 0.
 */
package cn.dravelio.partner.model.project;

/**
 * 伙伴
 */
public class Partner {

    private String userId;
    private String name;
    /**
     * grade is a String while level_grade is an int; both are kept, and neither is derived from
     * the other.
     */
    private String grade;
    private String major;
    private String school;
    private String description;
    /**
     * pic_url keeps its underscore, so the accessors are getPic_url and setPic_url.
     */
    private String pic_url;
    /**
     * isFull is a String flag stored as given, without checks on its value.
     */
    private String isFull;
    private String skill;
    /**
     * sex and level_grade are primitives that read 0 until set, so 0 cannot be told apart from a
     * missing value.
     */
    private int sex;
    private int level_grade;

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

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getIsFull() {
        return isFull;
    }

    public void setIsFull(String isFull) {
        this.isFull = isFull;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLevel_grade() {
        return level_grade;
    }

    public void setLevel_grade(int level_grade) {
        this.level_grade = level_grade;
    }
}
