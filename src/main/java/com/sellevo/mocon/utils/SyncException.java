/*
 * Passes an int code and message to CodedException, with CONN_NOT_FOUND (406) and AUTH_ERROR (401)
 * as predefined codes.
 */
package com.sellevo.mocon.utils;

public class SyncException extends CodedException {
	public static final int CONN_NOT_FOUND = 406;
	
	public static final int AUTH_ERROR = 401; // 认证失败

	private static final long serialVersionUID = 1L;

	public SyncException(int code, String message) {
		super(code, message);
	}
}
