package com.sellevo.mocon.core.live;

import android.app.Activity;

/**
 * 把直播间事件转给应用注册的 OnLiveEventListener (未注册时不做处理)
 */
public class LiveEventHandler {

    private static OnLiveEventListener sListener;

    public static void setOnLiveEventListener(OnLiveEventListener listener) {
        sListener = listener;
    }

    public static OnLiveEventListener getOnLiveEventListener() {
        return sListener;
    }

    public void beforeLiveJoined(String trendId, String createTime) {
        OnLiveEventListener l = sListener;
        if (l != null) {
            l.beforeLiveJoined(trendId, createTime);
        }
    }

    public void onLiveJoined() {
        OnLiveEventListener l = sListener;
        if (l != null) {
            l.onLiveJoined();
        }
    }

    public void openUserGuide(Activity activity, int type) {
        OnLiveEventListener l = sListener;
        if (l != null) {
            l.openUserGuide(activity, type);
        }
    }
}
