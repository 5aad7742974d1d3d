package com.sellevo.mocon.core.utils;

/**
 * @category 模块号定义。
 */
public class ModuleNum {
	// *******************模块定义*****************
	/**
	 * 书架
	 */
	public static String BOOK_SHELF = "01";
	/**
	 * 登陆
	 */
	public static String LOG_IN = "02";
	/**
	 * 下载管理
	 */
	public static String DOWNLOAD = "03";
	/**
	 * 数据库
	 */
	public static String DATABASE = "04";
	/**
	 * 网络看书
	 */
	public static String WEB_PAGE = "05";
	/**
	 * 消息
	 */
	public static String MESSAGE_PUSH = "06";
	/**
	 * 云同步 
	 */
	public static String CLOUD_SYNC = "07";
	/**
	 * 下载器
	 */
	public static String DOWNLOAD_MANAGE = "08";
	/**
	 * 摇一摇
	 */
	public static String SHAKE = "09";
	/**
	 * 语音搜索 
	 */
	public static String VOICE_SEARCH = "10";
	/**
	 * 咪咕阅读服务逻辑
	 */
	public static String MEB_SERVICE = "11";
	/**
	 * 文本书阅读器
	 */
	public static String BOOK_READER = "12";
	/**
	 * 漫画阅读器
	 */
	public static String COMIC_READER = "13";
	/**
	 * 听书
	 */
	public static String LISTEN_READER = "14";
	/**
	 * 期刊报纸
	 */
	public static String MAGAZINE_READER = "15";

	/**
	 * 纸书扫描
	 */
	public static String PAPER_READER = "16";

	/**
	 * 目录
	 */
	public static String CATALOG = "17";
	
	/**
	 * 视频插件
	 */
	public static String VIDEO_PLUGIN = "18";
	
	/**
	 * 最近阅读
	 */
	public static String RECENTLYREAD_BLOCK = "19";
	
	/**
	 * 发现
	 */
	public static String DISCOVERY = "20";
	
	/**
	 * 注册
	 */
	public static String REGISTER = "21";
	
	// *************异常代码*******************
	/**
	 * 基数
	 */
	public static int EXCEPTION_CODE_BASE_10000 = 10000;
	
	public static int EXCEPTION_CODE_BASE_20000 = 20*1000;
	
	public static int EXCEPTION_CODE_BASE_30000 = 30*1000;
}
