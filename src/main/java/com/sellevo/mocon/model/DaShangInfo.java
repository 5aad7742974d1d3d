/*
 * Plain holder pairing a GiftItem with a user's name, userId, head string and int vSing. Every
 * field except head is public, so callers can use the fields directly or go through the accessors.
 */
package com.sellevo.mocon.model;

public class DaShangInfo {
    public GiftItem gifItem;
    /**
     * Only private field, so getHead and setHead are the only way to reach it.
     */
    private String head;
    public String name;
    public String userId;
    public int vSing;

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
