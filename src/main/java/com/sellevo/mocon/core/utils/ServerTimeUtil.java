package com.sellevo.mocon.core.utils;

import android.os.SystemClock;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;

/**
 * 服务器时间: 向服务器取当前时间 (毫秒); 取不到时用上次得到的时差推算, 否则用本机时间
 */
public class ServerTimeUtil {

    private static final String TAG = "ServerTimeUtil";

    public interface ServerTimeSuccess {
        void success(long time);
    }

    /** 服务器时间减去 elapsedRealtime 的差; 未同步过时为 null */
    private static Long sOffset;

    public static void sync(final ServerTimeSuccess callback) {
        ApiClientHelper.getApi(ApiSetting.serverCurrentTime(), new TypeToken<Long>() {
                }, new Response.Listener<ApiResult<Long>>() {
                    @Override
                    public void onResponse(ApiResult<Long> result) {
                        if (result.success && result.getResult() != null) {
                            sOffset = result.getResult() - SystemClock.elapsedRealtime();
                            deliver(callback, result.getResult());
                        } else {
                            deliver(callback, now());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HBLog.w(TAG, "server time failed: " + error);
                        deliver(callback, now());
                    }
                }, TAG);
    }

    /** 当前的 (推算) 服务器时间 */
    public static long now() {
        Long offset = sOffset;
        return offset != null ? SystemClock.elapsedRealtime() + offset : System.currentTimeMillis();
    }

    private static void deliver(ServerTimeSuccess callback, long time) {
        if (callback != null) {
            callback.success(time);
        }
    }
}
