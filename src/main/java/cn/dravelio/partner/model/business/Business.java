/*
 * Serializable data holder for an article, so it can be passed as a Serializable extra in an
 * Intent or Bundle. All six fields are Strings with plain accessors.
 */
package cn.dravelio.partner.model.business;

import java.io.Serializable;

/**
 * 创业说文章
 */
public class Business implements Serializable {

    private String id;
    private String publishTime;
    private String articlePic;
    private String introduction;
    private String title;
    /**
     * isCollect is a String flag; its accepted values are not checked here.
     */
    private String isCollect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getArticlePic() {
        return articlePic;
    }

    public void setArticlePic(String articlePic) {
        this.articlePic = articlePic;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }
}
