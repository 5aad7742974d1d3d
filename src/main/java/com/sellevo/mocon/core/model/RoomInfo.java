package com.sellevo.mocon.core.model;

import java.io.Serializable;

/**
 * Description: 房间重要 信息
 */
public class RoomInfo implements Serializable{
    /*	收益	rewardIncome
        人气	hotIndex
        粉丝数	onlineUserCount*/
    public String rewardIncome;
    /**
     * All three values are Strings and must be parsed before numeric use.
     */
    public String hotIndex;
    public String onlineUserCount;
}
