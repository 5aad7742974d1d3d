package com.sellevo.mocon.core.model;

import java.io.Serializable;

/**
 * 职业
 */
public class OccupationItem implements Serializable {
    private String id;
    private String professionName;
    /* "S" 表示用户自定义的私有职业 */
    private String type;

    public String getId() {
        return id;
    }

    public String getProfessionName() {
        return professionName;
    }

    public String getType() {
        return type;
    }
}
