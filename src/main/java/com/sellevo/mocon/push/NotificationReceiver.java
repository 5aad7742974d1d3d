/*
 * Reacts to broadcasts carrying notification extras. Depending on the intent_type extra it opens a
 * live room, opens the app, or starts an embedded activity intent that targets this app, then
 * reports the message id to the server with 2.
 */
package com.sellevo.mocon.push;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.application.HuabanApplication;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.HBLog;

public class NotificationReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.sellevo.mocon.push.NotificationReceiver";

    public static final String KEY_INTENT_TYPE = "intent_type";
    public static final String KEY_INTENT_TYPE_LIVEROOM = "intent_type_liveroom";
    public static final String KEY_INTENT_TYPE_ENTERAPP = "intent_type_enterapp";
    public static final String KEY_LIVEROOM_ID = "intent_liveroom_id";

    public static final String KEY_INTENT = "intent";
    public static final String KEY_MSG_ID = "msgId";


    @Override
    public void onReceive(Context context, Intent intent) {
        HBLog.d("NotificationReceiver", "onReceive");

        // Starts empty so that a null intent skips the report below.
        String msgId = "";
        if(intent != null) {
            msgId = intent.getStringExtra(KEY_MSG_ID);
            String type = intent.getStringExtra(KEY_INTENT_TYPE);
            // A null or unknown type falls through to the embedded-intent branch.
            if(type != null && type.equals(KEY_INTENT_TYPE_LIVEROOM)) {
                String id= intent.getStringExtra(KEY_LIVEROOM_ID);
                HuabanApplication.getInstance().openLiveShow(id);
            } else if(type != null && type.equals(KEY_INTENT_TYPE_ENTERAPP)) {
                HuabanApplication.getInstance().openApp();
            } else {
                Intent act = intent.getParcelableExtra(KEY_INTENT);
                // Only explicit intents naming a component in this app's package are started.
                // Implicit or foreign intents are logged and dropped.
                if (act != null && isOwnComponent(context, act)) {
                    // Clears both URI grant flags, so the relaunched intent carries no read or
                    // write URI permission from whoever built it.
                    act.setFlags(act.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                    // Required because the activity is started from a receiver context, which has
                    // no activity task of its own.
                    act.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(act);
                } else {
                    HBLog.w("NotificationReceiver", "ignore intent outside of application");
                }
            }
        }


        // Runs after navigation in every branch, including the rejected one. Errors are only
        // logged.
        if(!TextUtils.isEmpty(msgId)) {
            ApiClientHelper.getApi(ApiSetting.reportReceivedPush(msgId, 2),
                    new TypeToken<Object>() {},
                    new Response.Listener<ApiResult<Object>>() {
                        @Override
                        public void onResponse(ApiResult<Object> objectApiResult) {

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            HBLog.w("NotificationReceiver", volleyError.toString());
                        }
                    }, null);
        }
    }

    /**
     * A null component means an implicit intent, which returns false.
     */
    private static boolean isOwnComponent(Context context, Intent act) {
        ComponentName component = act.getComponent();
        return component != null && context.getPackageName().equals(component.getPackageName());
    }
}
