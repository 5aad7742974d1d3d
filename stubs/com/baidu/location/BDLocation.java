// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one location fix with its address.
package com.baidu.location;

public class BDLocation {
    /** A fix from the network (success). */
    public static final int TypeNetWorkLocation = 161;
    /** A fix from GPS (success). */
    public static final int TypeGpsLocation = 61;
    /** A fix from the offline database (success). */
    public static final int TypeOffLineLocation = 66;
    /** No fix could be had. */
    public static final int TypeCriteriaException = 62;

    private int locType = TypeNetWorkLocation;
    private double latitude, longitude;
    private String province, city, addrStr;

    public BDLocation() {
    }

    public BDLocation(double latitude, double longitude, String province, String city, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
