/*
 * Serializable holder of a room's online user count and reward income, both kept as text.
 */
package com.sellevo.mocon.model;

import java.io.Serializable;

public class RoomInfo implements Serializable {
    public String onlineUserCount; //在线人数
    public String rewardIncome;    //打赏收益
}
