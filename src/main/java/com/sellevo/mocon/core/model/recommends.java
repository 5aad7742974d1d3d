package com.sellevo.mocon.core.model;

/**
 * 直播结束页推荐：type 1 直播预告，2 直播间
 */
public class recommends {
    public int id;
    private int type;
    private String coverImg;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getCoverImg() {
        return coverImg;
    }
}
