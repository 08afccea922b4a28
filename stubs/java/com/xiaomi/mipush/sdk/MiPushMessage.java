// Stand-in for the Xiaomi push SDK: a pass-through message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private final String messageId;
    private final String title;
    private final String content;
    private final int notifyId;
    private final int notifyType;

    public MiPushMessage(String messageId, String title, String content, int notifyId, int notifyType) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.notifyId = notifyId;
        this.notifyType = notifyType;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public int getNotifyType() {
        return notifyType;
    }
}
