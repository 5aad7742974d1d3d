package com.sellevo.mocon.core.utils;

/**
 * 接口返回码 (实现此接口的类可直接使用这些常量)
 */
public interface APICode {
    int CODE_OK = 0;
    int CODE_INSUFFICIENT_BALANCE = 880002;
}
