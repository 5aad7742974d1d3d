/*
 * Public-field holder for a phone type string, an int version code and a remark.
 */
package com.sellevo.mocon.model;

public class DeviceType {
    public String phoneType;
    public int    versionCode;
    public String remark;
}
