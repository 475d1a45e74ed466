/*
 * Carries url_s, index and attachId on top of BaseHttpBean's members, with plain accessors and no
 * checks.
 */
package cn.dravelio.partner.bean.project.publish;

import cn.dravelio.partner.bean.BaseHttpBean;

public class UploadImgBean extends BaseHttpBean {

    private String url_s;
    /**
     * index and attachId are ints that default to 0, so an unset value reads as 0.
     */
    private int index;
    private int attachId;

    public String getUrl_s() {
        return url_s;
    }

    public void setUrl_s(String url_s) {
        this.url_s = url_s;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getAttachId() {
        return attachId;
    }

    public void setAttachId(int attachId) {
        this.attachId = attachId;
    }
}
