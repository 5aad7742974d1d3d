package com.sellevo.mocon.core.model;

import java.util.ArrayList;

/**
 * 直播间详情（/live/room/{roomId}/detail）
 */
public class StreamModel {
    /* 直播间 id */
    public int id;
    public int trendId;
    public String streamId;
    /* Pili 流 json 字符串 */
    public String streamJson;
    public String chatRoomId;
    /* 播放地址 json 字符串 {"url":..,"cdn":1|2} */
    public String cdnJson;
    /* 回放地址 json 字符串 {"url":..} */
    public String vodJson;
    /* 1 横屏 */
    public int sourceType;
    public String userId;
    public String coverImg;
    public String title;
    /* 1 创建，2 直播中，3 已结束 */
    public int status;
    /* 创建时间，毫秒 */
    public long gmtCreate;
    /* 直播时长，秒 */
    public long liveSecond;
    public String popularity;
    public String income;
    public int hotIndex;
    public int likeCount;
    public Integer highestOnlineCount;
    public int playCount;
    public ArrayList<recommends> recommends;
    public UserProfile userVO;
    private String userNickname;

    public String getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getUserNickname() {
        return userVO != null && userVO.getNickname() != null ? userVO.getNickname() : userNickname;
    }
}
