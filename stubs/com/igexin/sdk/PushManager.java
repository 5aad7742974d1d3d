// Stand-in for the Getui push SDK (com.igexin.sdk): gives the app a client id and hands payloads to it as the SDK
// does, by a broadcast "com.igexin.sdk.action.<PUSH_APPID meta-data>" to the app's own package (extras "action"
// 10002 + "clientid", or 10001 + "payload"). There is no push server: deliverPayload is how a test pushes.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

public class PushManager {
    public static final String ACTION_PREFIX = "com.igexin.sdk.action.";
    private static final PushManager sInstance = new PushManager();
    private String mClientId;

    public static PushManager getInstance() {
        return sInstance;
    }

    /** Gets (first time: makes and keeps) this install's client id and broadcasts it to the app. */
    public void initialize(Context context) {
        String cid;
        synchronized (this) {
            SharedPreferences prefs = context.getSharedPreferences("getui_sdk", Context.MODE_PRIVATE);
            mClientId = prefs.getString("clientid", null);
            if (mClientId == null) {
                mClientId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("clientid", mClientId).apply();
            }
            cid = mClientId;
        }
        Bundle extras = new Bundle();
        extras.putInt(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID);
        extras.putString("clientid", cid);
        broadcast(context, extras);
    }

    /** The client id, or null before initialize. */
    public synchronized String getClientid(Context context) {
        return mClientId;
    }

    /** Delivers a pass-through message's payload to the app as a Getui push would. */
    public void deliverPayload(Context context, byte[] payload) {
        Bundle extras = new Bundle();
        extras.putInt(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA);
        extras.putByteArray("payload", payload);
        extras.putString("taskid", UUID.randomUUID().toString());
        extras.putString("messageid", UUID.randomUUID().toString());
        extras.putString("appid", appId(context));
        extras.putString("pkgname", context.getPackageName());
        broadcast(context, extras);
    }

    private static void broadcast(Context context, Bundle extras) {
        context.sendBroadcast(new Intent(ACTION_PREFIX + appId(context)).setPackage(context.getPackageName())
                .putExtras(extras));
    }

    private static String appId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object id = info.metaData == null ? null : info.metaData.get("PUSH_APPID");
            return id == null ? "" : String.valueOf(id);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
