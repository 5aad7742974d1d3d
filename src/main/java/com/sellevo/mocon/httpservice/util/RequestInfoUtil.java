/*
 * Holds only constants for HTTP and download requests: an enum of request kinds, string keys for
 * request parameters, and an enum of download result states.
 */
package com.sellevo.mocon.httpservice.util;

/**
 * 定义、声明请求http需要用到的各个常量定义
 */
public class RequestInfoUtil {

	/**
	 * No instances are possible, since every member is static or a nested enum.
	 */
	private RequestInfoUtil(){}
	/**	请求http包的不同请求情况，使用枚举类型区分*/
	public enum REQUEST_MSG_TYPE {
		GENERALIZATION_HTTP ,			// 通用http请求
		DOWNLOAD_START ,
		DOWNLOAD_PAUSE ,
		DOWNLOAD_ALL_PAUSE ,
		DOWNLOAD_DELETE ,
		DOWNLOAD_ALL_DELETE ,
		DOWNLOAD_IMAGE_HTTP ,
		DOWNLOAD_UPDATE ,
		DOWNLOAD_PART_CONTENT ,
		DOWNLOAD_PART_LISTENBOOK ,
		DOWNLOAD_START_FASCICLE ,
		DOWNLOAD_START_NEWSPAPER ,
		DOWNLOAD_PLUGIN ,
		DOWNLOAD_PLUGIN_PAUSE ,
		DOWNLOAD_PLUGIN_ALL_PAUSE ,
		DOWNLOAD_PLUGIN_DELETE ,
		DOWNLOAD_APK ,
		DOWNLOAD_APK_PAUSE ,
		DOWNLOAD_APK_ALL_PAUSE ,
		DOWNLOAD_APK_DELETE
	}
	public static final String REQ_DOWNLOAD_URL = "url";//下载链接名称
	public static final String REQ_DOWNLOAD_ID = "download_id";//下载的资源的名称也就是id
	public static final String REQ_DOWNLOAD_IMG_URI = "image_uri";//下载的图片的链接
	public static final String REQ_DOWNLOAD_IMG_PATH = "image_path";//下载的图片合并过后的保存的绝对链接
	public static final String REQ_ID = "req_id";//1保存下载所需的一些参数 2 保存请求的最后返回什么东西过去 具体通过handler给UI
	/**	下载请求中增加的REQUEST_DOWNLOAD定义、UI更新等 */
	public static final String REQUEST_DOWNLOAD_UPDATE_UI = "update_ui"; //true:是。下载请求响应时，需要调用UI，比如Toast等  false：否
	public static final String REQUEST_DOWNLOAD = "download";//请求下载推送
	public static final String REQUEST_DOWNLOAD_STATUS = "downloadStatus";//下载推送状态
	public static final String REQUEST_DOWNLOAD_TYPE = "download_type";//下载推送类型
	public static final String REQUEST_URL = "";
	/**	下载响应的不同返回情况 */
	public enum REQUEST_DOWNLOAD_STATUS {
		DOWNLOAD_STARTING ,				// 开始下载
		DOWNLOAD_PAUSE ,				// 暂停下载
		DOWNLOAD_WAIT ,					// 等待下载
		DOWNLOAD_FINISH ,				// 完成下载
		DOWNLOAD_FAIL ,					// 下载失败
		DOWNLOAD_ERROR_PHONTSTORAGE_FULL ,
		DOWNLOAD_ERROR_SDCARD_FULL
	}
}
