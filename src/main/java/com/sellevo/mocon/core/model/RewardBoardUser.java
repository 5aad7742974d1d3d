/*
 * One user row of a reward board: id, avatar, nickname, income, grade and vSign, all private
 * behind getters and setters; it is Serializable and has only String and int fields.
 */
package com.sellevo.mocon.core.model;

import java.io.Serializable;

//打赏榜的单个用户信息
public class RewardBoardUser implements Serializable{
    private String rewarderId;//用户  id
    private String avatar;//头像
    private String nickname;//昵称
    /**
     * Income is held as a String as received, while grade and vSign are ints that read 0 when
     * absent.
     */
    private String income;//收入
    private int grade;//等级
    private int vSign;//个人签公签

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

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }
}
