package com.sellevo.mocon.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sellevo.mocon.BuildConfig;

/**
 * 渠道号: 清单 meta-data UMENG_CHANNEL, 没有时为构建的 flavor
 */
public class ChannelUtil {

    public static final String META_CHANNEL = "UMENG_CHANNEL";

    private static String sChannel;

    public static String getChannel(Context context) {
        if (sChannel != null) {
            return sChannel;
        }
        String channel = null;
        if (context != null) {
            try {
                ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai.metaData != null) {
                    Object value = ai.metaData.get(META_CHANNEL);
                    if (value != null && value.toString().length() > 0) {
                        channel = value.toString();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                HBLog.w("ChannelUtil", "package not found: " + e.getMessage());
            }
        }
        if (channel == null) {
            channel = BuildConfig.FLAVOR;
        }
        sChannel = channel;
        return channel;
    }
}
