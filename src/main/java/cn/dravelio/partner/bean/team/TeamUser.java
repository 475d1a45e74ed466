/*
 * One member in a team's list: id, name and avatar. userId is a String, like UserInfoBean.userId,
 * but unlike the int ownerId in TeamBean.
 */
package cn.dravelio.partner.bean.team;

/**
 * Description: 团队成员
 */
public class TeamUser {

    private String userId;
    private String name;
    private String headPic;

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
}
