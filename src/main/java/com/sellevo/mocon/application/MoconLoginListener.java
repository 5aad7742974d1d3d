/*
 * Reacts to login state changes: on login it starts the push SDK with the application context and
 * refreshes the user's authentication info, and on logout it deletes the stored live cover.
 */
package com.sellevo.mocon.application;

import com.sellevo.mocon.core.login.OnLoginListener;
import com.sellevo.mocon.push.GTPushManager;

public class MoconLoginListener implements OnLoginListener {

	/**
	 * 产生了新用户登录事件
	 */
	@Override
	public void onLogin() {
		// 初始化个推SDK 
		GTPushManager.getInstance().initialize(HuabanApplication.getInstance().getApplicationContext());
		// 刷新此用户认证信息
		AuthenticationManager mAuthenticationManager = new AuthenticationManager();
		mAuthenticationManager.refresh(true);
	}

	/**
	 * 用户退出登录事件
	 */
	@Override
	public void onLogout() {
		LiveCoverManager mLiveCoverManager = new LiveCoverManager(null);
		mLiveCoverManager.deleteLiveCover();
	}

}
