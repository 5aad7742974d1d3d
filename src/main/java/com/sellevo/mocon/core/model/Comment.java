package com.sellevo.mocon.core.model;

import java.io.Serializable;

/**
 * 动态评论
 */
public class Comment implements Serializable {
    private String id;
    private String content;
    /* 评论时间，毫秒 */
    private String gmtCreate;
    private UserProfile userVO;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public UserProfile getUserVO() {
        return userVO;
    }
}
