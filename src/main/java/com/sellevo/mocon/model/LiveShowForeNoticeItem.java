/*
 * Serializable record for one live-show preview listing, holding its cover, start time, audience
 * count and publisher.
 */
package com.sellevo.mocon.model;

import java.io.Serializable;

public class LiveShowForeNoticeItem implements Serializable {
    public int id;
    public String title;
    public String coverImg;
    public int coverImgWidth;
    public int coverImgHeight;
    public long startTime;
    public int userCount;
    public int status;
    public int userId;
    public String publishUserNickname;
    public String publishUserAvatar;
    public int vSign;

    /**
     * Compared with reserved; a reserved value of 1 marks the listing as reserved.
     */
    public static final int IS_RESERVED = 1;

    public int reserved;

    public int nropStatus;

    public int sourceType;
}
