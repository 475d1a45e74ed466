/*
 * A project a user has published, as listed on the profile page: its id, title and image
 * reference. ProjectDetailResultBean has no import for this name, so it uses the class of the same
 * name in its own package, not this one.
 */
package cn.dravelio.partner.bean.personal.main;

/**
 * Description: 个人主页  发布的项目
 */
public class ProjectDetailBean {

    private int id;
    private String title;
    private String img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
