package com.sellevo.mocon.model;

/**
 * 直播间在线用户
 */
public class OnLineUser {
    private String userId;
    private String avatar;
    private int vSign;

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getvSign() {
        return vSign;
    }
}
