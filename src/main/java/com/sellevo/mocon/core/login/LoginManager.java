/*
 * Keeps the signed-in session in static fields and mirrors each one into AppGlobalSetting under a
 * fixed key: the login flag, user id, long token, rong token, two network flags and the current
 * UserProfile. initialize must run first, because it reloads every stored value, rebuilds the
 * profile from saved JSON and creates the storage object that onLoginSuccess and onLogout use.
 * onLoginSuccess saves a new profile and marks the session logged in, and onLogout clears both.
 * Each then notifies the single registered OnLoginListener. refreshUserProfile sends a fetched
 * profile back through onLoginSuccess.
 */
package com.sellevo.mocon.core.login;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.application.BaseApplication;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.settings.AppGlobalSetting;

public class LoginManager {
    private static String sUserId;
    private static String sLongToken;
    private static String sRongToken;
    private static boolean sIsLoggedIn;
    private static Context mContext;
    /**
     * Set only by initialize; onLoginSuccess and onLogout use it, so calling either of them before
     * initialize throws NullPointerException.
     */
    private static AppGlobalSetting sp;
    /**
     * Holds one listener only; a new registration replaces the old one, and null turns
     * notification off.
     */
    private static OnLoginListener mListener = null;
    private static UserProfile user;
    public static final int NICK_NAME_MAX_LENGTH = 16;
    public static final int NICK_NAME_EMPTY = 2;
    public static final int NICK_NAME_TOO_LONG = 1;
    public static final int NICK_NAME_VALID = 0;
    private static boolean isWifi;
    private static boolean isNoWifi;

    /**
     * Kept only in memory; unlike the other fields it is never written to storage.
     */
    private static String sRewardTips;



    public static void setOnLoginListener(OnLoginListener listener) {
        mListener = listener;
    }

    public static boolean isWifi() {
        return isWifi;
    }

    public static void setIsWifi(boolean isWifi) {
        // The setters build their own AppGlobalSetting from the application context, so they work
        // even if initialize has not run.
        AppGlobalSetting sp = new AppGlobalSetting(BaseApplication.getInstance().getApplicationContext());
        sp.setBooleanGlobalItem("openwifi", isWifi);
        LoginManager.isWifi = isWifi;
    }

    public static boolean isNoWifi() {
        return isNoWifi;
    }

    public static void setIsNoWifi(boolean isNoWifi) {
        AppGlobalSetting sp = new AppGlobalSetting(BaseApplication.getInstance().getApplicationContext());
        sp.setBooleanGlobalItem("4gopen", isNoWifi);
        LoginManager.isNoWifi = isNoWifi;
    }

    public static String getsRongToken() {
        return sRongToken;
    }

    public static void setsRongToken(String _sRongToken) {
        sRongToken = _sRongToken;
        // Keeps the in-memory profile in step with the field; the saved user JSON is only
        // rewritten by onLoginSuccess.
        if (user != null) {
            user.rongToken = _sRongToken;
        }
        AppGlobalSetting sp = new AppGlobalSetting(BaseApplication.getInstance().getApplicationContext());
        sp.setStringGlobalItem("login_rong_token", sRongToken);
    }

    public static void initialize(Context context) {
        sp = new AppGlobalSetting(context);
        mContext = context;
        sIsLoggedIn = sp.getBooleanGlobalItem("user_is_login_pref", false);
        sLongToken = sp.getStringGlobalItem("login_long_token", "");
        sUserId = sp.getStringGlobalItem("login_user_id", "");
        sRongToken = sp.getStringGlobalItem("login_rong_token", "");
        // With nothing stored, the wifi flag starts true and the other network flag starts false.
        isWifi = sp.getBooleanGlobalItem("openwifi", true);
        isNoWifi = sp.getBooleanGlobalItem("4gopen", false);
        String userSp = sp.getStringGlobalItem("user", null);
        if (userSp != null) {
            user = new Gson().fromJson(userSp, UserProfile.class);
        }
    }

    public static void onLoginSuccess(UserProfile _user) {

        // keep the previously stored login type when the new profile has none
        if (_user.loginType == 0) {
            // Example: a stored loginType of 3 with a refreshed value of 0 leaves the new profile
            // at 3, while a new value of 2 stays 2.
            if (user != null && user.loginType > 0) {
                _user.loginType = user.loginType;
            }
        }
        user = _user;
        setLoggedIn(true);
        setUserId(user.id);
        sp.setStringGlobalItem("user", new Gson().toJson(user));
        // Runs after all state is saved, so the listener already sees the new profile and the
        // logged-in flag.
        if (mListener != null) mListener.onLogin();
    }

    public static void onLogout() {
        setLoggedIn(false);
        // The user id and both tokens stay in their fields and in storage.
        sp.removeKey("user");
        sp.removeKey("client_id_is_uploaded");
        user = null;
        if (mListener != null) mListener.onLogout();
    }

    public static UserProfile getUser() {
        return user;
    }

    public static boolean isLoggedIn() {
        return sIsLoggedIn;
    }

    public static void setLoggedIn(boolean value) {
        sIsLoggedIn = value;
        AppGlobalSetting sp = new AppGlobalSetting(BaseApplication.getInstance().getApplicationContext());
        sp.setBooleanGlobalItem("user_is_login_pref", sIsLoggedIn);

    }

    public static String getLongToken() {
        return sLongToken;
    }

    public static void setLongToken(String longToken) {
        if (user != null) {
            user.token = longToken;
        }
        sLongToken = longToken;

        AppGlobalSetting sp = new AppGlobalSetting(BaseApplication.getInstance().getApplicationContext());
        sp.setStringGlobalItem("login_long_token", sLongToken);
    }

    public static String getUserId() {
        return sUserId;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
        AppGlobalSetting sp = new AppGlobalSetting(BaseApplication.getInstance().getApplicationContext());
        sp.setStringGlobalItem("login_user_id", sUserId);
    }

    public static String getRewardTips() {
        return sRewardTips;
    }

    public static void setRewardTips(String rewardTips) {
        sRewardTips = rewardTips;
    }

    /**
     * 刷新当前用户信息
     */
    public static void refreshUserProfile(Context mContext) {

        // Only a null id stops the call; the empty id that initialize gives when none is stored
        // still sends the request.
        if (sUserId == null) return;

        ApiClientHelper.getApi(ApiSetting.userDetail(sUserId), new TypeToken<UserProfile>() {
                },
                new Response.Listener<ApiResult<UserProfile>>() {
                    @Override
                    public void onResponse(ApiResult<UserProfile> userProfileApiResult) {
                        // A successful result goes through onLoginSuccess, which re-saves the
                        // profile, sets the flag and fires onLogin again; an unsuccessful result
                        // or an error changes nothing.
                        if (userProfileApiResult.success) {
                            UserProfile userProfile = userProfileApiResult.getResult();
                            LoginManager.onLoginSuccess(userProfile);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }, mContext);

    }

    /**
     * 验证用户昵称合法性
     */
    public static int verifyNickName(String nickName) {
        // Trims first, so surrounding spaces neither count toward the limit nor make a blank name
        // valid: "  " gives NICK_NAME_EMPTY, 16 characters give NICK_NAME_VALID and 17 give
        // NICK_NAME_TOO_LONG.
        if (nickName == null) return NICK_NAME_EMPTY;
        nickName = nickName.trim();
        if (nickName.length() == 0)
            return NICK_NAME_EMPTY;
        if (nickName.length() > NICK_NAME_MAX_LENGTH)
            return NICK_NAME_TOO_LONG;
        return NICK_NAME_VALID;
    }

}
