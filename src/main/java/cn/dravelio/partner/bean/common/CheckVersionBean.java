/*
 * Server response that extends BaseHttpBean with two int flags, one for unread articles and one
 * for unread topics, each with a getter and setter.
 */
package cn.dravelio.partner.bean.common;

import cn.dravelio.partner.bean.BaseHttpBean;

public class CheckVersionBean extends BaseHttpBean{

    private int articleNotice;//是否有文章未读
    private int topicNotice;//是否有动态未读


    public int getArticleNotice() {
        return articleNotice;
    }

    public void setArticleNotice(int articleNotice) {
        this.articleNotice = articleNotice;
    }

    public int getTopicNotice() {
        return topicNotice;
    }

    public void setTopicNotice(int topicNotice) {
        this.topicNotice = topicNotice;
    }


}
