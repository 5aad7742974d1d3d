/*
 * Keeps the login session in static fields: logged-in flag, long token, Rong token, user id,
 * profile, and the Wi-Fi and mobile-data preferences. Each setter writes its value through
 * AppGlobalSetting under a fixed key, and initialize reads those keys back. This means initialize
 * must run before onLoginSuccess or onLogout, which use the sp field directly. The profile is
 * saved as JSON by Gson and read back with fastjson. refreshUserProfile fetches the profile by id
 * and passes a successful result through onLoginSuccess.
 */
package com.sellevo.mocon.login;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.application.AuthenticationManager;
import com.sellevo.mocon.application.HuabanApplication;
import com.sellevo.mocon.application.LiveCoverManager;
import com.sellevo.mocon.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.push.GTPushManager;
import com.sellevo.mocon.settings.AppGlobalSetting;

public class LoginManager {

    /**
     * Result codes returned by verifyNickName; 0 means valid.
     */
    public final static int NICK_NAME_EMPTY = 2;
    public final static int NICK_NAME_MAX_LENGTH = 16;
    public final static int NICK_NAME_TOO_LONG = 1;
    public final static int NICK_NAME_VALID = 0;
    static private Context mContext;
    private static String sRewardTips;
    private static boolean sIsLoggedIn;
    private static String sLongToken;//长token
    private static String sUserId;
    private static UserProfile user;
    /**
     * Assigned only in initialize.
     */
    private static AppGlobalSetting sp;
    private static boolean isNoWifi;
    private static boolean isWifi;
    private static String sRongToken;//融云token

    public static boolean isWifi() {
        return isWifi;
    }

    /**
     * Persisted under "openwifi", which initialize reads back with a default of true.
     */
    public static void setIsWifi(boolean isWifiF) {
        AppGlobalSetting sp = new AppGlobalSetting(HuabanApplication.getInstance().getApplicationContext());
        sp.setBooleanGlobalItem("openwifi", isWifiF);
        isWifi = isWifiF;
    }

    public static boolean isNoWifi() {
        return isNoWifi;
    }

    /**
     * Persisted under "4gopen", which initialize reads back with a default of false.
     */
    public static void setIsNoWifi(boolean isNoWifiF) {
        AppGlobalSetting appSP = new AppGlobalSetting(HuabanApplication.getInstance().getApplicationContext());
        appSP.setBooleanGlobalItem("4gopen", isNoWifiF);
        isNoWifi = isNoWifiF;
    }

    public static String getsRongToken() {
        return sRongToken;
    }

    public static void setsRongToken(String rongToken) {
        sRongToken = rongToken;
        if (user != null) {
            user.rongToken = rongToken;
        }
        AppGlobalSetting appSP = new AppGlobalSetting(HuabanApplication.getInstance().getApplicationContext());
        appSP.setStringGlobalItem("login_rong_token", sRongToken);
    }

    public static void initialize(Context context) {
        sp = new AppGlobalSetting(context);
        mContext = context;
        // Defaults apply when a key is absent: not logged in, and empty strings for the tokens and
        // user id.
        sIsLoggedIn = sp.getBooleanGlobalItem("user_is_login_pref", false);
        sLongToken = sp.getStringGlobalItem("login_long_token", "");
        sUserId = sp.getStringGlobalItem("login_user_id", "");
        sRongToken = sp.getStringGlobalItem("login_rong_token", "");
        isWifi = sp.getBooleanGlobalItem("openwifi", true);//默认使用wifi环境
        isNoWifi = sp.getBooleanGlobalItem("4gopen", false);//默认不使用4G环境
        // A null default means no stored profile, in which case user keeps its current value.
        String userSp = sp.getStringGlobalItem("user", null);
        if (userSp != null) {
            user = JSON.parseObject(userSp, UserProfile.class);
        }
    }

