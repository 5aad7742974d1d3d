package com.sellevo.mocon.core.live;

/**
 * 余额不足等场景发起充值: 转给应用注册的 OnRechargeListener
 */
public class RechargeHandler {

    private static OnRechargeListener sListener;

    public static void setOnRechargeListener(OnRechargeListener listener) {
        sListener = listener;
    }

    public static OnRechargeListener getOnRechargeListener() {
        return sListener;
    }

    /** 有注册的监听时打开充值页并返回 true */
    public boolean recharge() {
        OnRechargeListener l = sListener;
        if (l == null) {
            return false;
        }
        l.startRecharge();
        return true;
    }
}
