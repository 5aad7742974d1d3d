package com.sellevo.mocon.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的键值存储 (SharedPreferences)
 */
public class SharedPreferencesUtil {

    public static final String PREFS_NAME = "mocon_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void write(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /** 未保存过时返回 null */
    public static String read(Context context, String key) {
        return prefs(context).getString(key, null);
    }
}
