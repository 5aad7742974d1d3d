/*
 * Holds the key names under which other code stores and reads preference values, such as login
 * tokens, the user id, cached lists, counters and on/off switches; the constants hold no data
 * themselves.
 */
package com.sellevo.mocon.settings;

/**
 * 一些开关配置
 * 
 * 
 */
public class AppConfig {
	
	/**
	 * Any key value here names data already saved on devices, so changing the string makes values
	 * stored under the old key unreadable through these constants.
	 */
	public static final String PREF_WEBVIEW_URL = "temp_webview_url";
    public static final String PREF_WEBVIEW_TITLE = "temp_webview_title";

    public static final String PREF_USER_GUIDE_SHOWED = "app_user_guide_showed_pref";

	/**
	 * These two keys do not follow the "_pref" naming the others use; code must go through the
	 * constants rather than rebuilding the strings.
	 */
	public static final String PREF_USER_ISWIFI = "openwifi";
	public static final String PREF_USER_ISNOWIFI = "4gopen";

	public static final String PREF_USER_IS_LOGIN = "user_is_login_pref";

	public static final String PREF_VIDEO_EXIST_USER = "Qupai_has_video_exist_in_user_list_pref";

	public static final String PREF_LOGIN_LONG_TOKEN = "login_long_token";
	public static final String PREF_LOGIN_LONG_RONGTOKEN = "login_rong_token";

	public static final String PREF_LOGIN_USER_ID = "login_user_id";
	
	public static final String PREF_LATEST_LOCATION = "latest_location";
	
	public static final String PREF_SYS_STORAGE_LOCATION = "sys_storage_location";

    public static final String PREF_USER = "user";

    public static final String PREF_ACTIVITY_TAGS = "activity_tags"; // 个性标签列表

    public static final String PREF_PUSH_CLIENT_ID = "push_client_id";

    // 标签配置
    public static final String PREF_ACTIVITY_TAG_ID = "activity_tag_id";
    public static final String PREF_ACTIVITY_TAG_NAME = "activity_tag_name";

    // 分享配置
    public static final String PREF_SHARE_LIVE_PREFIX = "share_type_";

    public static final String PREF_GIFT_LIST = "gift_list"; // 礼物列表

    public static final String PREF_PAY_WAY = "deposit_pay_way";

    public static final String PREF_CLIENT_ID_IS_UPLOADED = "client_id_is_uploaded";

    public static final String PREF_NEW_FANS_NUM = "new_fans_num";

    public static final String PREF_BACK_CAMERA = "back_camera";


    /**
     * The stored key is "home_tab_list", not a string built from the constant's name, so lookups
     * only match through this constant.
     */
    public static final String PREF_HOT_TREND_TAG_LIST = "home_tab_list";

    //关注用户的最新动态
    public static final String PREF_NEW_FOLLOW_TREND_COUNT = "new_follow_trend_count";
}
