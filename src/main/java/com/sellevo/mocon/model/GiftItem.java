/*
 * Public-field record of a gift whose type string is meant to hold TYPE_NORMAL or TYPE_SPECIAL;
 * count is the only field with accessors.
 */
package com.sellevo.mocon.model;

//奖品实体类
public class GiftItem {

    public static final String TYPE_NORMAL = "N"; //普通奖品
    public static final String TYPE_SPECIAL = "S"; //特殊奖品

    public int id;
    public String name;
    public String description;
    public String type;//S:特殊奖品；N：普通奖品
    public int goldCoins;//奖票数量
    public String xhImg;//大图标
    public String xxhImg; //小图标
    public int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
