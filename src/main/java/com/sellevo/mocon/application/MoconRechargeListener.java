/*
 * When the live page asks for a recharge, opens the deposit page for a result from whichever
 * activity the application records as current.
 */
package com.sellevo.mocon.application;

import com.sellevo.mocon.activity.DepositActivity;
import com.sellevo.mocon.core.live.OnRechargeListener;

public class MoconRechargeListener implements OnRechargeListener {

	/**
	 * 从直播页启动充值页
	 */
	@Override
	public void startRecharge() {
		DepositActivity.startDepositActivityForResult(HuabanApplication.getInstance().getCurrentActivity());
		
	}

}
