/*
 * Public-field holder for a tips string and a reward number stored as text.
 */
package com.sellevo.mocon.model;

public class FreeGiftItem {
    public String tips;
    public String rewardNum;
}
