/*
 * HTTP response bean carrying an int attachment id and the url_s string, each kept and returned
 * unchanged through its own getter and setter.
 */
package cn.dravelio.partner.bean.team;

import cn.dravelio.partner.bean.BaseHttpBean;

public class TeamLogoBean extends BaseHttpBean {

    private int attachId;
    private String url_s;

    public int getAttachId() {
        return attachId;
    }

    public void setAttachId(int attachId) {
        this.attachId = attachId;
    }

    public String getUrl_s() {
        return url_s;
    }

    public void setUrl_s(String url_s) {
        this.url_s = url_s;
    }
}
