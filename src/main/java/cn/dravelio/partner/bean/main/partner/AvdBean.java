/*
 * One advertisement slot pairing an image address with a target link; neither is checked or
 * required, so either may be null.
 */
package cn.dravelio.partner.bean.main.partner;

/**
 * Description: 广告
 */
public class AvdBean {

    private String url;//图片
    private String link;//链接

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
