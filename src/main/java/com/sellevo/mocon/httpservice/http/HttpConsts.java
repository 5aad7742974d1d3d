/*
 * Constants shared by the HTTP queue classes: Bundle keys for passing a request and its response
 * body between threads, header names, and size limits.
 */
package com.sellevo.mocon.httpservice.http;

public interface HttpConsts
{
	// http相关常量
	static final String HTTP_API_VERSION = "1.0.0";
	static final String HTTP_CONTENT_TYPE = "application/json";
	/**
	 * Passed as the size limit when the callback reads a response body into a string.
	 */
	static final int HTTP_RESPONSE_ENTITY_MAX_SIZE = 10240;  // 10k
	static final String HTTP_ENCODING_GZIP = "gzip";
	/**
	 * Bundle key under which the serialized NativeRequest travels, both in queued messages and in
	 * the bundle handed back to the caller.
	 */
	public static final String REQUEST_INFO = "reqInfo";
	public static final String ENTITY = "entity";
	// Headers
	static final String HEADER_CONTENT_TYPE = "Content-Type";
	static final String HEADER_API_VERSION = "X-APIVersion";
	static final String HEADER_CHANNEL_CODE = "X-Channel-Code";
	static final String HEADER_USER_ID = "X-User-ID";
	static final String HEADER_CLIENT_ID = "X-Client-ID";
	static final String HEADER_HASH  = "X-Client-Hash";
	static final String HEADER_SERIAL = "X-Serialnum";
	static final String HEADER_CLIENT_VERSION = "X-Client-Version";
	static final String HEADER_PLATFORM_VERSION = "X-Platform-Version";
	static final String HEADER_AGENT = "X-Client-Agent";
	static final String HEADER_RESULT_CODE = "X-Result-Code";
	static final String HEADER_LONG_TOKEN = "X-Long-Token";
	static final String HEADER_SET_COOKIE = "Set-Cookie";
	static final String HEADER_ENCODING_TYPE = "Encoding-Type";
	static final String HEADER_NETWORK_TYPE = "X-Network-Type";
	
	
}
