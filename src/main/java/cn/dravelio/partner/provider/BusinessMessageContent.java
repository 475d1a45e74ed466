/*
 * Immutable chat payload for sharing an article. The constructor fixes the article id, picture,
 * title and introduction, and only getters read them back.
 */
package cn.dravelio.partner.provider;

import io.rong.imlib.model.MessageContent;

/**
 * 创业说文章消息：[创业说]
 */
public class BusinessMessageContent extends MessageContent {

    private String articleId;
    private String articlePic;
    private String title;
    private String introduction;

    /**
     * Nothing is validated here, so null arguments are stored and returned as they are.
     */
    public BusinessMessageContent(String articleId, String articlePic, String title, String introduction) {
        this.articleId = articleId;
        this.articlePic = articlePic;
        this.title = title;
        this.introduction = introduction;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getArticlePic() {
        return articlePic;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduction() {
        return introduction;
    }
}
