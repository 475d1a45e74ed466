/*
 * One image attachment of a project: its id, an isUse flag where 1 means in use, and its URL.
 */
package cn.dravelio.partner.bean.project.main;

/**
 * Description: 项目图片
 */
public class ProjectImgBean {

//    "id": 图片(附件)ID
//    "isUse": 是否在用 (1 在用)
//    "url": 图片地址

    private int id;
    /**
     * isUse is an int rather than a boolean; when never set it is 0.
     */
    private int isUse;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsUse() {
        return isUse;
    }

    public void setIsUse(int isUse) {
        this.isUse = isUse;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
