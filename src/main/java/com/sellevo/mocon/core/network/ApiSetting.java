/*
 * Builds the full request URL strings for the app's REST endpoints as static helpers; each returns
 * a String and sends no request itself. Most helpers append a path, and sometimes a query, to the
 * version-1 base in baseUrl through genUrl, and a few use the version-2 base through genUrl2.
 * Paging helpers add offset and limit either with Android's Uri.Builder or by string formatting or
 * placeholder replacement. Both bases are set from MoconNetworkConfigure's service address when
 * the class loads and are shared by every helper, so setmNetworkUrl changes the host for URLs
 * built after it runs but not for strings already returned.
 */
package com.sellevo.mocon.core.network;

import android.net.Uri;

import com.sellevo.mocon.core.utils.StringUtil;

import java.util.ArrayList;

import okhttp3.Request;

public class ApiSetting {

	/**
	 * Version-1 base that every genUrl call prefixes, for example "<service address>/core/v1". It
	 * is computed once at class load, so a later change to MoconNetworkConfigure's address has no
	 * effect here unless setmNetworkUrl is called.
	 */
	private static String baseUrl = MoconNetworkConfigure.getServiceAddress()
			+ "/core/v1";
	/**
	 * Version-2 base, used only through genUrl2.
	 */
	private static String baseUrl2 = MoconNetworkConfigure.getServiceAddress()
			+ "/core/v2";

	public static void setmNetworkUrl(String url, String versioin) {
		baseUrl = url + "/core/v1";
		baseUrl2 = url + "/core/v2";
		MoconNetworkConfigure.setClientVersion(versioin);
	}

	/**
	 * Resource type codes passed to getUploadToken, which writes them into the path with %d.
	 * RES_TYPE_PHOTO gives "/upload/1/gettoken".
	 */
	public static final int RES_TYPE_PHOTO = 1;
	public static final int RES_TYPE_VIDEO = 2;

	/**
	 * genUrl returns a string with no query, so Uri.Builder adds offset and limit with "?" and
	 * then "&". For example, start 0 and limit 20 give ".../personal_show/hot?offset=0&limit=20".
	 * The Uri.Builder also percent-encodes the values.
	 */
	public static String hotPersonalShow(int start, int limit) {
		String url = genUrl("/personal_show/hot");
		Uri.Builder builder = Uri.parse(url)
				.buildUpon();

		builder.appendQueryParameter("offset", String.valueOf(start));
		builder.appendQueryParameter("limit", String.valueOf(limit));

		return builder.toString();
	}
	public static String hotPersonalLive(int start, int limit) {
		String url = genUrl("/personal_show/live");
		Uri.Builder builder = Uri.parse(url)
				.buildUpon();

		builder.appendQueryParameter("offset", String.valueOf(start));
		builder.appendQueryParameter("limit", String.valueOf(limit));

		return builder.toString();
	}
	public static String activityList(int start, int limit) {
		String url = genUrl("/activity/list");
		Uri.Builder builder = Uri.parse(url)
				.buildUpon();

		builder.appendQueryParameter("offset", String.valueOf(start));
		builder.appendQueryParameter("limit", String.valueOf(limit));

		return builder.toString();
	}
	/**
	 * The parse and buildUpon round trip adds no parameters, so the result is the genUrl string
	 * re-serialised by Uri.
	 */
	public static String login() {
		String url = genUrl("/user/sms/login");
		Uri.Builder builder = Uri.parse(url)
				.buildUpon();

		return builder.toString();
	}

	public static String thirdLogin() {
		String url = genUrl("/user/third/login");
		Uri.Builder builder = Uri.parse(url)
				.buildUpon();

		return builder.toString();
	}



	public static String checkExist() {
		String url = genUrl("/user/checkNicknameExist");

		return url;
	}

	public static String share() {
		String url = genUrl("/share/add");
		Uri.Builder builder = Uri.parse(url)
				.buildUpon();

		return builder.toString();
	}

	/**
	 * Unlike most helpers, this appends to baseUrl directly instead of calling genUrl, so the
	 * string never passes through OkHttp. The flag is chosen first and type is appended after it
	 * with "&", which depends on flag having already opened the query. For example, phoneNumber
	 * "123", sendCode false and type "reg" give baseUrl +
	 * "/user/verifycode/send/123?flag=0&type=reg".
	 */
	public static String getVerifyCode(String phoneNumber, boolean sendCode,
			String type) {
		String url = baseUrl + "/user/verifycode/send/" + phoneNumber;
		if (!sendCode) {
			url = url + "?flag=0";
		} else {
			url = url + "?flag=1";
		}

		Uri.Builder builder = Uri.parse(url + "&type=" + type)
				.buildUpon();

		return builder.toString();
	}

