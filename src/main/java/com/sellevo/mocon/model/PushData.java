/*
 * Describes one push message, with every field set and read through plain accessors. Its type
 * holds one of the TYPE_ string codes, and the message also carries display text, a target url,
 * sender and trend details, and a deposit status. Codes that share a leading letter are related
 * events: for example T0 to T4 are the comment, like, reward, share and forward codes, and the L
 * codes cover reservations and admin or verification notices. TYPE_PAGE_ constants give the page
 * numbers shared with the community pages.
 */
package com.sellevo.mocon.model;

/**
 * 推送消息的数据模型
 * 
 */
public class PushData {
	public static final String TYPE_NEW_FANS = "F0";
	public static final String TYPE_LIKE = "T1";
	public static final String TYPE_REWARD = "T2";
	public static final String TYPE_SHARE = "T3";
	public static final String TYPE_FORWARD = "T4";
	public static final String TYPE_COMMENT = "T0";
	public static final String TYPE_DEPOSIt = "R0";

	/** 直播开始通知 type */
	public static final String TYPE_LIVE_START_NOTIFICATION = "N0";
	/** 直播预约时间到通知 */
	public static final String TYPE_RESERVATION_OWNER = "L0";// 主播
	public static final String TYPE_RESERVATION_USER = "L2";// 用户
	public static final String TYPE_RESERVATION_UPDATE = "L3";// 更新
	public static final String TYPE_RESERVATION_DELETE = "L4";// 删除
	public static final String TYPE_AUTHTICATION_NOTIFICATION = "L6";// i认证审批通知
	public static final String TYPE_MINISTRATOR_NOTIFICATION = "L5";// 管理员设置

	/**
	 * DEPOSIT_SUCCESS and DEPOSIT_FAIL are the values held in status for an R0 deposit message.
	 */
	public static final int DEPOSIT_SUCCESS = 1; // 充值成功
	public static final int DEPOSIT_FAIL = 0;// 充值失败

	/** 跳转页面,跟社区相同，0：首页，1：活动页，2：社区页，3：个人中心页 */
	public static final int TYPE_PAGE_HOME = 0;
	public static final int TYPE_PAGE_ACTIVITY = 1;
	public static final int TYPE_PAGE_TREND = 2;
	public static final int TYPE_PAGE_USER = 3;
	/**
	 * Fields without modifiers are package-private, so classes in this package can reach them
	 * directly as well as through the accessors.
	 */
	String nickname;
	int uid;
	String coverImg;
	long time;
	String trendType;
	String sid;

	/**
	 * msgid is declared after its accessors; declaration order has no effect on them in Java.
	 */
	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	String msgid;

	/** 充值结果 */
	int status;

	String text;// text 推送消息内容
	String type;// type 推送消息类型
	String url;// url 推送要跳转的地址

	String linktype;
	int gid;
	String gPicUrl;
	/**
	 * vSign is public and has no accessor, so it is read and written directly.
	 */
	public int vSign;

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSid() {
		return sid;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUid() {
		return uid;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	/**
	 * Takes an int, which Java widens into the long time field, so values set here are limited to
	 * the int range even though getTime returns a long.
	 */
	public void setTime(int time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	public void setTrendType(String trendType) {
		this.trendType = trendType;
	}

	public String getTrendType() {
		return trendType;
	}

	public void setLinktype(String linktype) {
		this.linktype = linktype;
	}

	public String getLinktype() {
		return linktype;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getGid() {
		return gid;
	}

	/**
	 * The lowercase g after get and set keeps the field name gPicUrl in the accessor names.
	 */
	public void setgPicUrl(String gPicUrl) {
		this.gPicUrl = gPicUrl;
	}

	public String getgPicUrl() {
		return gPicUrl;
	}
}
