/*
 * Serializable record of one talent ranking entry: position and popularity values, the talent and
 * its style, the owner's id and, optionally, the full UserProfile. firstUserType is meant to hold
 * FIRST_USER_TYPE_SELF or FIRST_USER_TYPE_FOLLOW, and these are compared as strings. All state is
 * private behind plain getters and setters.
 */
package com.sellevo.mocon.core.model;

import java.io.Serializable;

public class TalentRank implements Serializable {
    /**
     * These values are strings, so any comparison with firstUserType must use equals and must not
     * compare them with the number 1 or 2.
     */
    public static final String FIRST_USER_TYPE_SELF = "1";
    public static final String FIRST_USER_TYPE_FOLLOW = "2";

    /* 排名 */
    private int ranking;
    /* 人气值 */
    private int rankvalue;
    /* 技能的风格id */
    private String styleId;
    /* 技能的风格名称 */
    private String styleName;
    /* 技能id */
    private String talentId;
    /* 技能名称 */
    private String talentName;
    /* 播主ID */
    private String userId;
    /*  是否是 自己  或者 关注*/
    private String firstUserType;

    /**
     * A second position-and-score pair beside ranking and rankvalue; the class neither links the
     * two pairs nor converts between them.
     */
    private int popularity;
    private int rank;

    /**
     * Serializing a TalentRank also serializes this profile, which can itself hold TalentRank
     * values, so both classes have to remain Serializable.
     */
    private UserProfile user;

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getRankvalue() {
        return rankvalue;
    }

    public void setRankvalue(int rankvalue) {
        this.rankvalue = rankvalue;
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

    public String getTalentName() {
        return talentName;
    }

    public void setTalentName(String talentName) {
        this.talentName = talentName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstUserType() {
        return firstUserType;
    }

    public void setFirstUserType(String firstUserType) {
        this.firstUserType = firstUserType;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public UserProfile getUser() {
        return user;
    }

    public void setUser(UserProfile user) {
        this.user = user;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getStyleName() {
        return styleName;
    }

}
