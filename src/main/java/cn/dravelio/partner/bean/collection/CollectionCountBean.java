/*
 * Carries the per-type counts for the user's collections on top of the code and message from
 * BaseHttpBean. The three counts are independent ints that read 0 when never set, so a missing
 * count looks like zero rather than absent.
 */
package cn.dravelio.partner.bean.collection;

import cn.dravelio.partner.bean.BaseHttpBean;

/**
 * Description: 我的收藏  各类收藏的数量
 */
public class CollectionCountBean extends BaseHttpBean {

//    "projectCount": 收藏的项目数
//    "userCount": 收藏的合伙人数
//    "articleCount": 收藏的文章数

    private int projectCount;
    private int userCount;
    private int articleCount;

    public int getProjectCount() {
        return projectCount;
    }

    public void setProjectCount(int projectCount) {
        this.projectCount = projectCount;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }
}
