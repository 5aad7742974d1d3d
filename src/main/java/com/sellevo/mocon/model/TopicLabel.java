package com.sellevo.mocon.model;

/**
 * 发现页热门话题（运营标签）
 */
public class TopicLabel {
    private long id;
    private String title;
    public String name;
    public String hexColor;
    private boolean available;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getHexColor() {
        return hexColor;
    }

    public boolean isAvailable() {
        return available;
    }
}
