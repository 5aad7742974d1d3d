/*
 * Holds one cached chat-user record and is the entity that DaoSession registers with
 * RongUserInfoDao. Each of its seven fields has a plain getter and setter.
 */
package com.sellevo.mocon.greendao;

public class RongUserInfo {
    /**
     * Boxed Long, so a record without an id yet holds null here; the three-argument constructor
     * leaves it null.
     */
    private Long id;

    private String rongId;

    private String avatar;

    private String name;

    private boolean isFollowed;

    private boolean isFriend;

    private String other; //扩展字段

    public RongUserInfo(Long id, String rongId, String avatar, String name,
                        boolean isFollowed, boolean isFriend, String other) {
        this.id = id;
        this.rongId = rongId;
        this.avatar = avatar;
        this.name = name;
        this.isFollowed = isFollowed;
        this.isFriend = isFriend;
        this.other = other;
    }

    /**
     * Convenience form: no id, both flags false, and other set to the empty string rather than
     * null.
     */
    public RongUserInfo(String rongId, String avatar, String name) {
        this(null, rongId, avatar, name, false, false, "");
    }

    /**
     * Leaves every reference field null and both flags false, so callers must fill the fields
     * through the setters.
     */
    public RongUserInfo() {
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRongId() {
        return rongId;
    }

    public void setRongId(String rongId) {
        this.rongId = rongId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The boolean getters are named getIsFollowed and getIsFriend rather than isFollowed and
     * isFriend, and they read the fields of those names.
     */
    public boolean getIsFollowed() {
        return this.isFollowed;
    }

    public void setIsFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public boolean getIsFriend() {
        return this.isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