	/**
	 * Formats the resource type into the path. RES_TYPE_VIDEO gives "/upload/2/gettoken".
	 */
	public static String getUploadToken(int resType) {
		return genUrl(String.format("/upload/%d/gettoken", resType));
	}

	// 添加内容
	public static String addContent() {
		return genUrl("/trends/add");
	}

	// 修改用户信息
	public static String modifyUserInfo() {
		return genUrl("/user/modify");
	}

	// 关注用户
	public static String followUser(String userId) {
		return genUrl("/friendships/follow" + "/" + userId);
	}

	// 取消关注用户
	public static String unFollowUser(String userId) {
		return genUrl("/friendships/unfollow" + "/" + userId);
	}

	/**
	 * Passes 1 as the "first" query value, so mobile "123" gives
	 * ".../user/verifycode/send/123?first=1".
	 */
	public static String getVerifycodeForUser(String mobile) {
		return getVerifycode(mobile, 1);
	}

	public static String getVerifycodeForSuperUser(String mobile) {
		return getVerifycode(mobile, 0);
	}

	/*
	 * 
	 * @param mobile
	 * 
	 * @param superUser 0 超级用户 1 普通用户
	 */
	private static String getVerifycode(String mobile, int superUser) {
		return genUrl(String.format("/user/verifycode/send/%s?first=%d",
				mobile, superUser));
	}

	public static String userDetail(String userId) {
		return genUrl("/user/" + userId + "/detail");
	}

	public static String userSimpleDetail(String userId) {
		return genUrl("/user/" + userId + "/simple_detail");
	}

	// 注销
	public static String logout() {
		return genUrl("/user/logout");
	}

	// 意见反馈
	public static String addSuggestion() {
		return genUrl("/suggestion/add");
	}

	// 粉丝列表
	public static String myFans(int offset, int limit) {
		String url = genUrl("/friendships/myfans");
		Uri.Builder builder = Uri.parse(url).buildUpon();

		builder.appendQueryParameter("offset", String.valueOf(offset));
		builder.appendQueryParameter("limit", String.valueOf(limit));

		return builder.toString();
	}

	// 某用户的粉丝列表，自己的列表使用myFans
	public static String fansList(String userId, int offset, int limit) {
		String url = genUrl("/friendships/myfans");
		Uri.Builder builder = Uri.parse(url).buildUpon();

		builder.appendQueryParameter("offset", String.valueOf(offset));
		builder.appendQueryParameter("limit", String.valueOf(limit));
		builder.appendQueryParameter("userId", userId);
		return builder.toString();
	}

	// 关注列表
	public static String myFollow(int offset, int limit) {
		String url = genUrl("/friendships/myfollow");
		Uri.Builder builder = Uri.parse(url).buildUpon();
		builder.appendQueryParameter("offset", String.valueOf(offset));
		builder.appendQueryParameter("limit", String.valueOf(limit));
		return builder.toString();
	}

	// 某用户的关注列表
	public static String followersList(String userId, int offset, int limit) {
		String url = genUrl("/friendships/myfollow");
		Uri.Builder builder = Uri.parse(url).buildUpon();
		builder.appendQueryParameter("offset", String.valueOf(offset));
		builder.appendQueryParameter("limit", String.valueOf(limit));
		builder.appendQueryParameter("userId", userId);
		return builder.toString();
	}

	/**
	 * Null or empty coordinates become "" so the later replace calls never receive null. The
	 * placeholders are filled in the string genUrl returns, so the substituted values bypass
	 * OkHttp's normalisation, and the result depends on the braces surviving that parse. For
	 * example, lat "30.1", longitude "120.2", start 0 and pagesize 20 give
	 * "...?longitude=120.2&latitude=30.1&offset=0&limit=20&nearbyRange=100". Note that longitude
	 * fills the first slot.
	 */
	public static String nearByUser(String lat, String longitude, int start,
			int pagesize) {
		lat = StringUtil.isNullOrEmpty(lat) ? "" : lat;
		longitude = StringUtil.isNullOrEmpty(longitude) ? "" : longitude;
		String nearByUrl = genUrl("/search/person/nearby?longitude={0}&latitude={1}&offset={2}&limit={3}&nearbyRange=100");
		return nearByUrl.replace("{0}", longitude).replace("{1}", lat)
				.replace("{2}", String.valueOf(start))
				.replace("{3}", String.valueOf(pagesize));
	}

