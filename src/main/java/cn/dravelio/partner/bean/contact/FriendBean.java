/*
 * One friend entry whose firstLetter is kept beside the fields read from the response.
 */
package cn.dravelio.partner.bean.contact;

/**
 * Description: 好友
 * firstLetter 不在返回里, 由列表页按名字算出
 */
public class FriendBean {

    private int userId;
    private String name;
    private String headPic;
    /**
     * As a char it holds the zero character until setFirstLetter is called, so grouping by letter
     * before the list page fills it puts every friend under that value.
     */
    private char firstLetter;//名字首字母

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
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

    public char getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(char firstLetter) {
        this.firstLetter = firstLetter;
    }
}
