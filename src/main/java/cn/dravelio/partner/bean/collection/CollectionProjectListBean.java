/*
 * Wraps one page of collected projects as ProjectBean entries, with isLast marking the final page;
 * it shares its item type with ProjectListBean but carries isLast as a boolean rather than a
 * String.
 */
package cn.dravelio.partner.bean.collection;

import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.main.project.ProjectBean;

import java.util.List;

/**
 * Description: 收藏的项目列表
 */
public class CollectionProjectListBean extends BaseHttpBean {

    private boolean isLast;
    private List<ProjectBean> projects;

    public boolean isLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public List<ProjectBean> getProjects() {
        return projects;
    }

    public void setProjects(List<ProjectBean> projects) {
        this.projects = projects;
    }
}
