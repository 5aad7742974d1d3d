// Stand-in for the RongCloud IM SDK (io.rong.imlib.model): a conversation summary (latest message, unread count).
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        NONE(0, "none"), PRIVATE(1, "private"), DISCUSSION(2, "discussion"), GROUP(3, "group"),
        CHATROOM(4, "chatroom"), CUSTOMER_SERVICE(5, "customer_service"), SYSTEM(6, "system");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private String conversationTitle;
    private int unreadMessageCount;
    private Message latest;

    public Conversation(ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public void setLatestMessage(Message message) {
        this.latest = message;
    }

    public MessageContent getLatestMessage() {
        return latest == null ? null : latest.getContent();
    }

    public int getLatestMessageId() {
        return latest == null ? -1 : latest.getMessageId();
    }

    public long getSentTime() {
        return latest == null ? 0 : latest.getSentTime();
    }

    public String getSenderUserId() {
        return latest == null ? null : latest.getSenderUserId();
    }

    /** The name the latest message's sender gave, else the sender's id. */
    public String getSenderUserName() {
        if (latest == null) {
            return null;
        }
        UserInfo info = latest.getContent() == null ? null : latest.getContent().getUserInfo();
        return info != null && info.getName() != null ? info.getName() : latest.getSenderUserId();
    }
}