	/*
	 * 获取作品列表
	 * 
	 * @param userId 用户id，传null或None ot空串则默认当前登陆用户
	 * 
	 * @param offset offset
	 * 
	 * @param limit limit
	 */
	public static String works(String userId, int offset, int limit) {
		// A null or empty userId selects the current user's "/works/oneself" path. Any other value
		// is placed in the path, for example "u1" gives "/works/user/u1". Paging is then added by
		// Uri.Builder.
		String url;
		if (StringUtil.isNullOrEmpty(userId))
			url = genUrl("/works/oneself");
		else
			url = genUrl("/works/user/{userId}".replace("{userId}", userId));
		Uri.Builder builder = Uri.parse(url).buildUpon();
		builder.appendQueryParameter("offset", String.valueOf(offset));
		builder.appendQueryParameter("limit", String.valueOf(limit));

		return builder.toString();
	}

	/*
	 * 获取动态列表
	 * 
	 * @param userId 用户id，传null或None ot空串则默认当前登陆用户
	 * 
	 * @param offset offset
	 * 
	 * @param limit limit
	 */
	public static String trends(String userId, int offset, int limit) {
		// Uses the same selection as works, with "/trends/oneself" for a null or empty userId and
		// "/trends/user/<userId>" otherwise.
		String url;
		if (StringUtil.isNullOrEmpty(userId))
			url = genUrl("/trends/oneself");
		else
			url = genUrl("/trends/user/{userId}".replace("{userId}", userId));
		Uri.Builder builder = Uri.parse(url).buildUpon();
		builder.appendQueryParameter("offset", String.valueOf(offset));
		builder.appendQueryParameter("limit", String.valueOf(limit));
		return builder.toString();
	}

	public static String deleteTrend(String trendId) {
		return genUrl(String.format("/trends/%s/delete", trendId));
	}

	public static String payTrend(String trendId) {
		return genUrl(String.format("/trends/%s/pay", trendId));
	}

	/**
	 * Passes the joined string through OkHttp's Request.Builder only to parse and re-serialise it.
	 * Characters such as spaces come back percent-encoded. A base or api value that does not form
	 * a valid http or https URL makes url() throw IllegalArgumentException. The Request is
	 * discarded after its URL is read.
	 */
	private static String genUrl(String api) {

		Request request = new Request.Builder().url(baseUrl + api).build();

		return request.url().toString();
	}

	/**
	 * Same as genUrl but on the version-2 base; trendVerify, getGiftList and presendGift build on
	 * it.
	 */
	private static String genUrl2(String api) {

		Request request = new Request.Builder().url(baseUrl2 + api).build();

		return request.url().toString();
	}

	/**
	 * keyword is formatted in before genUrl, so the OkHttp parse escapes characters such as
	 * spaces. A null keyword is formatted as the text "null".
	 */
	public static String tags(String keyword) {
		return genUrl(String.format("/search/tag?q=%s&offset=0&limit=100",
				keyword));
	}

	public static String getRongToken() {
		return genUrl(String.format("/live/user/gettoken"));
	}

	/**
	 * The arguments fill the path in a different order from the parameter list. The fixed "like"
	 * comes first, then time_dimension, then datatype before type, then two fixed "all" segments.
	 * For example, time_dimension "day", type "t" and datatype "d" give
	 * "/rank/like/day/d/t/all/all?offset=0&limit=10".
	 */
	public static String getrank(int offset, int limit, String time_dimension,
			String type, String datatype) {
		return genUrl(String.format("/rank/%s/%s/%s/%s/%s/%s?offset=%s&limit=%s",
				"like", time_dimension, datatype, type, "all", "all", offset,
				limit));
	}

	/**
	 * A null or empty trendId becomes "", which yields the path "/trends//like" instead of a
	 * replace with null, which would throw. The sibling trend helpers below follow the same rule.
	 */
	public static String likeTrend(String trendId) {
		return genUrl("/trends/{trendId}/like".replace(
				"{trendId}",
				StringUtil.isNullOrEmpty(trendId) ? "" : trendId));
	}

	public static String dislikeTrend(String trendId) {
		return genUrl("/trends/{trendId}/dislike".replace(
				"{trendId}",
				StringUtil.isNullOrEmpty(trendId) ? "" : trendId));
	}

	// /trends/{trendId}/detail
	public static String trendDetail(String trendId) {
		return genUrl("/trends/{trendId}/detail".replace("{trendId}",
				StringUtil.isNullOrEmpty(trendId) ? "" : trendId));
	}

	/**
	 * Always asks for the first six users only; offset and limit are fixed in the path template.
	 */
	public static String trendLikeUsers(String trendId) {
		return genUrl("/trends/{trendId}/likeusers?offset=0&limit=6".replace(
				"{trendId}",
				StringUtil.isNullOrEmpty(trendId) ? "" : trendId));
	}

	public static String addComment() {
		return genUrl("/comment/add");
	}

