package com.sellevo.mocon.model;

/**
 * 发现页“大家都喜欢”动图，objectId 为动态 id
 */
public class GifItem {
    public long objectId;
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
