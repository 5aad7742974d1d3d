/*
 * Wraps one SharedPreferences file with typed getters and setters. The constructor opens the file
 * by name and mode and creates a single editor that every setter reuses for the life of the
 * object. A setter commits at once by default. With applyNow false, the change stays pending in
 * that shared editor until a later setter on the same instance commits. removeKey and
 * clearAllSharePreferenceData each work through their own fresh editor instead.
 */
package com.sellevo.mocon.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class AppGlobalSetting {

    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * File name used by the one-argument constructor. Each instance built that way reads and
     * writes the same file.
     */
    private final static String DEFAULT_GLOBALSETTING = "AppGlobalSetting";

    public AppGlobalSetting(Context ctx) {
        this(ctx, DEFAULT_GLOBALSETTING, Context.MODE_PRIVATE);
    }

    public AppGlobalSetting(Context ctx, String fileName, int mode) {
        // Keeps the application context, so holding this object does not keep a shorter-lived
        // context such as an Activity alive.
        context = ctx.getApplicationContext();

        preferences = context.getSharedPreferences(fileName, mode);

        // This editor is shared by all setters. Puts made with applyNow false pile up here and are
        // written by the next committing setter call.
        editor = preferences.edit();
    }

    public boolean getBooleanGlobalItem(final String key,
                                        final boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * commit() writes synchronously on the calling thread. Its boolean success result is dropped
     * here.
     */
    public void setBooleanGlobalItem(final String key, final boolean value,
                                     final boolean applyNow) {
        editor.putBoolean(key, value);

        if (applyNow) {
            editor.commit();
        }
    }

    /**
     * The two-argument setters always commit immediately. The same holds for the string, int, long
     * and float overloads below.
     */
    public void setBooleanGlobalItem(final String key, final boolean value) {
        setBooleanGlobalItem(key, value, true);
    }

    public String getStringGlobalItem(final String key,
                                      final String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setStringGlobalItem(final String key, final String value,
                                    final boolean applyNow) {
        editor.putString(key, value);

        if (applyNow) {
            editor.commit();
        }
    }

    public void setStringGlobalItem(final String key, final String value) {
        setStringGlobalItem(key, value, true);
    }

    public int getIntGlobalItem(final String key, final int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setIntGlobalItem(final String key, final int value,
                                 final boolean applyNow) {
        editor.putInt(key, value);

        if (applyNow) {
            editor.commit();
        }
    }

    public void setIntGlobalItem(final String key, final int value) {
        setIntGlobalItem(key, value, true);
    }

    public long getLongGlobalItem(final String key, final long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void setLongGlobalItem(final String key, final long value,
                                  final boolean applyNow) {
        editor.putLong(key, value);

        if (applyNow) {
            editor.commit();
        }
    }

    public void setLongGlobalItem(final String key, final long value) {
        setLongGlobalItem(key, value, true);
    }

    public float getFloatGlobalItem(final String key, final float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public void setFloatGlobalItem(final String key, final float value,
                                   final boolean applyNow) {
        editor.putFloat(key, value);

        if (applyNow) {
            editor.commit();
        }
    }

    public void setFloatGlobalItem(final String key, final float value) {
        setFloatGlobalItem(key, value, true);
    }

    public boolean hasKey(String key) {
        return preferences.contains(key);
    }

    /**
     * Uses a separate editor and apply(), which writes asynchronously. Pending puts on the shared
     * editor are neither written nor discarded here.
     */
    public void removeKey(String key) {
        SharedPreferences.Editor e = preferences.edit();
        e.remove(key);
        e.apply();
    }

    /**
     * The local editor shadows the shared field. Clearing through it leaves puts already pending
     * on the shared editor, and the next committing setter writes them back.
     */
    public void clearAllSharePreferenceData() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }
}
