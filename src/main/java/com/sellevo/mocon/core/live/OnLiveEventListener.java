package com.sellevo.mocon.core.live;

import android.app.Activity;

/**
 * 直播间事件的应用层处理 (由应用注册到 LiveEventHandler)
 */
public interface OnLiveEventListener {

    /** 进入直播间前 (观看统计) */
    void beforeLiveJoined(String trendId, String createTime);

    /** 进入直播间后 */
    void onLiveJoined();

    /** 打开直播间新手引导 */
    void openUserGuide(Activity activity, int type);
}
