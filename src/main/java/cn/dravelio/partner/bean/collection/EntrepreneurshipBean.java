/*
 * Holds one article, either as a row of an article list or as the whole detail response; it does
 * not extend BaseHttpBean, so it has no code or message of its own.
 */
package cn.dravelio.partner.bean.collection;

import java.util.Date;

/**
 * Description: 创业文章  列表中的一项，也是文章详情的返回
 */
public class EntrepreneurshipBean {

//    "id": 文章ID
//    "title": 标题
//    "summary": 摘要
//    "imgurl": 封面图片
//    "publishTime": 发布时间
//    "isCollect": 是否已收藏 (1 已收藏)

    private int id;
    private String title;
    private String summary;
    private String imgurl;
    private Date publishTime;
    /**
     * Stored as a byte, so a check for the collected state compares against 1, e.g. getIsCollect()
     * == 1; the field reads 0 until set.
     */
    private byte isCollect;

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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }

    public byte getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(byte isCollect) {
        this.isCollect = isCollect;
    }
}
