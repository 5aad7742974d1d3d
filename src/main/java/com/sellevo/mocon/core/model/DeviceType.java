/*
 * Plain holder for a remark, a version code and a phone type.
 */
package com.sellevo.mocon.core.model;

public class DeviceType {
    public String remark;
    public int versionCode;
    public String phoneType;
}
