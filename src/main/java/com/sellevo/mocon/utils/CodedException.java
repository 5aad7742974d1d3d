package com.sellevo.mocon.utils;

/**
 * 带错误码的异常
 */
public class CodedException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
