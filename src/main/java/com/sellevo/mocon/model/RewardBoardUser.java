/*
 * Serializable row of a reward board: rewarder id, nickname, avatar, income and an int vSign. Each
 * field is private and reached only through its getter and setter pair, with no logic in between.
 */
package com.sellevo.mocon.model;

import java.io.Serializable;

public class RewardBoardUser implements Serializable {
    private String rewarderId;
    private String nickname;
    private String avatar;
    /**
     * Income is kept as a string, so any sorting or summing by income must parse it first.
     */
    private String income;
    private int vSign;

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

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }
}
