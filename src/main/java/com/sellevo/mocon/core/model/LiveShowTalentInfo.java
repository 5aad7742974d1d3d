/*
 * Holds a talent's id and name together with a numeric style id.
 */
package com.sellevo.mocon.core.model;

public class LiveShowTalentInfo {
    public  int talentId;
    public String talentName;

    public int styleId;
}
