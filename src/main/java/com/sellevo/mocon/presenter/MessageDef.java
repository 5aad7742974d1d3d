/*
 * Three distinct integer message codes, 1 to 3, labelled by their trailing comments.
 */
package com.sellevo.mocon.presenter;

public interface MessageDef {
	public static final int LOGIN_MOBILE = 1;				// 登录
	public static final int LOGIN_VERIFICATION_CODE = 2;	// 验证码
	public static final int PROFILE_UPDATE = 3;				// 配置更新
}
