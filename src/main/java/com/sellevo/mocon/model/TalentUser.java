/*
 * Extends UserProfile with a contestant's talent-show data, each value through a plain getter and
 * setter with no checks. The data are hot and rank numbers, a sign-up time string, a status code,
 * the style, talent and trend ids, and fan and trend growth counts.
 */
package com.sellevo.mocon.model;

import com.sellevo.mocon.core.model.UserProfile;

/**
 * 直播才艺上榜用户，平台扩展信息
 */
public class TalentUser extends UserProfile {

    /**
     * hotNum：热门值
     */
    private int hotNum;
    /**
     * rankNum：人气排名数值
     */
    private int rankNum;
    /**
     * signedUpTime：报名时间：以yyyy-MM-dd HH:mm:ss格式显示
     */
    private String signedUpTime;
    /**
     * status：报名状态，0：等待审核
     * 1：审核通过（条件进入比赛的前提条件）
     * 2：审核未通过（数据转换问题用）
     * 3：晋级
     * 4：淘汰
     * 5：已封号：用户审核已通过或者晋级、淘汰情况下，选手信息被查询出来作为排行榜才艺对应的使用者数据
     */
    private int status;
    /**
     * styleId：参加风格id，也是选秀的风格id
     */
    private String styleId;
    /**
     * talentId：参加选秀id，也是选秀的id
     */
    private String talentId;
    /**
     * trendId：关联动态id
     */
    private String trendId;
    /**
     * userFansAddNum：通过与排行榜对应的才艺id，至当前时间的日期之间，用户新增的粉丝数据
     */
    private int userFansAddNum;
    /**
     * userId：用户id（跟parent等同）
     */
    private String userId;
    /**
     * userTrendAddNum：通过与排行榜对应的才艺id，至当前时间的日期之间，用户新增的动态数据
     */
    private int userTrendAddNum;

    /**
     * hotNum and rankNum are independent ints; neither is derived from the other here.
     */
    public int getHotNum() {
        return hotNum;
    }

    public void setHotNum(int hotNum) {
        this.hotNum = hotNum;
    }

    public int getRankNum() {
        return rankNum;
    }

    public void setRankNum(int rankNum) {
        this.rankNum = rankNum;
    }

    public String getSignedUpTime() {
        return signedUpTime;
    }

    public void setSignedUpTime(String signedUpTime) {
        this.signedUpTime = signedUpTime;
    }

    /**
     * These status codes (3 promoted, 4 knocked out) are not the same numbering as Talent's
     * USER_APPROVE_STATUS_ constants (3 knocked out, 5 promoted), so values from the two sets must
     * not be mixed.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public String getTalentId() {
        return talentId;
    }

    public void setTalentId(String talentId) {
        this.talentId = talentId;
    }

    public String getTrendId() {
        return trendId;
    }

    public void setTrendId(String trendId) {
        this.trendId = trendId;
    }

    /**
     * Both growth counters are ints stored exactly as given; negative values are not rejected.
     */
    public int getUserFansAddNum() {
        return userFansAddNum;
    }

    public void setUserFansAddNum(int userFansAddNum) {
        this.userFansAddNum = userFansAddNum;
    }

    /**
     * userId is declared in this class and changes only through setUserId; no code here copies it
     * from the parent's id or checks it against that id.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserTrendAddNum() {
        return userTrendAddNum;
    }

    public void setUserTrendAddNum(int userTrendAddNum) {
        this.userTrendAddNum = userTrendAddNum;
    }
}
