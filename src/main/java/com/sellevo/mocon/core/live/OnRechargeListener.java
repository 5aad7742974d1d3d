package com.sellevo.mocon.core.live;

/**
 * 充值入口的应用层处理 (由应用注册到 RechargeHandler)
 */
public interface OnRechargeListener {

    /** 打开充值页 */
    void startRecharge();
}
