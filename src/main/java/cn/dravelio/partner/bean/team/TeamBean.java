/*
 * A team's record: id, name, introduction, logo in full and small form, and the founder's user id.
 */
package cn.dravelio.partner.bean.team;

/**
 * Description: 团队信息
 */
public class TeamBean {

//    "id": 团队ID
//    "name": 团队名称
//    "introduction": 团队介绍
//    "logo": 团队Logo
//    "logo_s": 团队Logo 小图
//    "ownerId": 创始人用户ID

    private Long id;
    private String name;
    private String introduction;
    private String logo;
    /**
     * logo_s is the small logo; its accessors getLogo_s and setLogo_s keep the underscore, so a
     * rename must cover all three.
     */
    private String logo_s;
    /**
     * ownerId is an int while id is a boxed Long and TeamUser.userId is a String, so checking
     * whether a member founded the team needs a conversion, e.g.
     * String.valueOf(ownerId).equals(user.getUserId()); an unset ownerId reads as 0.
     */
    private int ownerId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo_s() {
        return logo_s;
    }

    public void setLogo_s(String logo_s) {
        this.logo_s = logo_s;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }
}
