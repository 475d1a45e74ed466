/*
 * Carries a url_s string and an int attachId on top of BaseHttpBean's members, with plain
 * accessors.
 */
package cn.dravelio.partner.bean.personal.eidt;

import cn.dravelio.partner.bean.BaseHttpBean;

public class UploadHeaderBean extends BaseHttpBean {

    private String url_s;
    /**
     * Defaults to 0 when never set, so a zero cannot be told apart from a missing value.
     */
    private int attachId;

    public String getUrl_s() {
        return url_s;
    }

    public void setUrl_s(String url_s) {
        this.url_s = url_s;
    }

    public int getAttachId() {
        return attachId;
    }

    public void setAttachId(int attachId) {
        this.attachId = attachId;
    }
}
