/*
 * Extra data for a comment notice on a user, holding that user's id, name and picture. It stands
 * alone and holds no reference to any notice bean.
 */
package cn.dravelio.partner.bean.notice.comment;

/**
 * Description: 用户评论的附加内容
 */
public class UserReplyMap {

    private int userId;
    private String userName;
    private String userPic;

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