	/*
	 * 获取动态评论列表
	 * 
	 * @param trendId trendId
	 * 
	 * @param offset offset
	 * 
	 * @param limit limit
	 */
	public static String commentList(String trendId, int offset, int limit) {
		// The template already opens the query with "order=desc", so Uri.Builder continues it with
		// "&". For example, trendId "7", offset 0 and limit 10 give
		// ".../comment/trends/7?order=desc&offset=0&limit=10".
		String url = genUrl("/comment/trends/{trendId}?order=desc"
				.replace("{trendId}",
						StringUtil.isNullOrEmpty(trendId) ? "" : trendId));
		Uri.Builder builder = Uri.parse(url).buildUpon();
		builder.appendQueryParameter("offset", String.valueOf(offset));
		builder.appendQueryParameter("limit", String.valueOf(limit));
		return builder.toString();
	}

	/**
	 * sex is an int written into the path. The query lists limit before offset, and the order of
	 * parameters does not change their meaning.
	 */
	public static String recommendFriends(int offset, int limit, int sex) {
		return genUrl("/userrecommend/list/" + sex + "?limit=" + limit
				+ "&offset=" + offset);
	}

	/**
	 * Joins the ids with commas and cuts off the trailing comma, so ["a","b"] gives
	 * "/friendships/followmany/a,b". idList must hold at least one id: an empty list leaves length
	 * 0, and substring(0, -1) throws StringIndexOutOfBoundsException.
	 */
	public static String batchFollow(ArrayList<String> idList) {
		StringBuffer sb = new StringBuffer();
		for (String id : idList) {
			sb.append(id).append(",");
		}
		String targetUserIds = sb.substring(0, sb.length() - 1);
		return genUrl("/friendships/followmany" + "/" + targetUserIds);
	}

	public static String goLive(String liveRoomId) {
		return ApiSetting.genUrl(String.format("/live/%s/go", liveRoomId));
	}

	public static String publishLive() {
		return genUrl("/live/publish?immediately=false");
	}

	/**
	 * A null or empty client id becomes "", giving "/getui//upload".
	 */
	public static String uploadGetuiCid(String cid) {
		String url = genUrl("/getui/{getuiClientid}/upload"
				.replace("{getuiClientid}",
						StringUtil.isNullOrEmpty(cid) ? "" : cid));
		return url;
	}

	public static String liveTrailerPublish() {
		return genUrl("/live/livetrailer/publish");
	}

	public static String LiveLivetrailerPublishs(int offset, int limit) {
		String url = genUrl("/live/livetrailer/publishs");
		Uri.Builder builder = Uri.parse(url

		).buildUpon();

		builder.appendQueryParameter("offset", String.valueOf(offset));
		builder.appendQueryParameter("limit", String.valueOf(limit));
		return builder.toString();
	}

	public static String LiveLivetrailerUserPublishs(int offset, int limit) {
		String url = genUrl("/live/livetrailer/userpublishs");
		Uri.Builder builder = Uri.parse(url).buildUpon();

		builder.appendQueryParameter("offset", String.valueOf(offset));
		builder.appendQueryParameter("limit", String.valueOf(limit));
		return builder.toString();
	}

	public static String liveShowListForeNotice(int offset, int limit) {
		String url = genUrl("/live/livetrailer/publishs");
		Uri.Builder builder = Uri.parse(url).buildUpon();

		builder.appendQueryParameter("offset", String.valueOf(offset));
		builder.appendQueryParameter("limit", String.valueOf(limit));
		return builder.toString();
	}

	public static String liveShowOngoing(int offset, int limit) {
		// Query values are concatenated in and then normalised by genUrl. For example, limit 10
		// and offset 0 give "/ad/hot/list?limit=10&offset=0".
		return genUrl("/ad/hot/list?limit=" + limit + "&offset=" + offset);
	}

	public static String chatLikeUrl(String roomId) {
		return genUrl(String.format("/live/liveroom/%s/like", roomId));
	}

	public static String deleteLiveTrailer(String roomId) {
		return genUrl("/live/livetrailer/{roomId}/delete".replace("{roomId}",
				StringUtil.isNullOrEmpty(roomId) ? "" : roomId));
	}

	/**
	 * type and streamId are formatted into the path in that order. destoryChatroom uses the same
	 * path shape with type fixed to 0.
	 */
	public static String createChatroom(String type, String streamId) {
		return genUrl(String.format("/live/chatroom/%s/%s/create", type,
				streamId));
	}

	public static String destoryChatroom(String streamId) {
		return genUrl(String.format("/live/chatroom/0/%s/destory", streamId));
	}

	public static String liveDisable(String streamId) {
		return genUrl(String.format("/live/%s/disable", streamId));
	}

	public static String homeHotestList(int offset, int limit) {
		return genUrl("/tabrank/trend_12hours_uv/ignore/trend/video_and_playback/all/auth?offset="
				+ offset + "&limit=" + limit);
	}

