package com.sellevo.mocon.application;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.application.BaseApplication;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.SharedPreferencesUtil;
import com.sellevo.mocon.model.AuthenticationInfo;

/**
 * 实名（主播）认证状态：从服务器取认证信息，状态保存在本地
 * 状态：-1 未认证，0 审核中，1 已认证，2 未通过，3 已拉黑
 */
public class AuthenticationManager {

    /** 被拉黑提示是否已显示："0" 待显示，"1" 已显示 */
    public static final String AUTHENTICATION_BLACKED_SHOW = "authentication_blacked_show";

    public static final int STATUS_NONE = -1;
    public static final int STATUS_CHECKING = 0;
    public static final int STATUS_PASSED = 1;
    public static final int STATUS_REJECTED = 2;
    public static final int STATUS_BLACKED = 3;
    /** canStartLiveShow() 可以直播 */
    public static final int LIVE_PERMITTED = -2;

    private static final String KEY_STATUS = "authentication_status_";
    private static final String KEY_INFO = "authentication_info_";

    public interface AuthenticationInfoReceiver {
        void onAuthenticationInfoReceived(AuthenticationInfo info);
    }

    private AuthenticationInfoReceiver mReceiver;

    public AuthenticationManager setInfoReceiverListener(AuthenticationInfoReceiver receiver) {
        mReceiver = receiver;
        return this;
    }

    /**
     * 刷新认证信息
     * @param fromServer true 向服务器重新获取；false 有本地记录时直接用本地记录
     */
    public void refresh(boolean fromServer) {
        final String userId = LoginManager.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String cached = SharedPreferencesUtil.read(context(), KEY_INFO + userId);
        if (!fromServer && !TextUtils.isEmpty(cached)) {
            deliver(new Gson().fromJson(cached, AuthenticationInfo.class));
            return;
        }
        ApiClientHelper.getApi(ApiSetting.getAuthenticationInfo(userId), new TypeToken<JsonObject>() {
                },
                new Response.Listener<ApiResult<JsonObject>>() {
                    @Override
                    public void onResponse(ApiResult<JsonObject> result) {
                        if (!result.success) {
                            return;
                        }
                        JsonObject data = result.getResult();
                        int status = STATUS_NONE;
                        if (data != null) {
                            status = data.has("status") && !data.get("status").isJsonNull()
                                    ? data.get("status").getAsInt() : STATUS_PASSED;
                            SharedPreferencesUtil.write(context(), KEY_INFO + userId, data.toString());
                        } else {
                            SharedPreferencesUtil.write(context(), KEY_INFO + userId, "");
                        }
                        int old = getStatus(userId);
                        SharedPreferencesUtil.write(context(), KEY_STATUS + userId, String.valueOf(status));
                        if (status == STATUS_BLACKED && old != STATUS_BLACKED) {
                            SharedPreferencesUtil.write(context(), AUTHENTICATION_BLACKED_SHOW, "0");
                        }
                        if (data != null) {
                            deliver(new Gson().fromJson(data, AuthenticationInfo.class));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }, this);
    }

    private void deliver(AuthenticationInfo info) {
        if (mReceiver != null && info != null) {
            mReceiver.onAuthenticationInfoReceived(info);
        }
    }

    /** 当前用户的认证状态 */
    public static int getAuthenticationStatus() {
        return getStatus(LoginManager.getUserId());
    }

    /**
     * 是否可以发起直播
     * @return -2 可以；否则为认证状态（-1 未认证，0 审核中，2 未通过，3 已拉黑）
     */
    public static int canStartLiveShow() {
        int status = getAuthenticationStatus();
        return status == STATUS_PASSED ? LIVE_PERMITTED : status;
    }

    /** 认证入口是否开放 */
    public static boolean featureOpen() {
        return LoginManager.getUser() != null;
    }

    /** 被拉黑后只提示一次 */
    public static boolean needShowBlacked() {
        if (getAuthenticationStatus() != STATUS_BLACKED) {
            return false;
        }
        if ("0".equals(SharedPreferencesUtil.read(context(), AUTHENTICATION_BLACKED_SHOW))) {
            SharedPreferencesUtil.write(context(), AUTHENTICATION_BLACKED_SHOW, "1");
            return true;
        }
        return false;
    }

    private static int getStatus(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return STATUS_NONE;
        }
        String s = SharedPreferencesUtil.read(context(), KEY_STATUS + userId);
        try {
            return TextUtils.isEmpty(s) ? STATUS_NONE : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return STATUS_NONE;
        }
    }

    private static Context context() {
        return BaseApplication.getInstance().getApplicationContext();
    }
}
