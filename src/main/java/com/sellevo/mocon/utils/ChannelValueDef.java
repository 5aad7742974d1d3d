/*
 * Constant tables for the app's channels, tabs, download types and numeric channel codes. The
 * string channel tags and the int codes share the same numbers: `"1"` and `1` mean book, `"3"` and
 * `3` mean magazine, and 5, 6 and 7 map the same way. Callers compare against these values
 * exactly, so changing one breaks every place that stores or receives the old value.
 */
package com.sellevo.mocon.utils;

public class ChannelValueDef {
	
	public static final String USER_INFO_MANAGE_TAG = "UserInfoManagement";
	public static final String CHAPTER_PRODUCTINFO_TAG = "chapterProductInfoActivity";
	public static final String JSWebView_TAG = "JSWebViewActivity"; 
	
	/**
	 * Unlike the channel tags below it, this tag is a name and not a numeric code.
	 */
	public static final String CHANNEL_TAG_MYSPACE = "CHANNEL_TAG_MYSPACE";
	/**
	 * `"0"` stands for all channels; there is no int counterpart for it.
	 */
	public static final String CHANNEL_TAG_ALL = "0";
	public static final String CHANNEL_TAG_BOOK = "1";
	public static final String CHANNEL_TAG_COMIC = "2";
	public static final String CHANNEL_TAG_MAGAZINE = "3";
	/**
	 * Uses `"4"` from the same number sequence, but there is no `CHANNEL_INT` constant with the
	 * value 4.
	 */
	public static final String DOWNLOADNEWTEST_VALUE = "4";
	public static final String CHANNEL_TAG_LISTEN = "5";	
	public static final String CHANNEL_TAG_IMAGE = "6";	
	public static final String CHANNEL_TAG_PAPER = "7";	
	/**
	 * `"48"` is distinct from `CHANNEL_INT_PHYSICAL` (47); the two must not be mixed up.
	 */
	public static final String CHANNEL_TAG_INTEGRATION  = "48";	//一体化
	/**充值链外链ID*/
	public static final int PAYMENTLINK_EXTERNAL  = 4;	//充值链外链ID

	/**
	 * Most tab tags have values equal to their own names, so matching is by that exact string.
	 */
	public static final String TAB_TAG_BOOKSHELF = "TAB_TAG_BOOKSHELF";
	public static final String TAB_TAG_BOOKSTORE = "TAB_TAG_BOOKSTORE";
	public static final String TAB_TAG_CLASSIFICATION = "TAB_TAG_CLASSIFICATION";
	public static final String TAB_TAG_COLLECTION = "TAB_TAG_COLLECTION";
	public static final String TAB_TAG_COMIC_ACTIVITY = "TAB_TAG_COMIC_ACTIVITY";
	public static final String TAB_TAG_FIND = "TAB_TAG_FIND";
	public static final String TAB_TAG_FREE = "TAB_TAG_FREE";
	public static final String TAB_TAG_INFO = "TAB_TAG_INFO";
	public static final String TAB_TAG_MAGAZINE_BRAND = "TAB_TAG_MAGAZINE_BRAND";
	public static final String TAB_TAG_MAGAZINE_COLUMN = "TAB_TAG_MAGAZINE_COLUMN";
	public static final String TAB_TAG_MAGAZINE_FOCUS = "TAB_TAG_MAGAZINE_FOCUS";
	
	/**
	 * These periodical tab tags are catalog id strings rather than tag names.
	 */
	public static final String TAB_TAG_MAGAZINE_NEWS = "pub_subscription_magazine_news_id"; //期刊频道>杂志新闻panel  
    public static final String TAB_TAG_PAPER_PICTURE = "pub_picture_catalog_id";            //期刊频道>纸质图片
    public static final String TAB_TAG_PAPER_FOCUS    = "pub_foci_catalog_id";              //期刊频道>纸质焦点
    public static final String TAB_TAG_PAPER_VIDEO    = "pub_video_catalog_id";             //期刊频道>纸质视频
    public static final String TAB_TAG_PAPER_TOPIC    = "pub_topic_catalog_id";             //期刊频道>纸质专题
    public static final String TAB_TAG_PAPER_SUBSCRIPTION = "pub_subscription_catalog_id";  //期刊频道>纸质精彩订阅
	
	
	public static final String TAB_TAG_MEMBER = "TAB_TAG_MEMBER";
	/**
	 * The value ends in a trailing space, so only a string with that same space matches it.
	 */
	public static final String TAB_TAG_MINGJIA = "TAB_TAG_MINGJIA ";
	public static final String TAB_TAG_MONTH = "TAB_TAG_MONTH";
	public static final String TAB_TAG_MYORDER = "TAB_TAG_MYORDER";
	public static final String TAB_TAG_MYSHOPPINGCART = "TAB_TAG_MYSHOPPINGCART";
	public static final String TAB_TAG_ORDER = "TAB_TAG_ORDER";
	public static final String TAB_TAG_ORDER_MONTH = "TAB_TAG_ORDER_MONTH";
	public static final String TAB_TAG_ORDER_PURCHASE = "TAB_TAG_ORDER_PURCHASE";
	public static final String TAB_TAG_ORDER_SUBSCRIPTION = "TAB_TAG_ORDER_SUBSCRIPTION";
	public static final String TAB_TAG_PERSONAL = "TAB_TAG_PERSONAL";
	/**
	 * The value is lower case although the constant's name is upper case.
	 */
	public static final String TAB_TAG_RADIO = "tab_tag_radio";
	public static final String TAB_TAG_RESERVE = "TAB_TAG_RESERVE";
	public static final String TAB_TAG_RANK = "TAB_TAG_RANK";
	public static final String TAB_TAG_RECOMMEND = "TAB_TAG_RECOMMEND";
	public static final String TAB_TAG_SHOPPINGCART = "TAB_TAG_SHOPPINGCART";
	/**
	 * Search tab key for e-books, compared as an exact lower-case string.
	 */
	public static final String SEARCH_TAB_ELECTRONIC_BOOK_NAME = "electronicbook";//电子书
	
	/**书架下载对应的type*/
	public static final int DOWNLOAD_TYPE_BOOK = 1;
	/**
	 * Download types reuse the channel numbers: 4 is skipped, and image (6) is declared after
	 * newspaper (7).
	 */
	public static final int DOWNLOAD_TYPE_COMIC = 2;
	public static final int DOWNLOAD_TYPE_MAGAZINE = 3;
	public static final int DOWNLOAD_TYPE_LISTEN = 5;
	public static final int DOWNLOAD_TYPE_NEWSPAPER = 7;
	public static final int DOWNLOAD_TYPE_IMAGE = 6;
	
	/**书债 类型1*/
	public static final int CHANNEL_INT_BOOK = 1;	
	/**漫画类型2*/
	public static final int CHANNEL_INT_COMIC = 2;	
	/**杂志类型3*/
	public static final int CHANNEL_INT_MAGAZINE = 3;	
	/**听书类型5*/
	public static final int CHANNEL_INT_LISTEN = 5;	
	/**图片类型6*/
	public static final int CHANNEL_INT_IMAGE = 6;	
	/**咨讯类型7*/
	public static final int CHANNEL_INT_PAPER = 7;
	/**纸质订阅类型47*/
	public static final int CHANNEL_INT_PHYSICAL = 47;	
	
}