	public static String homeActivityList(int offset, int limit) {
		return genUrl("/activity/list?offset=" + offset + "&limit=" + limit);
	}

	public static String mysubscribed(int offset, int limit) {
		return genUrl("/activity/mysubscribed?offset=" + offset + "&limit="
				+ limit);
	}

	public static String myjoined(int offset, int limit) {
		return genUrl("/activity/myjoined?offset=" + offset + "&limit="
				+ limit);
	}

	/**
	 * activityId is an int formatted with %s, which prints its decimal value, for example 5 gives
	 * "/activity/5/cancelSubscribe".
	 */
	public static String cancelSubscribe(int activityId) {
		return genUrl(String.format("/activity/%s/cancelSubscribe", activityId));
	}

	/**
	 * type is written as a raw path segment, so it selects which board of activity id is listed.
	 */
	public static String activityBoardList(int id, String type, int offset,
			int limit) {
		return genUrl("/activity/" + id + "/" + type + "?offset=" + offset
				+ "&limit=" + limit);
	}

	public static String subscribe(int activityId) {
		return genUrl(String.format("/activity/%s/subscribe", activityId));
	}

	public static String searchHotwords() {
		return genUrl("/search/hotwords");
	}

	/**
	 * Placeholders are replaced before genUrl, so the words text is escaped by OkHttp's parse.
	 * Null or empty words give "q=" with nothing after it.
	 */
	public static String searchSuggest(String words, int limit) {
		return genUrl("/search/suggest/all?q={words}&limit={limit}".replace(
				"{words}", StringUtil.isNullOrEmpty(words) ? "" : words)
				.replace("{limit}", Integer.toString(limit)));
	}

	/**
	 * Each placeholder is replaced by name, so the order of the replace calls does not matter.
	 * Only words gets the null guard.
	 */
	public static String searchPerson(String words, int offset, int limit) {
		return genUrl("/search/person?q={words}&offset={offset}&limit={limit}"
				.replace("{words}", StringUtil.isNullOrEmpty(words) ? "" : words)
				.replace("{limit}", Integer.toString(limit))
				.replace("{offset}", Integer.toString(offset)));
	}

	public static String searchTag(String words, int limit) {
		return genUrl("/search/tag?q={words}&offset=0&limit={limit}".replace(
				"{words}", StringUtil.isNullOrEmpty(words) ? "" : words)
				.replace("{limit}", Integer.toString(limit)));
	}

	public static String getBannerConfig(int position) {
		return genUrl(String.format("/systemBannerConfig/get/%s", position));
	}

	public static String getHotTag(String type) {
		return genUrl(String.format("/operateTag/hotTopics", type));
	}

	public static String getRtmpLiveUrl(String streamId) {
		return genUrl(String.format("/live/%s/rtmpliveurls", streamId));
	}

	public static String getOnlineUrl(String roomId) {
		return genUrl(String.format("/live/liveroom/%s/played", roomId));
	}

	/**
	 * A null or empty tagId becomes "" and yields "/tag//trends".
	 */
	public static String tagTrends(String tagId, int offset, int limit) {
		return genUrl("/tag/{tagId}/trends?offset={offset}&limit={limit}"
				.replace("{tagId}",
						StringUtil.isNullOrEmpty(tagId) ? "" : tagId)
				.replace("{offset}", String.valueOf(offset))
				.replace("{limit}", String.valueOf(limit)));
	}

	public static String operateTagTrends(String tagId, int offset, int limit) {
		return genUrl("/operateTag/{tagId}/hotTrends?offset={offset}&limit={limit}"
				.replace("{tagId}",
						StringUtil.isNullOrEmpty(tagId) ? "" : tagId)
				.replace("{offset}", String.valueOf(offset))
				.replace("{limit}", String.valueOf(limit)));
	}

	public static String getHomeTabs(int offset, int limit) {
		return genUrl("/operateTag/hotTabs?offset={offset}&limit={limit}"
				.replace("{offset}", String.valueOf(offset)).replace("{limit}",
						String.valueOf(limit)));
	}

	public static String addTag() {
		return genUrl("/tag/add");
	}

	public static String getHotTags(int offset, int limit) {
		return genUrl("/operateTag/hotTags?offset={offset}&limit={limit}"
				.replace("{offset}", String.valueOf(offset)).replace("{limit}",
						String.valueOf(limit)));
	}

	public static String getFollowedTrendUrl(int offset, int limit) {
		return ApiSetting
				.genUrl("/trends/followTrends?offset=" + offset + "&limit="
						+ limit);
	}

