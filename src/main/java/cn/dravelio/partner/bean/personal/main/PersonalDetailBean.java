/*
 * Gathers a user's profile data on top of BaseHttpBean: a UserInfoBean, lists of projects and
 * experiences, and four byte flags. Three of the flags also have boolean helpers that treat only
 * the value 1 as true; hasTopic is read only as a raw byte.
 */
package cn.dravelio.partner.bean.personal.main;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

public class PersonalDetailBean extends BaseHttpBean {

//    "projects": 该用户的项目列表
//    "isCollect": 是否已收藏
//    "isFriend": 好友状态
//    "experiences": 经历列表


    private UserInfoBean userInfo;

    private byte isAgree;
    /**
     * ProjectDetailBean here resolves to the class in this same package, since none is imported,
     * not to the one in project.main.
     */
    private List<ProjectDetailBean> projects;
    private byte isCollect;
    private byte isFriend;
    private List<ExperienceBean> experiences;
    private byte hasTopic;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public byte getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(byte isAgree) {
        this.isAgree = isAgree;
    }

    public List<ProjectDetailBean> getProjects() {
        return projects;
    }

    public void setProjects(List<ProjectDetailBean> projects) {
        this.projects = projects;
    }

    public byte getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(byte isCollect) {
        this.isCollect = isCollect;
    }

    public byte getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(byte isFriend) {
        this.isFriend = isFriend;
    }

    public List<ExperienceBean> getExperiences() {
        return experiences;
    }

    public void setExperiences(List<ExperienceBean> experiences) {
        this.experiences = experiences;
    }

    public byte getHasTopic() {
        return hasTopic;
    }

    public void setHasTopic(byte hasTopic) {
        this.hasTopic = hasTopic;
    }

    // 个人主页 (PersonalDetailActivity) 用的判断: 值为 1 即是
    public boolean isFriend() {
        // Any value other than 1 gives false, including the default 0 of an unset field; a byte of
        // 2, say, also gives false.
        return isFriend == 1;
    }

    /**
     * Same rule as isFriend(): 1 gives true, while 0 or any other byte gives false.
     */
    public boolean isAgree() {
        return isAgree == 1;
    }

    public boolean isCollect() {
        return isCollect == 1;
    }
}
