/*
 * One page of projects plus an optional notice: noticeWords is the text and noticeLink its target,
 * both plain Strings.
 */
package cn.dravelio.partner.bean.main.project;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 项目列表, 返回的类
 */
public class ProjectListBean extends BaseHttpBean {

    private List<ProjectBean> projects;
    /**
     * isLast is text, so "1".equals(isLast) detects the last page and stays false for null or any
     * other value.
     */
    private String isLast;//1 最后一页
    private String noticeWords;
    private String noticeLink;

    public List<ProjectBean> getProjects() {
        return projects;
    }

    public void setProjects(List<ProjectBean> projects) {
        this.projects = projects;
    }

    public String getIsLast() {
        return isLast;
    }

    public void setIsLast(String isLast) {
        this.isLast = isLast;
    }

    public String getNoticeWords() {
        return noticeWords;
    }

    public void setNoticeWords(String noticeWords) {
        this.noticeWords = noticeWords;
    }

    public String getNoticeLink() {
        return noticeLink;
    }

    public void setNoticeLink(String noticeLink) {
        this.noticeLink = noticeLink;
    }
}
