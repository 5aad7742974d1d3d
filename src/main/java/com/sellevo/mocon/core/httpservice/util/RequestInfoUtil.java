/*
 * Non-instantiable holder of shared request constants: the message types a request can carry, the
 * download states reported back, and the string keys under which the request id, download id,
 * type, status, image URI, image path and URL are passed.
 */
package com.sellevo.mocon.core.httpservice.util;

public class RequestInfoUtil
{
	/** 构造函数 */
	private RequestInfoUtil()
	{
	};

	public static enum REQUEST_MSG_TYPE
	{
		GENERALIZATION_HTTP, DOWNLOAD_START, DOWNLOAD_PAUSE, DOWNLOAD_ALL_PAUSE, DOWNLOAD_DELETE, DOWNLOAD_ALL_DELETE, DOWNLOAD_IMAGE_HTTP, DOWNLOAD_UPDATE, DOWNLOAD_PART_CONTENT, DOWNLOAD_PART_LISTENBOOK, DOWNLOAD_START_FASCICLE, DOWNLOAD_START_NEWSPAPER, DOWNLOAD_PLUGIN, DOWNLOAD_PLUGIN_PAUSE, DOWNLOAD_PLUGIN_ALL_PAUSE, DOWNLOAD_PLUGIN_DELETE, DOWNLOAD_APK, DOWNLOAD_APK_PAUSE, DOWNLOAD_APK_ALL_PAUSE, DOWNLOAD_APK_DELETE
	};

	public static enum REQUEST_DOWNLOAD_STATUS
	{
		DOWNLOAD_STARTING, DOWNLOAD_PAUSE, DOWNLOAD_WAIT, DOWNLOAD_FINISH, DOWNLOAD_FAIL, DOWNLOAD_ERROR_PHONTSTORAGE_FULL, DOWNLOAD_ERROR_SDCARD_FULL
	}

	public static final String REQUEST_URL = "";//定义请求url为静态变量
	public static final String REQUEST_DOWNLOAD = "download"; //下载
	public static final String REQUEST_DOWNLOAD_TYPE = "download_type"; //下载类型
	/**
	 * This key has the same name as the nested REQUEST_DOWNLOAD_STATUS enum; both can exist
	 * because Java keeps type names and field names in separate namespaces.
	 */
	public static final String REQUEST_DOWNLOAD_STATUS = "downloadStatus"; //下载状态
	public static final String REQUEST_DOWNLOAD_UPDATE_UI = "update_ui"; //更新界面
	public static final String REQ_ID = "req_id";//请求id
	public final static String REQ_DOWNLOAD_ID = "download_id";//下载id
	public final static String REQ_DOWNLOAD_IMG_URI = "image_uri";//展示图片uri
	public final static String REQ_DOWNLOAD_IMG_PATH = "image_path";//图片保存路径
	public final static String REQ_DOWNLOAD_URL = "url";//请求url
}