	public static String getLiveVideo(String streamId) {
		return ApiSetting.genUrl(String.format("/live/%s/saveas", streamId));
	}

	/**
	 * The timestamps are formatted as given and the page size is fixed at 500.
	 */
	public static String getChatHistoryUrl(String roomId, String starttime,
			String endTime, int offset) {
		return ApiSetting.genUrl(String.format("/live/%s/chathistory?timestart=%s&timeend=%s&offset=%s&limit=500",
				roomId, starttime, endTime, offset));
	}

	public static String updateLiveTrailer() {
		return ApiSetting.genUrl("/live/livetrailer/update");
	}

	public static String queryFollowNewTrend() {
		return ApiSetting.genUrl("/followTrendNews/havaNew");
	}

	public static String popularTags() {
		return ApiSetting.genUrl("/popularTags/get");
	}

	public static String getStreamByIds(String streamIds) {
		return ApiSetting.genUrl(String.format("/live/listbyid/%s", streamIds));
	}

	public static String getLiveRoom(String liveRoomId) {
		return ApiSetting.genUrl(String.format("/live/room/%s/detail",
				liveRoomId));
	}

	/** 按流id取直播间详情(旧版接口, 与 getLiveRoom 同一路径, 服务端也认流id) */
	public static String getStreamUrl(String streamId) {
		return getLiveRoom(streamId);
	}

	/**
	 * trailerId is an int converted with String.valueOf, so no null handling is needed.
	 */
	public static String reserveLiveShow(int trailerId) {
		return ApiSetting.genUrl("/live/livetrailer/{trailerId}/reserve"
				.replace("{trailerId}", String.valueOf(trailerId)));
	}

	public static String getUpdateRoomNum(String liveRoomId) {
		return genUrl(String.format("/live/liveroom/%s/played", liveRoomId));
	}

	public static String trendVerify(String trendId) {
		// One of the few helpers on the version-2 base, giving
		// "<base>/core/v2/trends/<id>/verify".
		return ApiSetting.genUrl2(String.format("/trends/%s/verify", trendId));
	}

	public static String getTrendrecommend(String trendId) {
		return ApiSetting.genUrl(String.format(
				"/trends/%s/recommend?limit=2", trendId));
	}

	/**
	 * Unlike the trend helpers, activityId has no null guard here, so a null value makes
	 * String.replace throw NullPointerException.
	 */
	public static String getActivityDetail(String activityId) {
		return ApiSetting.genUrl("/activity/{activityId}/detail".replace(
				"{activityId}", activityId));
	}

	public static String tipWordListAll() {
		return ApiSetting.genUrl("/tipword/listall");
	}

	public static String activityMyJoined(int offset, int limit) {
		return ApiSetting.genUrl(String.format(
				"/activity/myjoined?offset=%d&limit=%d", offset, limit));
	}

	public static String tipOffAdd() {
		return ApiSetting.genUrl("/tipoff/add");
	}

	public static String liveTrailerListmy(int offset, int limit) {
		return ApiSetting.genUrl(String.format(
				"/live/livetrailer/listmy?offset=%d&limit=%d", offset, limit));
	}

	public static String getVirtualGoodsList() {
		return ApiSetting.genUrl("/recharge/goods");
	}

	public static String getmoney() {
		return ApiSetting.genUrl("/wallet/mine");
	}

	/**
	 * The ints are converted to strings before formatting, so the result matches formatting them
	 * with %d.
	 */
	public static String getSdUsers(String id, int star, int pageSize) {
		return genUrl(String.format("/trends/%s/rewarders?offset=%s&limit=%s",
				id, String.valueOf(star), String.valueOf(pageSize)));
	}

	/**
	 * A null or empty styleId selects the variant without a styleId parameter. For example,
	 * talentId "t", offset 0 and limit 10 give "/talent/t/lastsignedup?offset=0&limit=10".
	 */
	public static String lastsignedup(String talentId, String styleId,
			int offset, int limit) {
		if (StringUtil.isNullOrEmpty(styleId))
			return genUrl(String.format(
					"/talent/%s/lastsignedup?offset=%d&limit=%d", talentId,
					offset, limit));
		else
			return genUrl(String
					.format("/talent/%s/lastsignedup?styleId=%s&offset=%d&limit=%d",
							talentId, styleId, offset, limit));
	}

	public static String postChargeOrder() {
		return genUrl("/recharge/order");
	}

	public static String getAccountBalance() {
		return ApiSetting.genUrl("/wallet/balance");
	}

	public static String talentDetail(String talentId) {
		return ApiSetting.genUrl(String.format("/talent/%s/detail", talentId));
	}

	public static String talentStyleDetail(String talentId, String styleId) {
		return ApiSetting.genUrl(String.format("/talent/%s/%s/detail",
				talentId, styleId));
	}

