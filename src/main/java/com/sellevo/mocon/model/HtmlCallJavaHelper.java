/*
 * Bridges page JavaScript in a WebView to the app. Its annotated methods let the page read the
 * signed-in user's details as JSON, ask the hosting activity to start login, and open a chat room
 * for a host. The activity is held weakly, and getUserLoginInfo and nativeLogin check that it
 * still exists before using it.
 */
package com.sellevo.mocon.model;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.activity.WebViewActivity;
import com.sellevo.mocon.core.httpservice.http.HttpUtils;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.network.MoconNetworkConfigure;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.rongcloud.RongCloudManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 *  WebView 与 JAVA 辅助类
 */
public class HtmlCallJavaHelper {

    public static final String JS_OBJECT = "mocon"; //方法调用对象 JAVA侧对外暴露的方法象征
    /**
     * Static, so one Bundle is shared by all helper instances.
     */
    private static Bundle tagItem;

    public static Bundle getTagItemBundle() {
        return tagItem;
    }

    /**
     * Weak reference, so a page that keeps this helper does not keep a finished activity alive.
     */
    private WeakReference<Activity> contextWR;

    public HtmlCallJavaHelper(Activity context) {
        this.contextWR = new WeakReference<Activity>(context);
    }

    /**
     * 通知 JS 方法，获取用户信息
     */
    @JavascriptInterface
    public String getUserLoginInfo() {
        // Returns an empty string instead of JSON once the activity is gone, because genUserInfo
        // needs the activity for clientId.
        return contextWR.get() != null ? genUserInfo() : "";
    }

    /**
     * 用户触发需要登录操作
     */
    @JavascriptInterface
    public void nativeLogin() {
        // JavascriptInterface methods are called on a WebView background thread, so the login
        // request is posted with runOnUiThread; it only applies when the host is a
        // WebViewActivity.
        if (contextWR.get() != null && contextWR.get() instanceof WebViewActivity) {
            contextWR.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((WebViewActivity) contextWR.get()).htmlRequestLogin();
                }
            });
        }
    }

    /**
     * 进入聊天室
     */
    @JavascriptInterface
    public void enterChatGroup(String userID,String hostNickname)
    {
        toChatActivity(userID,hostNickname);
    }

    /**
     * 整理 用户信息
     */
    private String genUserInfo() {

        // Builds a flat JSON object with the keys agent, longToken, userID, channelCode and
        // clientId; a null or empty token or user id becomes "", so a signed-out user still gets
        // both keys.
        String agent = MoconNetworkConfigure.getWebUserAgent();
        String longToken = LoginManager.getLongToken();
        String userID = LoginManager.getUserId();
        String channelCode = HttpUtils.getChannel();
        HashMap<String, String> userInfoMap = new HashMap<>();
        userInfoMap.put("agent", agent);
        userInfoMap.put("longToken", TextUtils.isEmpty(longToken) ? "" : longToken);
        userInfoMap.put("userID", TextUtils.isEmpty(userID) ? "" : userID);
        userInfoMap.put("channelCode", channelCode);
        userInfoMap.put("clientId", ApiClientHelper.getUniUserId(contextWR.get()));
        return new Gson().toJson(userInfoMap);
    }

    private void toChatActivity(final String userID, final String hostNickname)
    {
        // Requests a chat room for the given user; on success, a non-empty result string is passed
        // to startRoomChat together with hostNickname.
        String url = ApiSetting.createChatroom("1",userID);
        ApiClientHelper.getApi(url, new TypeToken<String>() {},
                new Response.Listener<ApiResult<String>>() {
                    @Override
                    public void onResponse(ApiResult<String> result) {
                        if (result.success && !StringUtil.isNullOrEmpty(result.getResult())) {
                            RongCloudManager.getInstance().startRoomChat(contextWR.get(), result.getResult(),hostNickname);
                        }
                    }
                }, new Response.ErrorListener() {
                    // The error listener does nothing, and enterChatGroup returns nothing, so the
                    // page learns of neither outcome.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }, contextWR);
    }
}
