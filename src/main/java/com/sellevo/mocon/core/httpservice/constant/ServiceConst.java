package com.sellevo.mocon.core.httpservice.constant;

/**
 * 服务层常量
 */
public class ServiceConst {

    /** 服务层是否输出调试日志 */
    public static final Boolean BOOl_DEBUG = Boolean.FALSE;
}
