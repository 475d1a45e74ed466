/*
 * Project detail response: the project, its list of images, and whether it is already liked and
 * already collected.
 */
package cn.dravelio.partner.bean.project.main;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 项目详情页  返回的类
 */
public class ProjectDetailResultBean extends BaseHttpBean {

//    "project": 项目信息
//    "imgs": 项目图片列表
//    "isAgree": 是否已点赞 (1 已点赞)
//    "isCollect": 是否已收藏 (1 已收藏)

    private ProjectDetailBean project;
    /**
     * Each image carries its own isUse value, so the list can hold entries whose isUse is not 1.
     */
    private List<ProjectImgBean> imgs;
    /**
     * isAgree and isCollect are ints where 1 means liked or collected; an unset field reads as 0.
     */
    private int isAgree;
    private int isCollect;

    public ProjectDetailBean getProject() {
        return project;
    }

    public void setProject(ProjectDetailBean project) {
        this.project = project;
    }

    public List<ProjectImgBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<ProjectImgBean> imgs) {
        this.imgs = imgs;
    }

    public int getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(int isAgree) {
        this.isAgree = isAgree;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }
}
