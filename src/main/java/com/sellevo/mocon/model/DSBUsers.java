/*
 * Serializable bean for one user entry: an avatar, an id, a nickname, a gold coin amount and an
 * int `vSign` flag, all read and written through plain accessors.
 */
package com.sellevo.mocon.model;

import java.io.Serializable;

public class DSBUsers implements Serializable{

	private int vSign;//是否是大人物
	private String avatar;
	private String rewarderId;//Id
	private String nickname;//名字
	/**
	 * Held as a String rather than a number, so any arithmetic on it needs parsing first.
	 */
	private String goldCoins;//金币
	public int getvSign() {
		return vSign;
	}
	public void setvSign(int vSign) {
		this.vSign = vSign;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getRewarderId() {
		return rewarderId;
	}
	public void setRewarderId(String rewarderId) {
		this.rewarderId = rewarderId;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getGoldCoins() {
		return goldCoins;
	}
	public void setGoldCoins(String goldCoins) {
		this.goldCoins = goldCoins;
	}
	
	
	
}
