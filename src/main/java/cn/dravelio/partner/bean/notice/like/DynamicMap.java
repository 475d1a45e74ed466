/*
 * Extra data for a like on a dynamic post: its id, an image reference and its text. The same three
 * values appear as the topicId, topicImg and topicContent columns of NotificationLikeDBBean.
 */
package cn.dravelio.partner.bean.notice.like;

/**
 * Description: 动态点赞的附加内容
 */
public class DynamicMap {

    private int topicId;
    private String topicImg;
    private String topicContent;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicImg() {
        return topicImg;
    }

    public void setTopicImg(String topicImg) {
        this.topicImg = topicImg;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }
}
