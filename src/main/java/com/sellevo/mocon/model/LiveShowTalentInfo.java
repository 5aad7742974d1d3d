/*
 * Public-field holder linking a style id to a talent's name and int id.
 */
package com.sellevo.mocon.model;

public class LiveShowTalentInfo {
    public int styleId;
    public String talentName;
    public int talentId;
}
