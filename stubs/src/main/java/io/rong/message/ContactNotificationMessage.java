/* 替身 (stand-in): 融云 RongCloud 的 ContactNotificationMessage（联系人/系统通知），无法从仓库获得 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Defines none of RongCloud's operation constants (such as CONTACT_OPERATION_REQUEST), so the
 * operation is whatever text the caller passes.
 */
public class ContactNotificationMessage extends MessageContent {

    private String operation;
    private String sourceUserId;
    private String targetUserId;
    private String message;
    private String extra;

    public static ContactNotificationMessage obtain(String operation, String sourceUserId,
                                                    String targetUserId, String message) {
        ContactNotificationMessage content = new ContactNotificationMessage();
        content.operation = operation;
        content.sourceUserId = sourceUserId;
        content.targetUserId = targetUserId;
        content.message = message;
        return content;
    }

    public String getOperation() {
        return operation;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