    /**
     * 登录成功回调
     *
     * @param _user login
     */
    public static void onLoginSuccess(UserProfile _user) {
        // Keeps a known login type when the new profile has none; for example, a stored loginType
        // 2 and an incoming 0 leave 2 on the new profile.
        if (_user.loginType == 0 && user != null && user.loginType > 0) {
            _user.loginType = user.loginType;
        }
        LoginManager.user = _user;
        setLoggedIn(true);
        // user was replaced one line earlier, so this stores the new profile's id.
        setUserId(user.id);
        // Gson writes the JSON here, and initialize parses it with fastjson, so UserProfile must
        // map the same way in both libraries.
        sp.setStringGlobalItem("user", new Gson().toJson(LoginManager.user));

        // After the state is saved, push is initialized and authentication is refreshed with true.
        GTPushManager.getInstance().initialize(HuabanApplication.getInstance().getApplicationContext());
        AuthenticationManager mAuthenticationManager = new AuthenticationManager();
        mAuthenticationManager.refresh(true);
    }

    /**
     * Clears the login flag, the stored profile, the "client_id_is_uploaded" key and the in-memory
     * profile, then deletes the live cover.
     */
    public static void onLogout() {
        setLoggedIn(false);
        sp.removeKey("user");
        sp.removeKey("client_id_is_uploaded");
        user = null;
        new LiveCoverManager(null).deleteLiveCover();//登出时删除用户的默认封面图
    }

    public static UserProfile getUser() {
        return LoginManager.user;
    }

    public static boolean isLoggedIn() {
        return sIsLoggedIn;
    }

    public static void setLoggedIn(boolean value) {
        sIsLoggedIn = value;
        AppGlobalSetting appSP = new AppGlobalSetting(HuabanApplication.getInstance().getApplicationContext());
        appSP.setBooleanGlobalItem("user_is_login_pref", sIsLoggedIn);
    }

    public static String getLongToken() {
        return sLongToken;
    }

    /**
     * Also copies the token into the loaded profile, if there is one, so both stay in step in
     * memory.
     */
    public static void setLongToken(String token) {
        if (user != null) {
            user.token = token;
        }
        sLongToken = token;
        AppGlobalSetting appSP = new AppGlobalSetting(HuabanApplication.getInstance().getApplicationContext());
        appSP.setStringGlobalItem("login_long_token", sLongToken);
    }

    public static String getUserId() {
        return sUserId;
    }

    public static void setUserId(String id) {
        sUserId = id;
        AppGlobalSetting appSP = new AppGlobalSetting(HuabanApplication.getInstance().getApplicationContext());
        appSP.setStringGlobalItem("login_user_id", sUserId);
    }

    public static String getRewardTips() {
        return sRewardTips;
    }

    public static void setRewardTips(String rewardTips) {
        sRewardTips = rewardTips;
    }

    public static void refreshUserProfile(Context context) {
        // A successful response goes through onLoginSuccess, which saves the profile again and
        // reruns push setup and the authentication refresh; a failed response changes nothing.
        if (sUserId != null) {
            ApiClientHelper.getApi(ApiSetting.userDetail(sUserId), new TypeToken<UserProfile>() {
            }, new Response.Listener<ApiResult<UserProfile>>() {
                @Override
                public void onResponse(ApiResult<UserProfile> userProfileApiResult) {
                    if (userProfileApiResult.success) {
                        UserProfile _user = userProfileApiResult.getResult();
                        onLoginSuccess(_user);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            }, context);
        }
    }

    /**
     * 验证昵称
     *
     * @param nickName 昵称
     */
    public static int verifyNickName(String nickName) {
        int _requestResult = NICK_NAME_VALID;
        // Lengths are measured after trimming; for example, "  abc  " counts as 3 and is valid,
        // all spaces is EMPTY, and 17 non-space characters is TOO_LONG.
        if (nickName == null || nickName.trim().length() == 0) {//为空
            _requestResult = NICK_NAME_EMPTY;
        } else if (nickName.trim().length() > NICK_NAME_MAX_LENGTH) {//总长度大于16
            _requestResult = NICK_NAME_TOO_LONG;
        }
        return _requestResult;
    }
}
