/*
 * Response that combines a list of AvdBean entries with an earlyPlanLink string, an int
 * articleNotice and a title string. Each field is declared directly above its own getter and
 * setter, and none of them has logic beyond storing the value.
 */
package cn.dravelio.partner.bean.main.partner;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 广告列表的类
 */
public class AvdListBean extends BaseHttpBean{
   private List<AvdBean> advs;

    public List<AvdBean> getAdvs() {
        return advs;
    }

    public void setAdvs(List<AvdBean> advs) {
        this.advs = advs;
    }
    private String  earlyPlanLink;

    public String getEarlyPlanLink() {
        return earlyPlanLink;
    }

    public void setEarlyPlanLink(String earlyPlanLink) {
        this.earlyPlanLink = earlyPlanLink;
    }

    /**
     * An int rather than a boolean, the same as the field of the same name in CheckVersionBean; it
     * starts at zero.
     */
    private int articleNotice;

    public int getArticleNotice() {
        return articleNotice;
    }

    public void setArticleNotice(int articleNotice) {
        this.articleNotice = articleNotice;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
