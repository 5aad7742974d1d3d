/*
 * Groups purchasable coin packages into one list per payment channel.
 */
package com.sellevo.mocon.model;

import java.util.ArrayList;

public class VirtualGoodsItem {

    public ArrayList<wxItem> weixin;
    public ArrayList<alipayItem> alipay;

    /**
     * Unlike alipayItem, these fields are package-private, so code outside this package cannot
     * read them directly.
     */
    public static class wxItem{
        int id;
        String name;
        float realPrice;
        String remark;
        int complimentaryGoldCoins;
        int goldCoins;
    }
    public static class alipayItem{
        public int id;
        public String name;
        public float realPrice;
        public String remark;
        public int complimentaryGoldCoins;
        public int goldCoins;
    }
}
