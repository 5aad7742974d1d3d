/*
 * Carries one int flag, haveNew, through a public field or its accessors; callers compare it
 * against HAVE_NEW_TREND.
 */
package com.sellevo.mocon.model;

/**
 * desc: 巡播关注模块的数据
 */

public class FollowNewTrend {

    //0表示没有新的趋势 1表示有新的趋势  只针对趋势
    public static final int HAVE_NEW_TREND = 1;


    public int haveNew;


    public void setHaveNew(int haveNew) {
        this.haveNew = haveNew;
    }

    public int getHaveNew() {
        return haveNew;
    }
}
