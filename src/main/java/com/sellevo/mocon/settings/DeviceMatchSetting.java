/*
 * Decides whether the beauty feature stays on for the current device. A single instance is created
 * from the application context. At construction it parses the JSON cached in its own preference
 * file to set the flag. requestDeviceInfo asks the server for this device's entry at most once per
 * day, recomputes the flag, and caches the reply and the time. activeBeauty() reports the current
 * flag, which defaults to on when nothing is known.
 */
package com.sellevo.mocon.settings;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.model.DeviceType;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.AppUpdate;

public class DeviceMatchSetting {

    private AppGlobalSetting mSetting;

    private static DeviceMatchSetting sInstance;

    private Context mAppContext;

    private String mDeviceType;

    private int mVersionCode;

    private boolean mUseBeauty = true;

    private static final String DEVICE_MATCH_SETTING = "DeviceMatchSetting";

    private static final String KEY_JSON = "json";

    private static final String KEY_LAST_TIME = "last_time";

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. The product fits in int, so nothing overflows before it
     * widens to long.
     */
    private static final long MILLIS_OF_DAY = 24 * 60 * 60 * 1000;

    private DeviceMatchSetting(Context context) {
        mAppContext = context.getApplicationContext();
        mSetting = new AppGlobalSetting(mAppContext, DEVICE_MATCH_SETTING,
                Context.MODE_PRIVATE);
        mDeviceType = getDeviceType();
        mVersionCode = AppUpdate.getAppVersionCode(mAppContext);

        // Reads the JSON cached by an earlier run. An empty or unreadable cache leaves the feature
        // on.
        mUseBeauty = activeBeauty(mSetting.getStringGlobalItem(KEY_JSON, ""), mVersionCode);
    }

    /**
     * Synchronized so concurrent first calls build only one instance. The context argument is used
     * only by the call that creates it.
     */
    public synchronized static DeviceMatchSetting getsInstance(Context context) {

        if (sInstance == null) {
            sInstance = new DeviceMatchSetting(context);
        }
        return sInstance;
    }

    /**
     * A brand "Acme", model "X1" and device "x1q" give "Acme_X1_x1q". Later this is compared,
     * ignoring case, with the server's phoneType.
     */
    public static String getDeviceType() {
        return Build.BRAND + "_" + Build.MODEL + "_" + Build.DEVICE;
    }

    public boolean activeBeauty() {
        return mUseBeauty;
    }

    public void requestDeviceInfo() {
        long lastTime = mSetting.getLongGlobalItem(KEY_LAST_TIME, 0);

        // A stored time of 0 means no successful fetch yet, and isAnotherDay treats that as a new
        // day.
        if (isAnotherDay(lastTime)) {
            // The device string is URI-encoded before it goes into the request, because it can
            // contain spaces or other reserved characters.
            ApiClientHelper.getApi(ApiSetting.blackList(Uri.encode(mDeviceType)),
                    new TypeToken<DeviceType>() {
                    }, new Response.Listener<ApiResult<DeviceType>>() {
                        @Override
                        public void onResponse(ApiResult<DeviceType> result) {
                            if (result.success) {
                                DeviceType type = result.getResult();
                                if (type != null) {
                                    // Updates the in-memory flag at once, so activeBeauty()
                                    // reflects the reply without a restart.
                                    mUseBeauty = activeBeauty(type, mVersionCode);
                                    Gson gson = new Gson();

                                    String jsonStr = gson.toJson(type);
                                    // The response's message JSON is what the constructor parses
                                    // on the next launch.
                                    mSetting.setStringGlobalItem(KEY_JSON, result.getMsgJson());
                                    // The time is saved only after a successful, non-null reply. A
                                    // failed request is therefore retried on the next call, even
                                    // on the same day.
                                    mSetting.setLongGlobalItem(KEY_LAST_TIME,
                                            System.currentTimeMillis());
                                }
                            }
                        }
                    }, null, this);
        }
    }

    private boolean activeBeauty(String jsonStr, int versionCode) {

        boolean result = true;

        // An empty cache returns true without parsing. Malformed JSON is caught and also yields
        // true.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                Gson gson = new Gson();
                DeviceType type = gson.fromJson(jsonStr, new TypeToken<DeviceType>() {
                }.getType());
                result = activeBeauty(type, versionCode);
            } catch (JsonSyntaxException e) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 机型匹配时：如果versionCode为0，则都不显示美颜；小于该版本不显示，大于等于该版本显示美颜
     * @param type
     * @param versionCode
     * @return
     */
    private boolean activeBeauty(DeviceType type, int versionCode){
        // Null type gives true. A phoneType other than this device, or a null phoneType, gives
        // true. On a match with versionCode 0 the result is false. On a match with versionCode
        // 120, an app at 119 gives false and one at 120 gives true.
        return (type == null) || !mDeviceType.equalsIgnoreCase(type.phoneType) || ((type.versionCode != 0)
                && (versionCode >= type.versionCode));
    }

    private boolean isAnotherDay(long timestamp) {
        boolean result = true;
        if (timestamp != 0) {
            // Integer division gives whole days since the epoch, so days turn over at UTC midnight
            // rather than local midnight. For example 5 × 86,400,000 + 1 ms gives day 5.
            long interval = timestamp / MILLIS_OF_DAY;
            long current = System.currentTimeMillis() / MILLIS_OF_DAY;
            result = current > interval;
        }
        return result;
    }
}
