/*
 * Extra data for a comment notice on a dynamic post, holding the post's id, its text and an image
 * reference. It keeps no reference to a comment bean, so it is not tied to one in code.
 */
package cn.dravelio.partner.bean.notice.comment;

/**
 * Description: 动态评论的附加内容
 */
public class DynamicReplyMap {

    private int topicId;
    private String topicContent;
    private String topicImg;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public String getTopicImg() {
        return topicImg;
    }

    public void setTopicImg(String topicImg) {
        this.topicImg = topicImg;
    }
}
