package com.sellevo.mocon.core.model;

import java.io.Serializable;

/**
 * 运营标签 / 首页标签页
 */
public class OperateTag implements Serializable {
    private String id;
    private String name;
    private String tabId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTabId() {
        return tabId;
    }
}
