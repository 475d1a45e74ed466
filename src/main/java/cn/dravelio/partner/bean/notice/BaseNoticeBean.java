/*
 * Common base for push-notice beans: each notice carries a messageType string naming its category
 * and an int type that subdivides it within that category.
 */
package cn.dravelio.partner.bean.notice;

/**
 * Description: 推送消息的基础类, 按 messageType 和 type 分类
 */
public class BaseNoticeBean {

    private String messageType;//notice/like/friend/reply/team/project
    /**
     * The meaning of a type value depends on messageType; this class checks neither field.
     */
    private int type;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
