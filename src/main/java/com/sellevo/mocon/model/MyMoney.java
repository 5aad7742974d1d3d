/*
 * Serializable holder for a user's earnings, gold coins, invite count and pre-charge figures, with
 * every amount kept as a String, so no parsing, rounding or arithmetic happens here. The fields
 * are public, and most also have plain getters and setters that add no logic.
 */
package com.sellevo.mocon.model;

import java.io.Serializable;

public class MyMoney implements Serializable
{
    /**
     * Stored as a String, so callers must parse it before comparing or adding amounts.
     */
    public String totalIncome;

    public String monthIncome;

    public String todayIncome;

    public String userId;

    public String totalGoldCoins;
    
    public String goldCoinBalance;

    public String paidTrendIncome;

    public String rewardIncome;


    public String getInviteUserCount() {
        return inviteUserCount;
    }

    public void setInviteUserCount(String inviteUserCount) {
        this.inviteUserCount = inviteUserCount;
    }

    public String inviteUserCount;

    public String getPreChargeAmount() {
        return preChargeAmount;
    }

    public void setPreChargeAmount(String preChargeAmount) {
        this.preChargeAmount = preChargeAmount;
    }

    public String getPreChargeBalance() {
        return preChargeBalance;
    }

    public void setPreChargeBalance(String preChargeBalance) {
        this.preChargeBalance = preChargeBalance;
    }

    public String preChargeAmount; //预收款
    public String preChargeBalance; //预收款余额

    /**
     * Leaves every field null until it is filled by deserialization or by the setters.
     */
    public MyMoney() {
        super();
    }

    public String getMonthIncome() {
        return monthIncome;
    }

    public void setMonthIncome(String monthIncome) {
        this.monthIncome = monthIncome;
    }

    public String getTodayIncome() {
        return todayIncome;
    }

    public void setTodayIncome(String todayIncome) {
        this.todayIncome = todayIncome;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public String getTotalGoldCoins() {
        return totalGoldCoins;
    }

    public void setTotalGoldCoins(String totalGoldCoins) {
        this.totalGoldCoins = totalGoldCoins;
    }


}
