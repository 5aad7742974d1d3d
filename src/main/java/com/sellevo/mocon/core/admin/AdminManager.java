/*
 * Keeps the viewer's admin state for a live room in one eagerly created instance and sends admin
 * and banned-to-post requests through ApiClientHelper. resetAdminInfo clears the flags, cached
 * admin list, anchor and room ids, and reads the current user id from LoginManager. Until it runs,
 * that id is null, so isSelf, imAnchor and the handle methods all return false. Requests report
 * through small callback interfaces, and each request kind carries its own tag so dequeueRequests
 * can pass all four to ApiClientHelper.dequeue. All id comparisons ignore case.
 */
package com.sellevo.mocon.core.admin;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.MessageInfo;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminManager {

    // 最大的管理员人数
    public static final int ADMINISTRATOR_MAX_COUNT = 5;

    // 已经成为管理员
    public static final int ERROR_ALREADY_ADMIN = 100044;

    // 最大管理员人数已达上限
    public static final int ERROR_MAX_REACHED = 100041;

    // 还不是管理员
    public static final int ERROR_NOT_ADMIN = 100045;

    /** 管理员操作回调 */
    public interface AdminOperationCallback {
        void onSuccess();
        void onFailure(int code, String msg);
    }

    /** 获取管理员列表回调 */
    public interface AdminListCallback {
        void onSuccess(ArrayList<UserProfile> adminList);
        void onFailure(int code, String msg);
    }

    /** 禁言回调 */
    public interface BannedToPostCallback {
        void onSuccess();
        void onFailure(int code, String msg);
    }

    /**
     * One tag per request kind, so dequeueRequests can address each kind separately.
     */
    private static final String TAG_ADD = "addAdmin";
    private static final String TAG_DEL = "delAdmin";
    private static final String TAG_GET = "getAdmin";
    private static final String TAG_BAN = "banAdmin";

    private String mCurrentUserId;
    private String mAnchorId;
    private String mRoomId;

    /**
     * Changed only through the setters, the handle methods and resetAdminInfo; no request in this
     * class updates them.
     */
    private boolean mImAdmin;
    private boolean mImBannedToPost;
    /**
     * Filled by getAdminList and set to null by resetAdminInfo; while it is null, isMyRoomAdmin
     * returns false.
     */
    private ArrayList<UserProfile> mAdminList;

    private static final AdminManager mInstance = new AdminManager();

    public void setAnchorId(String id) {
        mAnchorId = id;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public void resetAdminInfo() {
        mImAdmin = false;
        mImBannedToPost = false;
        mAdminList = null;

        // The current user id is captured only here, so a change of logged-in user is seen only
        // after calling this again.
        mCurrentUserId = LoginManager.getUserId();
        mAnchorId = null;
        mRoomId = null;
    }

    public static AdminManager getInstance() {
        return mInstance;
    }


    /**
     * 添加管理员
     *
     * @param userId 用户id
     * @param roomId 直播间id，可为null
     * @param callback 管理员操作回调
     */
    public void addAdmin(final String userId, final String roomId, final AdminOperationCallback callback) {
        operateAdmin(true, userId, roomId, callback, TAG_ADD);
    }

    /**
     * 删除管理员
     *
     * @param userId 用户id
     * @param roomId 直播间id，可为null
     * @param callback 管理员操作回调
     */
    public void deleteAdmin(final String userId, final String roomId, final AdminOperationCallback callback) {
        operateAdmin(false, userId, roomId, callback, TAG_DEL);
    }

    /**
     * Sends adminId and operateType, a for add or d for delete, and leaves liveRoomId out when
     * roomId is null. If building the JSON fails, the method returns without calling the callback.
     */
    private void operateAdmin(boolean add, final String userId, final String roomId, final AdminOperationCallback callback, Object tag) {
        String url = ApiSetting.liveRoomAdmin();
        JSONObject params = new JSONObject();
        try {
            params.put("adminId", userId);
            params.put("operateType", add ? "a" : "d");
            if (roomId != null) {
                params.put("liveRoomId", roomId);
            }
        } catch (JSONException e) {
            return;
        }
        ApiClientHelper.postApi(url, new TypeToken<Object>(){}, params, new Response.Listener<ApiResult<Object>>() {
            @Override
            public void onResponse(ApiResult<Object> result) {
                // Success needs both the success flag and code 0, so for example success true with
                // code 100044 is still reported through onFailure.
                if(!result.success || result.getCode() != 0) {
                    if (callback != null) {
                        callback.onFailure(result.getCode(), result.getMsg());
                    }
                    return;
                }

                if (callback != null) {
                    // The admin list refresh is started only when a callback was supplied, and
                    // onSuccess runs without waiting for that fetch to finish.
                    getAdminList(null);
                    callback.onSuccess();
                }
            }
        },  new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null) {
                    // Transport errors use code -1, which keeps them apart from server codes.
                    callback.onFailure(-1, volleyError.getMessage());
                }
            }
        }, tag);
    }

    /**
     * 获取管理员列表
     *
     * @param callback 获取管理员列表回调，可为null
     */
    public void getAdminList(final AdminListCallback callback) {
        String url = ApiSetting.getAdminList();
        ApiClientHelper.getApi(url, new TypeToken<ArrayList<UserProfile>>(){}, new Response.Listener<ApiResult<ArrayList<UserProfile>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<UserProfile>> result) {
                // Unlike the admin and ban calls, this checks only the success flag, not the code.
                if (!result.success) {
                    if (callback != null) {
                        callback.onFailure(result.getCode(), result.getMsg());
                    }
                    return;
                }

                // The cache is updated even when the callback is null, which is how operateAdmin
                // refreshes it.
                mAdminList = result.getResult();
                if (callback != null) {
                    callback.onSuccess(result.getResult());
                }
            }
        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null) {
                    callback.onFailure(-1, volleyError.getMessage());
                }
            }
        }, TAG_GET);
    }

    /**
     * Shorthand that always bans; lifting a ban needs the four-argument form.
     */
    public void bannedToPost(String userId, String roomId, BannedToPostCallback callback) {
        bannedToPost(userId, roomId, true, callback);
    }

    /**
     * 禁言或解禁
     *
     * @param userId 被禁言人id
     * @param roomId 直播房间id
     * @param banned true:禁言, false:解禁
     * @param callback 禁言回调
     */
    public void bannedToPost(final String userId, final String roomId, boolean banned, final BannedToPostCallback callback) {
        // A missing id ends the call silently, with no request and no callback.
        if (userId == null || roomId == null) {
            return;
        }

        String url = ApiSetting.bannedToPost();
        JSONObject params = new JSONObject();
        try {
            params.put("gagUserId", userId);
            params.put("liveRoomId", roomId);
            // Y bans the user and N lifts the ban.
            params.put("type", banned ? "Y" : "N");
        } catch (JSONException e) {
            return;
        }
        ApiClientHelper.postApi(url, new TypeToken<Object>(){}, params, new Response.Listener<ApiResult<Object>>() {
            @Override
            public void onResponse(ApiResult<Object> result) {
                if (result.success && result.getCode() == 0) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (callback != null) {
                    callback.onFailure(result.getCode(), result.getMsg());
                }
            }
        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null) {
                    callback.onFailure(-1, volleyError.getMessage());
                }
            }
        }, TAG_BAN);
    }

    public void dequeueRequests() {
        ApiClientHelper.dequeue(TAG_ADD);
        ApiClientHelper.dequeue(TAG_DEL);
        ApiClientHelper.dequeue(TAG_GET);
        ApiClientHelper.dequeue(TAG_BAN);
    }

    /**
     * Linear, case-insensitive scan of the cached list; profiles with a null id never match.
     */
    public boolean isMyRoomAdmin(String userId) {
        if (mAdminList == null || userId == null) {
            return false;
        }

        for (UserProfile profile : mAdminList) {
            if (userId.equalsIgnoreCase(profile.id)) {
                return true;
            }
        }

        return false;
    }

    public boolean imAdmin() {
        return mImAdmin;
    }

    public void setImAdmin(boolean imAdmin) {
        mImAdmin = imAdmin;
    }

    public boolean imBannedToPost() {
        return mImBannedToPost;
    }

    public void setImBannedToPost(boolean imBannedToPost) {
        mImBannedToPost = imBannedToPost;
    }

    /**
     * Sets the flag and returns true only when the message's user id equals the current user's;
     * messages about other users leave the state untouched.
     */
    public boolean handleAddAdminMessage(MessageInfo messageInfo) {
        if (isMyMessage(messageInfo)) {
            setImAdmin(true);
            return true;
        }

        return false;
    }

    public boolean handleDelAdminMessage(MessageInfo messageInfo) {
        if (isMyMessage(messageInfo)) {
            setImAdmin(false);
            return true;
        }

        return false;
    }

    /**
     * No handle method clears this flag; only setImBannedToPost(false) or resetAdminInfo do.
     */
    public boolean handleBannedToPostMessage(MessageInfo messageInfo) {
        if (isMyMessage(messageInfo)) {
            setImBannedToPost(true);
            return true;
        }

        return false;
    }

    private boolean isMyMessage(MessageInfo messageInfo) {
        return mCurrentUserId != null && messageInfo != null
            && mCurrentUserId.equalsIgnoreCase(messageInfo.getUserid());
    }

    public boolean isSelf(String userId) {
        return userId != null && mCurrentUserId != null
                && userId.equalsIgnoreCase(mCurrentUserId);
    }

    /**
     * False while either id is unset; because resetAdminInfo clears the anchor id, setAnchorId
     * must be called after it.
     */
    public boolean imAnchor() {
        return mCurrentUserId != null && mAnchorId != null
                && mCurrentUserId.equalsIgnoreCase(mAnchorId);
    }

    public boolean isAnchor(String userId) {
        return userId != null && mAnchorId != null
                && userId.equalsIgnoreCase(mAnchorId);
    }

    public String getRoomId() {
        return mRoomId;
    }
}
