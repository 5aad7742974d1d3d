package com.sellevo.mocon.core.model;

/**
 * 分享链接
 */
public class ShareResult {
    private String shareUrl;
    private String title;
    private String content;

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
