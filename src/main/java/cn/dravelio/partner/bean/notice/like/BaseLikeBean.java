/*
 * Like notification: adds the time and the liker's id, name and picture to the inherited
 * messageType and type. The liked item's fields appear in DynamicMap and ProjectMap, and
 * NotificationLikeDBBean combines all of them in one row.
 */
package cn.dravelio.partner.bean.notice.like;

import cn.dravelio.partner.bean.notice.BaseNoticeBean;

import java.util.Date;

/**
 * Description: 赞 通知 bean
 */
public class BaseLikeBean extends BaseNoticeBean {

    private Date time;
    /**
     * userId, userName and userPic identify who gave the like, not who received it.
     */
    private int userId;//点赞人
    private String userName;
    private String userPic;

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }
}
