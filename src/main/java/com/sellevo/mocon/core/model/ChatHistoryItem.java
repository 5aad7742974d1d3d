/*
 * One chat-list entry: message id, user info, object name, content and timestamp; ChatUserInfo is
 * an inner class holding id, name and icon.
 */
package com.sellevo.mocon.core.model;

/**
 * 短信列表显示item
 */

public class ChatHistoryItem {
    public String messageId;
    public ChatUserInfo user;
    public String objectName;
    public String content;

    /**
     * 最后聊天时间
     */
    public long msgTimestamp;


    public class ChatUserInfo{
        public int id;
        public String name;
        public String icon;
    }

}
