/*
 * Turns an incoming link's query parameters into a JSONObject and routes to an in-app page, where
 * type 0 with a userId opens a chat room. When other activities are already open it routes at
 * once. Otherwise it caches the parameters with ACache, starts EnterLoadingActivity as a launcher
 * entry in a new task, and relies on a later checkHasLinked call to read, route and remove the
 * cached parameters. Either way, this activity finishes in onCreate.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.rongcloud.RongCloudManager;
import com.sellevo.mocon.utils.ACache;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP内链跳转
 */
public class AppLinkActivity extends BaseActivity {

    public static final String APP_LINK_PARAMS = "appLinkParams";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivityList comes from BaseActivity; more than one entry means some activity besides
        // this one exists.
        if (mActivityList != null && mActivityList.size() > 1)
            toLinkedActivity(getParamsJsonObject(), this);//跳转到指定内页
        else {//从后台打开app并跳转到指定内页
            // A null result, meaning no query or no type, is not cached, so the app simply starts
            // without routing.
            saveLinkParams(getParamsJsonObject());
            Intent newIntent = new Intent(this, EnterLoadingActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.setAction(Intent.ACTION_MAIN);
            newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(newIntent);
        }
        finish();
    }

    /**
     * Only type 0 is handled; a missing nickname makes getString throw JSONException, which is
     * caught and printed, so no chat opens.
     */
    public static void toLinkedActivity(JSONObject paramsObj, Activity activity) {
        if (paramsObj != null && paramsObj.has("type")) {
            try {
                switch (paramsObj.getInt("type")) {
                    case 0:
                        if (paramsObj.has("userId")) {
                            toChatActivity(paramsObj.getString("userId"), paramsObj.getString("nickname"), activity);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据appLink生成参数的
     * 通过请求的参数，封装成json数据
     */
    private JSONObject getParamsJsonObject() {
        JSONObject paramsObj = null;
        Intent intent = getIntent();
        // Links without a query string yield null.
        if (intent != null && intent.getData() != null && intent.getData().getQuery() != null) {
            //for json
            Uri uri = intent.getData();
            paramsObj = new JSONObject();

            Set<String> queryNames = intent.getData().getQueryParameterNames();

            for (Iterator<String> queryNameIt = queryNames.iterator(); queryNameIt.hasNext(); ) {
                String queryName = queryNameIt.next();
                try {
                    // getQueryParameter returns the decoded first value of a repeated name; every
                    // value is stored as a string, and getInt later parses a numeric string such
                    // as "0" as the int 0.
                    paramsObj.put(queryName, uri.getQueryParameter(queryName));
                    Log.e("TAG", queryName + "~~~" + uri.getQueryParameter(URLDecoder.decode(queryName, "utf-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("TAG", "~~getASString~~" + paramsObj);
        // Parameters without a type are discarded, so callers see either null or an object that
        // has type.
        if (paramsObj != null && !paramsObj.has("type")) {
            paramsObj = null;
        }
        return paramsObj;
    }

    private void saveLinkParams(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Stored under APP_LINK_PARAMS with a lifetime of 180 as passed to ACache.put.
            ACache.get(this).put(APP_LINK_PARAMS, jsonObject, 180);
        }
    }

    private static JSONObject getLinkParams(Activity activity) {
        return ACache.get(activity).getAsJSONObject(APP_LINK_PARAMS);
    }

    /**
     * Waits 1000 ms before reading the cache, then removes the entry after routing so that a link
     * is followed once. The Handler binds to the calling thread's Looper, so this must be called
     * from a thread that has one, such as the main thread.
     */
    public static void checkHasLinked(final Activity activity) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = getLinkParams(activity);
                if (jsonObject != null) {
                    toLinkedActivity(jsonObject, activity);
                    ACache.get(activity).remove(APP_LINK_PARAMS);
                }
            }
        }, 1000);
    }

    private static void toChatActivity(String userID, final String hostNickname, final Activity activity) {
        if (!TextUtils.isEmpty(userID)) {
            String url = ApiSetting.createChatroom("1", userID);
            ApiClientHelper.getApi(url, new TypeToken<String>() {
            }, new Response.Listener<ApiResult<String>>() {
                @Override
                public void onResponse(ApiResult<String> result) {
                    // Opens the chat only when the request succeeds with a non-empty result
                    // string, which is passed to startRoomChat together with the nickname.
                    if (result.success && !StringUtil.isNullOrEmpty(result.getResult())) {
                        RongCloudManager.getInstance().startRoomChat(activity, result.getResult(), hostNickname);
                    } else {
                        finishActivityIfNeeded(activity);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    finishActivityIfNeeded(activity);
                }
            }, activity);
        } else {
            finishActivityIfNeeded(activity);
        }
    }

    /**
     * Only an AppLinkActivity is finished on failure; any other caller, such as a screen that ran
     * checkHasLinked, stays open.
     */
    private static void finishActivityIfNeeded(Activity activity) {
        if (activity instanceof AppLinkActivity) {
            activity.finish();
        }
    }
}
