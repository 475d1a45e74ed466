/*
 * Response for a page of replies, holding a list of DynamicReplyBean entries, an int size kept
 * separate from the list length, and a boolean isLast.
 */
package cn.dravelio.partner.bean.main.dynamic;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 微聊  动态评论回复列表的类
 */
public class DynamicReplyListBean extends BaseHttpBean {


    private int size;
    /**
     * Starts as false; only setIsLast changes it, and isLast() reads it back.
     */
    private boolean isLast;
    private List<DynamicReplyBean> replies;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<DynamicReplyBean> getReplies() {
        return replies;
    }

    public void setReplies(List<DynamicReplyBean> replies) {
        this.replies = replies;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }


}
