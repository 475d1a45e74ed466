/*
 * One page of articles as EntrepreneurshipBean rows, shared by the plain list, search results and
 * collected articles; isLast is a boolean that reads false when never set.
 */
package cn.dravelio.partner.bean.collection;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 创业文章列表 (文章列表、文章搜索、收藏的文章)
 */
public class EntrepreneurshipListBean extends BaseHttpBean {

    private boolean isLast;
    private List<EntrepreneurshipBean> articles;

    public boolean isLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public List<EntrepreneurshipBean> getArticles() {
        return articles;
    }

    public void setArticles(List<EntrepreneurshipBean> articles) {
        this.articles = articles;
    }
}
