/*
 * Decides where a user goes after a third-party login. Users not yet registered or without a
 * nickname go to gender choice with their avatar passed along; everyone else goes to the home
 * page. The current activity is finished either way, so back navigation does not return to it. The
 * login and login-failed callbacks do nothing.
 */
package com.sellevo.mocon.application;

import android.app.Activity;
import android.content.Intent;

import com.sellevo.mocon.activity.GenderChoiceActivity;
import com.sellevo.mocon.activity.HomePageActivity;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.StringUtil;

public class ThirdpartLoginListener implements SocialUtils.OnLoginListener {

	@Override
	public void onLogin() {
		
	}

	@Override
	public void onLoginFailed() {
		
	}

	@Override
	public void enterTargetActivity(UserProfile user, Activity activity, String head) {
		enterTargetActivityInner(user,activity,head);
	}
	
	/**
	 * 如果用户isRegister为空或为0，或者用户昵称为空，则进入信息状态选择页GenderChoiceActivity
	 * 否则进入HomepageActivity
	 * 
	 * @param user
	 * @param activity
	 */
	private void enterTargetActivityInner(UserProfile user, Activity activity, String head) {
		// user must be non-null. isRegister is null-checked before equalsIgnoreCase runs, and "0"
		// matches in any letter case. A user with isRegister "1" but an empty nickname still goes
		// to gender choice.
		if (null == user.isRegister
				|| user.isRegister.equalsIgnoreCase("0") 
				|| StringUtil.isNullOrEmpty(user.getNickname())){
			startTargetActivity(activity,
					GenderChoiceActivity.class,head);
		} else{
			startTargetActivity(activity,
					HomePageActivity.class);
		}
	}
	
	/**
	 * 打开目标页面并结束当前页面
	 * 
	 * @param curActivity
	 * @param targetClass
	 */
	private void startTargetActivity(Activity curActivity, Class targetClass) {
		Intent mIntent = new Intent(curActivity, targetClass);
		curActivity.startActivity(mIntent);
		curActivity.finish();
	}
	
	/**
	 * 打开目标页面并结束当前页面
	 * 
	 * @param curActivity
	 * @param targetClass
	 * @param head 头像
	 */
	private void startTargetActivity(Activity curActivity, Class targetClass, String head) {
		Intent mIntent = new Intent(curActivity, targetClass);
		mIntent.putExtra("head", head);
		curActivity.startActivity(mIntent);
		curActivity.finish();
	}

}
