/*
 * Handles an invalid-user callback by logging the message, logging out, then opening the login
 * page and finishing all tracked activities, unless the login page is already on top.
 */
package com.sellevo.mocon.application;

import com.sellevo.mocon.activity.LoginPageActivity;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.network.OnInvlidUserListener;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;

/**
 * 登录信息过期重新登录的监听
 */
public class MoconInvalidUserListener implements OnInvlidUserListener{

	@Override
	public void onLogoutToLogin(String msg) {
		if(!StringUtil.isNullOrEmpty(msg)){
			HBLog.e("onLogoutToLogin", msg);
		}
		LoginManager.onLogout();
		
		int listCount = BaseActivity.mActivityList.size();
		// The size check keeps get(listCount - 1) off an empty list; with no tracked activity,
		// nothing is launched.
		if (listCount > 0 && BaseActivity.mActivityList.get(listCount - 1).getClass() != LoginPageActivity.class) {
			LoginPageActivity.launch(BaseActivity.mActivityList.get(0));
			BaseActivity.finishAllActivity();
		}
	}

}
