/*
 * Holds a name, a vSing value, a user id, a GiftItem and a head string, each with a getter and a
 * setter.
 */
package com.sellevo.mocon.core.model;

//打赏信息的实体类
public class DaShangInfo {
    public String name;
    public int vSing;
    public String userId;
    public GiftItem gifItem;
    /**
     * head is the only private field; the others are public and can also be reached through their
     * accessors.
     */
    private String head;

    public int getvSing() {
        return vSing;
    }

    public void setvSing(int vSing) {
        this.vSing = vSing;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public GiftItem getGifItem() {
        return gifItem;
    }

    public void setGifItem(GiftItem gifItem) {
        this.gifItem = gifItem;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
