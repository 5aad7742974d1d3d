package com.sellevo.mocon.model;

/**
 * 发布时推荐的热门标签，flag 1 表示已参加的选秀标签
 */
public class PopularTag {
    private String objectId;
    private String objectName;
    private int flag;

    public String getObjectId() {
        return objectId;
    }

    public String getObjectName() {
        return objectName;
    }

    public int getFlag() {
        return flag;
    }
}
