/*
 * One member of an activity; userId here is a String, whereas FriendBean and DynamicBean hold user
 * ids as int, so matching across them needs a conversion.
 */
package cn.dravelio.partner.bean.contact;

/**
 * Description: 活动成员
 */
public class ActivityMemberBean {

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
