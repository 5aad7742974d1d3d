package com.sellevo.mocon.core.network;

/**
 * 当用户登陆失效时的监听器
 *
 */
public interface OnInvlidUserListener
{
    /**
     * 用户登陆失效时触发，用于跳转到登陆界面
     */
    public void onLogoutToLogin(String error);
}
