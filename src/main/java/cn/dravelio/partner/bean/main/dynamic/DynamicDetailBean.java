/*
 * Response for a topic detail with an int size and a list of DynamicBean topics; size is stored as
 * given and is never derived from or checked against the list's length.
 */
package cn.dravelio.partner.bean.main.dynamic;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 微聊    动态 详情页，返回的类
 */
public class DynamicDetailBean extends BaseHttpBean {


    private int size;
    private List<DynamicBean> topics;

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



}
