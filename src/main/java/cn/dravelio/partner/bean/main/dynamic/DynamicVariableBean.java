/*
 * Describes a shared project or article inside a post with a title, an image and two ids, all held
 * as Strings.
 */
package cn.dravelio.partner.bean.main.dynamic;

/**
 * Description: 微聊  动态里分享的项目/文章
 */
public class DynamicVariableBean {

    private String title;
    private String img;
    /**
     * variableId and projectId are separate fields and this class requires neither, so either may
     * be null.
     */
    private String variableId;
    private String projectId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getVariableId() {
        return variableId;
    }

    public void setVariableId(String variableId) {
        this.variableId = variableId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