	public static String talentStyleTop10(String talentId) {
		return ApiSetting.genUrl(String.format(
				"/talent/%s/styles/popularity/top10", talentId));
	}

	/**
	 * Only null is mapped to "", so both null and empty styleId produce "styleId=" with an empty
	 * value. This differs from lastsignedup, which drops the parameter instead.
	 */
	public static String talentActivities(String talentId, String styleId) {
		return ApiSetting.genUrl(String.format(
				"/talent/%s/activities?styleId=%s", talentId,
				styleId == null ? "" : styleId));
	}

	public static String talentRecommend(String talentId, String styleId,
			int offset, int limit) {
		return ApiSetting.genUrl(String.format(
				"/talent/%s/recommend/freshman?styleId=%s&offset=%s&limit=%s",
				talentId, styleId == null ? "" : styleId, offset, limit));
	}

	public static String talentRank(String talentId, String styleId,
			int offset, int limit) {
		return ApiSetting.genUrl(String.format(
				"/talent/%s/popularity/rank?styleId=%s&offset=%s&limit=%s",
				talentId, styleId == null ? "" : styleId, offset, limit));
	}

	public static String talentPopularity(String talentId, String styleId,
			int offset, int limit) {
		return ApiSetting.genUrl(String.format(
				"/talent/%s/popularity/opus?styleId=%s&offset=%s&limit=%s",
				talentId, styleId == null ? "" : styleId, offset, limit));
	}

	public static String talentMine() {
		return ApiSetting.genUrl("/talent/self/underway");
	}

	public static String talentList() {
		return ApiSetting.genUrl("/talent/getRecommendTalents");
	}

	/**
	 * The ints are converted to strings before formatting, giving for example
	 * "/gifts/g1/rewarder/rank?offset=0&limit=20".
	 */
	public static String getDSBUser(String id, int star, int pageSize) {
		return genUrl(String.format(
				"/gifts/%s/rewarder/rank?offset=%s&limit=%s", id,
				String.valueOf(star), String.valueOf(pageSize)));
	}

	public static String getEverybodyLikes() {
		return ApiSetting.genUrl("/popularTags/everybodyLikes");
	}

	public static String signedup() {
		return ApiSetting.genUrl("/talent/signedup");
	}

	/*
	 * 获取礼物列表
	 */
	public static String getGiftList() {
		// Built on the version-2 base through genUrl2, as is presendGift.
		return genUrl2("/gifts");
	}

	/*
	 * 打赏
	 */
	public static String presendGift() {
		return genUrl2("/gifts/reward");
	}

	/*
	 * 收入排行集合
	 */
	public static String getdsPai(int offset, int limit, String time_dimension) {
		return genUrl(String.format("/rank/%s/%s/%s/%s/%s/%s?offset=%s&limit=%s",
				"income", time_dimension, "user", "all", "all", "all", offset,
				limit));
	}

	public static String talentByUserId(int offset, int limit) {
		return ApiSetting.genUrl(String.format(
				"/talent/byuserid?offset=%d&limit=%d", offset, limit));
	}

	public static String getDepositHistory(String depositWay) {
		return ApiSetting.genUrl("/recharge/records/" + depositWay);
	}

	public static String talentLatest(String talentId, int offset, int limit) {
		return ApiSetting.genUrl(String.format(
				"/talent/latest?talentId=%s&offset=%d&limit=%d", talentId,
				offset, limit));
	}

	/**
	 * firstflag goes into a query parameter named "firstinflag".
	 */
	public static String getRoomInfo(String id, int firstflag) {
		return ApiSetting.genUrl(String.format("/live/room/%s/stat?firstinflag=%d",
				id, firstflag));

	}

