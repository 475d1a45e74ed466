/*
 * Chat payload for a shared card carrying head, name and target id; the constructor sets them once
 * and getters only read them back.
 */
package cn.dravelio.partner.provider;

import io.rong.imlib.model.MessageContent;

/**
 * 名片消息：[名片]
 */
public class PartnerMessageContent extends MessageContent {

    private String head;
    private String name;
    private String targetId;

    public PartnerMessageContent(String head, String name, String targetId) {
        this.head = head;
        this.name = name;
        this.targetId = targetId;
    }

    public String getHead() {
        return head;
    }

    public String getName() {
        return name;
    }

    public String getTargetId() {
        return targetId;
    }
}
