package com.sellevo.mocon.model;

/**
 * 推荐选秀，serviceId 为选秀 id
 */
public class TalentList {
    private String serviceId;
    private String talentName;
    private String imgUrl;
    private int playerCount;

    public String getServiceId() {
        return serviceId;
    }

    public String getTalentName() {
        return talentName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getPlayerCount() {
        return playerCount;
    }
}
