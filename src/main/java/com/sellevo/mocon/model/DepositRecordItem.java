/*
 * Holds one recharge record in public fields with no accessors, plus two payment-way codes, 1 and
 * 2.
 */
package com.sellevo.mocon.model;

public class DepositRecordItem {
    public final static int PAY_WAY_ALIPAY = 1;
    public final static int PAY_WAY_WX = 2;

    public int complimentaryGoldCoins;
    public String displayName;
    public long gmtCreate;
    public int goldCoins;
    public int payPlatform;
    public String rechargeChannelName;
    public int rechargeChannel;

}
