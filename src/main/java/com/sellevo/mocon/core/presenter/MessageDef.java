package com.sellevo.mocon.core.presenter;

/**
 * 本类定义了UI层在集中处理消息时的消息定义
 * 
 */
public interface MessageDef {

    /** 手机登陆模式 */
    public static final int LOGIN_MOBILE = 0x0001;

    /** 验证码登录模式 */
    public static final int LOGIN_VERIFICATION_CODE = 0x0002;

    /** 完善个人信息 */
    public static final int PROFILE_UPDATE = 0x0003;

}
