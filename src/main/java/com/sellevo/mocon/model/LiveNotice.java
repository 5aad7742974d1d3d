package com.sellevo.mocon.model;

import java.io.Serializable;

/**
 * 我的直播预告
 */
public class LiveNotice implements Serializable {
    private String id;
    private String title;
    private String coverImg;
    /* 开播时间，毫秒 */
    private String startTime;
    /* 预约人数 */
    private int userCount;
    private String publishUserNickname;
    private String publishUserAvatar;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getUserCount() {
        return userCount;
    }

    public String getPublishUserNickname() {
        return publishUserNickname;
    }

    public String getPublishUserAvatar() {
        return publishUserAvatar;
    }
}
