package com.sellevo.mocon.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告位 / 活动 banner
 */
public class BannerConfig implements Serializable {
    /* serviceType：0 网页，1 用户，2 直播间，3 活动，4 运营标签，5 动态，6-7 选秀 */
    private int id;
    private String name;
    private String imgUrl;
    private String linkUrl;
    private int serviceType;
    private String serviceId;
    /* 活动参与人数 */
    private int playerCount;
    /* 活动列表上滚动的留言 */
    public ArrayList<LeaveMessage> pseudoComments;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getServiceType() {
        return serviceType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public int getPlayerCount() {
        return playerCount;
    }

    public static class LeaveMessage implements Serializable {
        private String nickname;
        private String comment;

        public String getNickName() {
            return nickname;
        }

        public String getComment() {
            return comment;
        }
    }
}