	/**
	 * styleIds is written into the query as passed, so several ids must already be joined by the
	 * caller.
	 */
	public static String stylerank(String styleIds, int offset, int limit,
			int rankType, int recommendType) {
		return ApiSetting
				.genUrl(String
						.format("/stylerank?styleids=%s&offset=%d&limit=%d&rankType=%d&recommendType=%d",
								styleIds, offset, limit, rankType,
								recommendType));
	}
	public static String getOnlinePersonNumber(String roomId,int offset,int limit){
		return ApiSetting.genUrl(String.format("/live/room/%s/onlineUsers?offset=%d&limit=%d",roomId,offset,limit));
	}
	public static String postUserEnterRoom(String roomId){
		return ApiSetting.genUrl(String.format("/live/room/%s/enter",roomId));
	}
	public static String userExitLiveRoom(String roomId){
		return ApiSetting.genUrl(String.format("/live/room/%s/exit",roomId));
	}
	public static String blackList(String phoneType){
		return ApiSetting.genUrl(String.format("/blacklist/%s/code",phoneType));
	}
	public static String serverCurrentTime(){
		return ApiSetting.genUrl(String.format("/server/currenttime"));
	}
	public static String getSetting(){
		return ApiSetting.genUrl(String.format("/systemConfig/keys"));
	}
	public static String talentMyTags(){
		return ApiSetting.genUrl(String.format("/talent/myTags"));
	}
	public static String getTabTrend(String tabid,int offset,int limit){
		return ApiSetting.genUrl(String.format("/operateTag/%s/trends?offset=%d&limit=%d",tabid,offset,limit));
	}
	public static String reportVideoWatch(){
		return ApiSetting.genUrl(String.format("/pv/trend/upload"));
	}
	public static String authentication(){
		return ApiSetting.genUrl(String.format("/user/certificate/info/add"));
	}
	public static String getAuthenticationInfo(String userId){
		return ApiSetting.genUrl(String.format("/user/certificate/info/%s/detail",userId));
	}
	public static String checkVerifyCode(String mobile,String code){
		return ApiSetting.genUrl(String.format("/user/certificate/info/checkVerifyCode?mobile="+mobile+"&verifyCode="+code));
	}
	public static String getOccupationList(){
		return ApiSetting.genUrl(String.format("/user/profession/list"));
	}
	public static String operateOccupation(){
		return ApiSetting.genUrl(String.format("/user/profession/operate"));
	}
	public static String checkUpdate(){
		return ApiSetting.genUrl(String.format("/app/version/latest"));
	}
	public static String reportReceivedPush(String msgId,int state){
		return ApiSetting.genUrl(String.format("/usermsg/updUserMsgState?msgId="+msgId+"&state="+state));
	}
	public static String getMyJoinedTalentTag(){
		return ApiSetting.genUrl(String.format("/talent/mytalenttag?entranceType=1"));
	}
	public static String closeReason(String roomId){
		return ApiSetting.genUrl(String.format("/live/%s/closereason",roomId));
	}
	/**
	 * The path has a slash before "?", so the query follows "/trends/newestTrends/" and not
	 * "newestTrends".
	 */
	public static String getHomeTabLatestTrend(int tabtype,int offset,int limit){
		return ApiSetting.genUrl(String.format("/trends/newestTrends/?offset=%d&limit=%d&tabtype=%d", offset,limit,tabtype));
	}
	public static String getNewestChatGroup(){
		return ApiSetting.genUrl(String.format("/chat/group/mixlist"));
	}
	public static String addUserToBlackList(String targetUserId)
	{
		return ApiSetting.genUrl(String.format("/friendships/defriend/%s",targetUserId));
	}
	public static String resumeFromBlackList(String targetUserId)
	{
		return ApiSetting.genUrl(String.format("/friendships/befriend/%s",targetUserId));
	}
	public static String getMoconRankList(){
		return ApiSetting.genUrl(String.format("/moconRank"));
	}
	public static String getHomeActivityTabList(int offset,int limit)
	{
		return ApiSetting.genUrl(String.format("/systemBannerConfig/getActivityTab?offset=%d&limit=%d",offset,limit));
	}
	public static String getCurrentRoomTalentInfo(String roodId)
	{
		return ApiSetting.genUrl(String.format("/live/room/%s/talent",roodId));
	}
	public static String getRewardBoard(int start,int limit){
		return ApiSetting.genUrl(String.format("/gifts/total/reward/rank?offset=%d&limit=%d", start,limit));
	}
	/**
	 * Concatenating the boolean writes "true" or "false" as the value of isOnLiveRoom.
	 */
	public static String notifyShareSuccess(boolean inLiveRoom){
		return ApiSetting.genUrl("/share/success?isOnLiveRoom=" + inLiveRoom);
	}
	public static String getAvailableFreeGift(){
		return ApiSetting.genUrl("/wallet/stick/balance");
	}
	public static String postDanmaku2Server(){
		return ApiSetting.genUrl("/charge");
	}
	public static String liveRoomAdmin(){
		return ApiSetting.genUrl("/user/admin/operate");
	}
	public static String getAdminList(){
		return ApiSetting.genUrl("/user/admins");
	}
	public static String bannedToPost(){
		return ApiSetting.genUrl("/live/room/gag");
	}
	public static String getRightsAndLevel(){return ApiSetting.genUrl("/user/privilege");}
	/**
	 * limit is an int formatted with %s, and timeStamp is turned into a string before formatting,
	 * so both print as plain decimal numbers.
	 */
	public static String getChatHistory(String userID,int limit,long timeStamp){
		return ApiSetting.genUrl(String.format("/history_messages/user_goup/%s/list?limit=%s&timestamp=%s", userID,limit,timeStamp+""));
	}
}
