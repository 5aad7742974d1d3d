/*
 * Holds a reward amount and its tips title, both kept as strings.
 */
package com.sellevo.mocon.core.model;

public class FreeGiftItem {

    /*帐户的体力币（stickBalance）	*/
    public String rewardNum;
    /*赠送体力币的说明文字的标题*/
    public String tips;
}
