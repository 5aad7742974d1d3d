package com.sellevo.mocon.core.model;

/**
 * 聊天室 / 弹幕消息
 */
public class MessageInfo implements Comparable<MessageInfo> {
    /* 弹幕显示类型（见 BarrageAdapter / ReplayFragment） */
    public int messageType;
    public String messageContent;
    /* 融云消息 UID */
    public String messageUID;
    public long sendTime;
    public int vSign;
    public int userLevel;
    public String username;

    private int messageId;
    private String userid;
    private String userFace;
    private String messageFrom;
    private String messageTo;
    private String messageExtra;
    private String messageContentColor;
    private Integer messageContentColorId;
    /* 聊天列表：1 别人发的，2 自己发的 */
    private int type;

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageContentColor() {
        return messageContentColor;
    }

    public void setMessageContentColor(String messageContentColor) {
        this.messageContentColor = messageContentColor;
    }

    public Integer getMessageContentColorId() {
        return messageContentColorId;
    }

    public void setMessageContentColorId(Integer messageContentColorId) {
        this.messageContentColorId = messageContentColorId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserFace() {
        return userFace;
    }

    public void setUserFace(String userFace) {
        this.userFace = userFace;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getMessageFrom() {
        return messageFrom;
    }

    public void setMessageFrom(String messageFrom) {
        this.messageFrom = messageFrom;
    }

    public String getMessageTo() {
        return messageTo;
    }

    public void setMessageTo(String messageTo) {
        this.messageTo = messageTo;
    }

    public String getMessageExtra() {
        return messageExtra;
    }

    public void setMessageExtra(String messageExtra) {
        this.messageExtra = messageExtra;
    }

    /** 按发送时间排序 */
    @Override
    public int compareTo(MessageInfo another) {
        return Long.compare(sendTime, another.sendTime);
    }
}
