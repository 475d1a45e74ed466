/*
 * Chat payload for a shared project card carrying an image, title, content text, project id and
 * target id. All five are set once in the constructor and only read afterwards, so a changed card
 * needs a new instance.
 */
package cn.dravelio.partner.provider;

import io.rong.imlib.model.MessageContent;

/**
 * 项目卡片消息：[项目]
 */
public class ProjectMessageContent extends MessageContent {

    private String img;
    private String title;
    private String content;
    private String projectId;
    private String targetId;

    /**
     * All five parameters are Strings, so passing projectId and targetId in swapped order still
     * compiles.
     */
    public ProjectMessageContent(String img, String title, String content, String projectId, String targetId) {
        this.img = img;
        this.title = title;
        this.content = content;
        this.projectId = projectId;
        this.targetId = targetId;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getTargetId() {
        return targetId;
    }
}
