/*
 * Holds two Strings, link and url, each null until set; the class neither validates nor parses
 * them.
 */
package cn.dravelio.partner.model.advertisement;

/**
 * 广告：链接与图片地址
 */
public class Advertisement {

    private String link;
    private String url;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
