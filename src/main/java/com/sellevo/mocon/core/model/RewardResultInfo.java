/*
 * Balances and tips returned after a reward; starBalance is boxed and may be null.
 */
package com.sellevo.mocon.core.model;

public class RewardResultInfo {
    //RewardActivity 打赏返回的数据
    public Long starBalance;
    public int stickBalance;
    public String inSufficientStickTips;
    public int anchorIncome;
}
