/*
 * Public-field result holding a tips message, a nullable Long star balance and an int stick
 * balance.
 */
package com.sellevo.mocon.model;

public class RewardResultInfo {
    public String inSufficientStickTips;
    public Long starBalance;
    public int stickBalance;
}
