/*
 * Response that holds a list of MyProjectBean records; the list stays null until setProjects
 * assigns it, since nothing initialises it.
 */
package cn.dravelio.partner.bean.myProject;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 我的项目
 */
public class MyProjectListBean extends BaseHttpBean {


    private List<MyProjectBean> projects;

    public List<MyProjectBean> getProjects() {
        return projects;
    }

    public void setProjects(List<MyProjectBean> projects) {
        this.projects = projects;
    }

}
