/*
 * Response for a page of topics, made of a list of DynamicBean entries, an int size, a boolean
 * isLast and a noticeWords string. size is stored as given and is not computed from the list. The
 * getter for isLast is isLast() and its setter is setIsLast.
 */
package cn.dravelio.partner.bean.main.dynamic;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 微聊    动态列表页，返回的类
 */
public class DynamicListBean extends BaseHttpBean {


    private int size;
    private List<DynamicBean> topics;
    /**
     * Starts as false and changes only through setIsLast.
     */
    private boolean isLast;
    private String noticeWords;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<DynamicBean> getTopics() {
        return topics;
    }

    public void setTopics(List<DynamicBean> topics) {
        this.topics = topics;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public String getNoticeWords() {
        return noticeWords;
    }

    public void setNoticeWords(String noticeWords) {
        this.noticeWords = noticeWords;
    }



}
