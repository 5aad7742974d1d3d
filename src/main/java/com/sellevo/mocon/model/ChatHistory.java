/*
 * Holds one stored chat message of a live room with its sender id, creation and message times,
 * offset, message uid, object name, raw content string and the sender's avatar and nickname.
 * msgContent carries a structured form with a nested User whose getIcon picks which picture to
 * show. Content and User are inner, non-static classes, so each instance needs an enclosing
 * ChatHistory.
 */
package com.sellevo.mocon.model;

import com.sellevo.mocon.core.utils.StringUtil;

public class ChatHistory {
    private String channelType;
    private String content;
    /**
     * A numeric id, whereas User.id inside msgContent is a String; comparing the two needs a
     * conversion.
     */
    private long fromUserId;
    private long gmtCreate;
    private int hisType;
    private int id;
    private long liveRoomId;
    private int msgOffset;
    private long msgTime;
    private String msgUid;
    private String objectName;
    private String userAvatar;
    private String userNickname;
    /**
     * Public and without accessors, unlike the other fields. Nothing here keeps it in step with
     * the content string.
     */
    public Content msgContent;

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setHisType(int hisType) {
        this.hisType = hisType;
    }

    public int getHisType() {
        return hisType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setLiveRoomId(long liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    public long getLiveRoomId() {
        return liveRoomId;
    }

    public void setMsgOffset(int msgOffset) {
        this.msgOffset = msgOffset;
    }

    public int getMsgOffset() {
        return msgOffset;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgUid(String msgUid) {
        this.msgUid = msgUid;
    }

    public String getMsgUid() {
        return msgUid;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserNickname() {
        return userNickname;
    }

    /**
     * Non-static inner class, so it must be created as outer.new Content() with an existing
     * ChatHistory outer.
     */
    public class Content {
        private String content;
        private User user;
        private String extra;

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public User getUser() {
            return user;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getExtra() {
            return extra;
        }
    }

    /**
     * Also non-static, so creating one needs an enclosing ChatHistory instance.
     */
    public class User {
        private String id;
        private String icon;
        private String name;
        private String portrait;

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        /**
         * Returns portrait unless StringUtil.isNullOrEmpty is true for it, and falls back to icon
         * only then. With portrait "p.png" and icon "i.png" the result is "p.png", so the value
         * read back can differ from the one passed to setIcon.
         */
        public String getIcon() {
            return !StringUtil.isNullOrEmpty(portrait) ?
                    portrait : icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
