package com.sellevo.mocon.core.model;

public class GiftItem {
    public static final String TYPE_SPECIAL = "S";
    public static final String TYPE_NORMAL = "N";

    /** 礼物特效 */
    // 0 无 ， 1动画效果 ， 2流光特效 ， 3 流光+动画
    public static final int GIFT_FEATURE_ANIM = 1;
    /**
     * 3 equals GIFT_FEATURE_ANIM | GIFT_FEATURE_NOTIFY, and 0 (no effect) has no constant.
     */
    public static final int GIFT_FEATURE_NOTIFY = 2;
    public static final int GIFT_FEATURE_ANIM_AND_NOTIFY = 3;

    public int giftFeature; //礼物特效，0 无 ， 1动画效果 ， 2流光特效 ， 3 流光+动画
    public int id;
    public String name;
    public String type; // type “S”(特殊礼物)  “N”(一般礼物)：
    public int goldCoins;  //金币数
    public String description; // 描述
    public String xxhImg; //大图片
    public String xhImg; //小图片
    /**
     * Starts at 0 and only changes through setCount or direct assignment.
     */
    public int count = 0;//选中的数量


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
