/*
 * Fetches a fixed set of server-side app settings at most once per UTC calendar day and caches
 * them in AppGlobalSetting storage as one JSON string, together with the fetch time. It serves
 * them from an in-memory string map. requestSetting posts the comma-joined key list; a successful,
 * non-empty reply replaces the map and persists both JSON and timestamp. getSetting rebuilds the
 * map from the stored JSON on its first read, and getIntSetting and getBitrateThreshold parse
 * values on top of it. One instance is shared through getInstance.
 */
package com.sellevo.mocon.settings;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.network.MoconNetworkConfigure;
import com.sellevo.mocon.core.utils.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSetting {

    /**
     * Value is expected as four comma-separated integers; see getBitrateThreshold.
     */
    public static final String SETTING_VIDEO_BITRATE_THRESHOLD = "app.android.live.bitrate.threshold";//直播帧最高速率设置 key
    public static final String SETTING_LIVE_ONLINE_SYNCTIME = "app.live.online.synctime";//直播在线人数同步时间
    public static final String SETTING_LIVE_ENABLE_PREQUERY_DNS = "app.android.live.dns.query";
    public static final String SETTING_VIDEO_MAX_DURATION = "app.video.max.duration";
    public static final String SETTING_VIDEO_BITRATE_DEFAULT ="app.android.live.bps";
    private static final String SEPARATOR = ",";

    private static final String KEY_JSON = "setting_json";//直播配置 多字段JSON
    private static final String KEY_LAST_TIME = "setting_last_time";//最近拉去时间

    /**
     * 24 * 3600 * 1000 = 86,400,000 fits in an int, so the int product widens to long without
     * overflow.
     */
    private static final long MILLIS_OF_DAY = 24 * 3600 * 1000;

    /**
     * Null until the first successful read from storage or fetch; while storage holds nothing it
     * stays null, so every getSetting call re-reads storage.
     */
    private Map<String, String> mSettingMap;
    private static AppSetting sInstance;
    private Context mAppContext;

    /**
     * The context is taken once, so whatever MoconNetworkConfigure returns at the first
     * getInstance call is kept for the singleton's lifetime.
     */
    private AppSetting() {
        mAppContext = MoconNetworkConfigure.getAppContext();
    }

    public static synchronized AppSetting getInstance() {
        if(sInstance == null){
            sInstance = new AppSetting();
        }
        return sInstance;
    }

    public String getSetting(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (mSettingMap == null) {
            AppGlobalSetting setting = new AppGlobalSetting(mAppContext);
            String json = setting.getStringGlobalItem(KEY_JSON, "");
            if (TextUtils.isEmpty(json)) {
                return "";
            }
            mSettingMap = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
        }
        // Empty key or empty cache gives "", but once the map exists a key absent from it gives
        // null.
        return mSettingMap.get(key);
    }

    public int getIntSetting(String key) {
        String value = getSetting(key);
        // isDigitsOnly rejects signs and decimals, so "-5" or "1.5" give 0; a digit string above
        // Integer.MAX_VALUE makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            return Integer.parseInt(value);
        } else {
            return 0;
        }
    }

    public int[] getBitrateThreshold() {
        String bitrateThreshold = getSetting(SETTING_VIDEO_BITRATE_THRESHOLD);
        if (!TextUtils.isEmpty(bitrateThreshold)) {
            String[] data = bitrateThreshold.split(SEPARATOR);
            // Exactly four parts are required, e.g. "300,600,900,1200" gives {300, 600, 900,
            // 1200}; split drops trailing empty strings, so "1,2,3," has three parts and yields
            // null.
            if (data != null && data.length == 4) {
                int[] ret = new int[4];
                for (int i=0;i<data.length;i++) {
                    if (!TextUtils.isEmpty(data[i]) && StringUtil.isNumeric(data[i])) {
                        ret[i] = Integer.valueOf(data[i]);
                    } else {
                        // A single non-numeric part rejects the whole value instead of leaving 0
                        // in that slot.
                        return null;
                    }
                }
                return ret;
            }
        }
        return null;
    }

    public void requestSetting() {
        final AppGlobalSetting setting = new AppGlobalSetting(mAppContext);
        final long lastTime = setting.getLongGlobalItem(KEY_LAST_TIME, 0);
        // Skips the network call when the stored fetch falls on the current UTC day.
        if (!isAnotherDay(lastTime)) {
            return;
        }
        String keys = getKeys();
        if (TextUtils.isEmpty(keys)) {
            return;
        }
        JSONObject body;
        try {
            body = new JSONObject();
            body.put("keys", keys);
        } catch (JSONException e) {
            return;
        }
        ApiClientHelper.postApi(ApiSetting.getSetting(),
                new TypeToken<Map<String, String>>() {
                }, body,
                new Response.Listener<ApiResult<Map<String, String>>>() {
                    @Override
                    public void onResponse(ApiResult<Map<String, String>> result) {
                        if (!result.success) {
                            return;
                        }
                        String json = result.getMsgJson();
                        if (!TextUtils.isEmpty(json)) {
                            // Only a successful reply with non-empty message JSON replaces the map
                            // and stamps the time; any other reply leaves the timestamp unchanged,
                            // so the next call fetches again.
                            mSettingMap = result.getResult();
                            setting.setStringGlobalItem(KEY_JSON, json);
                            setting.setLongGlobalItem(KEY_LAST_TIME, System.currentTimeMillis());
                        }
                    }
                }, null, this, 1);
    }

    private String getKeys() {
        StringBuilder sb = new StringBuilder();
        sb.append(SETTING_VIDEO_MAX_DURATION).append(SEPARATOR)
                .append(SETTING_VIDEO_BITRATE_THRESHOLD).append(SEPARATOR)
                .append(SETTING_VIDEO_BITRATE_DEFAULT).append(SEPARATOR)
                .append(SETTING_LIVE_ONLINE_SYNCTIME).append(SEPARATOR)
                .append(SETTING_LIVE_ENABLE_PREQUERY_DNS);
        return sb.toString();
    }

    private boolean isAnotherDay(long lastTime) {
        if (0 == lastTime) return true;
        // Compares epoch day numbers in UTC, not elapsed time: a fetch at 23:50 UTC and a call at
        // 00:10 UTC fall on days N and N+1, so a fetch runs after 20 minutes; a clock set back to
        // an earlier day returns false.
        long last = lastTime / MILLIS_OF_DAY;
        long current = System.currentTimeMillis() / MILLIS_OF_DAY;
        return current > last;
    }

}
