/*
 * Like notice that extends BaseLikeBean and adds one ProjectMap field, map, with its accessors.
 */
package cn.dravelio.partner.bean.notice.like;

/**
 * Description: 项目点赞 bean
 */
public class ProjectLikeBean extends BaseLikeBean {


    private ProjectMap map;

    public ProjectMap getMap() {
        return map;
    }

    public void setMap(ProjectMap map) {
        this.map = map;
    }
}
