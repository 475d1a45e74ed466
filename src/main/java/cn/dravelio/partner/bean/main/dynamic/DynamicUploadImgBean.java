/*
 * Response for an uploaded image, carrying a url_s string, an int attachId and an int index, each
 * with a getter and setter.
 */
package cn.dravelio.partner.bean.main.dynamic;

import cn.dravelio.partner.bean.BaseHttpBean;

/**
 * Description:微聊 上传图片的返回类
 */
public class DynamicUploadImgBean extends BaseHttpBean {


    private String url_s;

    public String getUrl_s() {
        return url_s;
    }

    public void setUrl_s(String url_s) {
        this.url_s = url_s;
    }


    private int attachId;

    public int getAttachId() {
        return attachId;
    }

    public void setAttachId(int attachId) {
        this.attachId = attachId;
    }

    /**
     * Stored as given; nothing here checks it against a list or range.
     */
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
