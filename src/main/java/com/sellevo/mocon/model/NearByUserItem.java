/*
 * Holds one entry of a nearby-user list, with each value exposed through a plain getter and setter
 * pair and no checks or derived values. The values are a position (longitude, latitude, geohash,
 * distanceValue), profile fields, counters, the relationship to the viewer, recent trends and
 * punishment flags. The nested RtnObj wraps a list of these entries in its field items.
 */
package com.sellevo.mocon.model;

import com.sellevo.mocon.core.model.Trend;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的用户
 * 
 */
public class NearByUserItem {

	/**
	 * Numeric fields default to 0 and reference fields to null until a setter runs, so an unset
	 * count cannot be told apart from a real zero.
	 */
	private int fansNum;
	private String id;
	private double longitude;
	private double latitude;
	private String nickname;
	private String avatar;
	private int isAuth;
	private int sex;
	private int userType;
	private String geohash;
	private double distanceValue;
	private int trendNum;
	
	/** 用户跟当前登录者之间的关系 */
	private int relationship;
	/** 最新发布的动态信息 */
	private List<Trend> recentTrends;
	
	/**
	 * vSign is public and has no accessor here, so code reads and writes the field directly.
	 */
	public int vSign;

	/**
	 * followNum is declared below its accessors; Java lets methods use a field declared later in
	 * the class body.
	 */
	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}

	public int getFollowNum() {
		return followNum;
	}

	private int followNum;

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getSex() {
		return sex;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list are seen through
	 * getRecentTrends.
	 */
	public void setRecentTrends(List<Trend> recentTrends) {
		this.recentTrends = recentTrends;
	}

	public List<Trend> getRecentTrends() {
		return recentTrends;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setTrendNum(int trendNum) {
		this.trendNum = trendNum;
	}

	public int getTrendNum() {
		return trendNum;
	}

	/** 惩罚状态 */
	private int punishStatus;
	/** 惩罚威望等级 */
	private int punishLevel;
	/** 禁言标识 */
	private boolean muzzling;
	/** 冻结标识 */
	private boolean freezing;

	public void setPunishStatus(int punishStatus) {
		this.punishStatus = punishStatus;
	}

	public int getPunishStatus() {
		return punishStatus;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFreezing(boolean freezing) {
		this.freezing = freezing;
	}

	public boolean getFreezing() {
		return freezing;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getUserType() {
		return userType;
	}

	public void setGeohash(String geohash) {
		this.geohash = geohash;
	}

	public String getGeohash() {
		return geohash;
	}

	public void setRelationship(int relationship) {
		this.relationship = relationship;
	}

	public int getRelationship() {
		return relationship;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setMuzzling(boolean muzzling) {
		this.muzzling = muzzling;
	}

	public boolean getMuzzling() {
		return muzzling;
	}

	public void setIsAuth(int isAuth) {
		this.isAuth = isAuth;
	}

	public int getIsAuth() {
		return isAuth;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setPunishLevel(int punishLevel) {
		this.punishLevel = punishLevel;
	}

	public int getPunishLevel() {
		return punishLevel;
	}

	/**
	 * distanceValue is stored exactly as given; no unit conversion or rounding is applied here.
	 */
	public void setDistanceValue(double distanceValue) {
		this.distanceValue = distanceValue;
	}

	public double getDistanceValue() {
		return distanceValue;
	}

	/**
	 * RtnObj is an inner non-static class, so in Java creating one needs an enclosing
	 * NearByUserItem instance; items holds the list of entries.
	 */
	@SuppressWarnings("serial")
	public class RtnObj {
		public ArrayList<NearByUserItem> items;
	}
}
