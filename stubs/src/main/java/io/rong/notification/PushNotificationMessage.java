/* 替身 (stand-in): 融云 RongCloud 的 PushNotificationMessage，无法从仓库获得。
 * 替身没有推送通道，不会自己产生推送。 */
package io.rong.notification;

public class PushNotificationMessage {

    private final String senderName;
    private final String pushContent;
    private final long receivedTime;

    public PushNotificationMessage(String senderName, String pushContent, long receivedTime) {
        this.senderName = senderName;
        this.pushContent = pushContent;
        this.receivedTime = receivedTime;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getPushContent() {
        return pushContent;
    }

    public long getReceivedTime() {
        return receivedTime;
    }
}
